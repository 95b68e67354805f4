/*
 * Checks how an online catalogue row shows the server's first video, and that a long press
 * followed by a release opens that video's detail page. The test waits for the list and reads the
 * first row's labels and image. It then builds position 3 straight from the adapter to see a video
 * with no class. Finally it calls the long-click listener itself and dispatches a lone ACTION_UP
 * to the list.
 */
package cn.vr.hubbloplayer.fragment;

import static cn.vr.hubbloplayer.LiveServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.actitvty.IntroActivity;
import cn.vr.hubbloplayer.actitvty.MainActivity;
import cn.vr.hubbloplayer.entity.VideoData;
import cn.vr.hubbloplayer.view.DropDownListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineVideoRowsTest {
    @Rule public LiveServer server = new LiveServer();

    /**
     * Reads the text of the TextView with this id inside the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheVideoAndALongPressOpensItsDetailOnRelease() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final DropDownListView list = (DropDownListView) activity.findViewById(R.id.view3);
        // getCount includes the list's extra header or footer views, so 6 here is more than just
        // the data rows.
        await(() -> list.getCount() == 6);
        View row = list.getChildAt(0);
        assertEquals("Mountain Lake", text(row, R.id.text_name));
        assertEquals("360° panorama", text(row, R.id.text_type));
        assertEquals("2:1", text(row, R.id.text_ratio));
        assertEquals("Scenery", text(row, R.id.text_v_class));
        assertEquals("03:12", text(row, R.id.text_time));
        assertNotNull(((ImageView) row.findViewById(R.id.imageView21)).getDrawable());
        // Position 3 is built straight through the adapter without being attached, to see a video
        // with no class: its class label is gone while its time stays visible.
        View noClass = list.getAdapter().getView(3, null, list);
        assertEquals(View.GONE, noClass.findViewById(R.id.text_v_class).getVisibility());
        assertEquals(View.VISIBLE, noClass.findViewById(R.id.text_time).getVisibility());

        // The long press hides the row's labels; the release on the list shows them again and
        // starts IntroActivity with the video in the bundle extra.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertEquals(View.GONE, row.findViewById(R.id.text_name).getVisibility());
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP with no ACTION_DOWN before it is enough for the list to end the long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_name).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_v_class).getVisibility());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Mountain Lake", ((VideoData) detail.getSerializableExtra("bundle")).name);
    }
}
