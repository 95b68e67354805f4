/*
 * Tests the personal settings screen, which changes the display name and avatar. An avatar comes
 * from the gallery or the camera and then goes through a crop activity. Saving sends the name and
 * image to the LiveServer, stores the name in preferences and writes the image as avatarPath.jpg
 * under the public Pictures folder. The first test follows this through to MainActivity's person
 * page. The others cover the camera reply, an empty save and a name change the server does not
 * accept.
 */
package cn.vr.hubbloplayer.actitvty;

import static cn.vr.hubbloplayer.LiveServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PresonSetActivityTest {
    @Rule public LiveServer server = new LiveServer();

    /**
     * This is the public Pictures folder, where the screen keeps avatarTake.jpg and
     * avatarPath.jpg.
     */
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    @Test
    public void newNameAndCroppedAvatarReachTheServerAndThePersonPage() throws Exception {
        server.login("13500001111");
        PresonSetActivity activity = Robolectric.buildActivity(PresonSetActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // The avatar opens a choice, and myInfo_xiangce picks the gallery. The gallery's reply is
        // a content URI, which leads straight to a crop request.
        activity.findViewById(R.id.imageView_avatar).performClick();
        activity.findViewById(R.id.myInfo_xiangce).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns its 300 by 300 bitmap in the "data" extra.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        ((EditText) activity.findViewById(R.id.editText_name)).setText("Tom & Jerry");
        activity.findViewById(R.id.right_textView).performClick();

        // Saving finishes asynchronously, so the test waits until both the stored name and the
        // avatar file exist.
        await(() -> "Tom & Jerry".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("loginName", null))
                && new File(pictures, "avatarPath.jpg").exists());
        assertEquals("Tom & Jerry", server.house.user("13500001111").name);
        // The server keeps the upload under head/ followed by the phone number.
        assertNotNull(server.house.file("head/13500001111.jpg"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // lin_person switches to the person page, whose views appear only after it loads.
        main.findViewById(R.id.lin_person).performClick();
        await(() -> main.findViewById(R.id.name_textView) != null);
        assertEquals("Tom & Jerry", ((TextView) main.findViewById(R.id.name_textView)).getText().toString());
        // the uploaded 300 px crop, not the 48 px default avatar
        assertEquals(300, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cameraPhotoIsCroppedButACancelledOneIsNot() {
        PresonSetActivity activity = Robolectric.buildActivity(PresonSetActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // the camera's two replies (opening it needs the media scanner, which Robolectric lacks)
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        // A cancelled reply leaves no crop request behind.
        assertNull(shadow.getNextStartedActivityForResult());

        activity.onActivityResult(1, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The OK reply crops the file the camera was told to write, avatarTake.jpg, since the
        // intent it gets here is null.
        assertEquals(Uri.fromFile(new File(pictures, "avatarTake.jpg")), crop.getData());
    }

    @Test
    public void emptyNameWithoutPictureShowsTheHint() throws Exception {
        server.login("13500001111");
        PresonSetActivity activity = Robolectric.buildActivity(PresonSetActivity.class).setup().get();
        // The user is logged in but has typed no name and chosen no picture, so saving is refused
        // at once with a hint.
        activity.findViewById(R.id.right_textView).performClick();

        assertEquals(activity.getString(R.string.avatar_name_not_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameReplyOtherThanSuccessShowsTheError() {
        // The phone is written straight into preferences without server.login, so the server's
        // reply to the name change is not the success one.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("loginPhone", "13500009999").commit();
        PresonSetActivity activity = Robolectric.buildActivity(PresonSetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_name)).setText("Lin Wei");
        activity.findViewById(R.id.right_textView).performClick();

        await(() -> activity.getString(R.string.name_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
