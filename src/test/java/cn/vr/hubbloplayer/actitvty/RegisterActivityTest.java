/*
 * Tests the phone-code login screen against LiveServer. The send button is enabled only for an
 * 11-digit number. Sending makes the server issue a code and starts a countdown on the button.
 * Entering the issued code logs in, saves the phone in preferences and fetches the avatar file. A
 * code the server never issued fails, and closing the screen stops the countdown.
 */
package cn.vr.hubbloplayer.actitvty;

import static cn.vr.hubbloplayer.LiveServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule public LiveServer server = new LiveServer();

    @Test
    public void theIssuedCodeLogsInAndFetchesTheAvatar() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.editText2);
        TextView send = (TextView) activity.findViewById(R.id.textView15);

        // Ten digits keep the send button disabled, and the eleventh digit enables it.
        phone.setText("1380013800");
        assertFalse(send.isEnabled());
        phone.setText("13800138000");
        assertTrue(send.isEnabled());
        send.performClick();
        // Waits until the server has issued the code and the button shows the again_send
        // countdown, during which it stays disabled.
        await(() -> server.house.codeFor("13800138000") != null
                && send.getText().toString().startsWith(activity.getString(R.string.again_send)));
        assertFalse(send.isEnabled());
        // Cancels the countdown timer so it does not keep ticking through the rest of this test.
        activity.timer.cancel();

        ((EditText) activity.findViewById(R.id.editText3)).setText(server.house.codeFor("13800138000"));
        activity.findViewById(R.id.register_textView).performClick();
        await(() -> HubApp.isLoggedIn);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("13800138000", prefs.getString("loginPhone", null));
        // No name has been set, so the stored login name is the phone number itself.
        assertEquals("13800138000", prefs.getString("loginName", null));
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "avatarPath.jpg").exists());
    }

    @Test
    public void theCountdownStopsWhenTheScreenCloses() throws Exception {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity activity = controller.get();
        TextView send = (TextView) activity.findViewById(R.id.textView15);
        ((EditText) activity.findViewById(R.id.editText2)).setText("13800138000");
        send.performClick();
        await(() -> send.getText().toString().startsWith(activity.getString(R.string.again_send)));

        // Destroys the screen mid-countdown and idles the looper, then records the shown text.
        // After 1.5 s of real time and another idle, the text must be unchanged.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = send.getText().toString();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, send.getText().toString());
    }

    @Test
    public void aCodeTheServerDidNotIssueShowsTheLoginError() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText2)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.editText3)).setText("123456");
        activity.findViewById(R.id.register_textView).performClick();

        await(() -> activity.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HubApp.isLoggedIn);
    }
}
