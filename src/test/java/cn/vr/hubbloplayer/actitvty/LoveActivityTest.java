/*
 * Tests LoveActivity's local and cloud tabs. setUp resets the local database, inserts two
 * favourite videos and opens the local tab, and tearDown resets the database again. Helpers from
 * LocalVideoFragmentTest swipe rows, read row text, count stored favourites and run the main
 * looper. The local tests cover ordering, playing on tap only while no row's delete button is
 * open, swipe deletion and edit-mode deletion. The cloud test seeds the server's keeps set and
 * checks that a swipe deletion reaches the server.
 */
package cn.vr.hubbloplayer.actitvty;

import static cn.vr.hubbloplayer.fragment.LocalVideoFragmentTest.check;
import static cn.vr.hubbloplayer.fragment.LocalVideoFragmentTest.countFavourites;
import static cn.vr.hubbloplayer.fragment.LocalVideoFragmentTest.idle;
import static cn.vr.hubbloplayer.fragment.LocalVideoFragmentTest.swipe;
import static cn.vr.hubbloplayer.fragment.LocalVideoFragmentTest.text;
import static cn.vr.hubbloplayer.LiveServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.database.DatabaseOps;
import cn.vr.hubbloplayer.database.VideoMedia;
import cn.vr.hubbloplayer.entity.VideoData;
import cn.vr.hubbloplayer.fragment.OnlineVideoFragment;
import cn.vr.hubbloplayer.fragment.LocalVideoFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoveActivityTest {

    @Rule public LiveServer server = new LiveServer();
    private LoveActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        LocalVideoFragmentTest.resetDatabase();
        String[] names = {"a.mp4", "b.mp4"};
        // The rows get codes 7 and 8 and times "00:00" and "00:01", so the second insert, b.mp4,
        // is the one expected on top.
        for (int i = 0; i < names.length; i++) {
            VideoMedia video = new VideoMedia();
            video.code = 7 + i;
            video.name = names[i];
            video.path = "/sdcard/Movies/" + names[i];
            video.size = 2048;
            video.time = "00:0" + i;
            DatabaseOps.insert(VideoMedia.tableName, video.toContentValues());
        }
        Intent intent = new Intent().putExtra("love_code", "local");
        activity = Robolectric.buildActivity(LoveActivity.class, intent).setup().get();
        // Lets the list load before it is looked up.
        idle();
        list = (ListView) activity.findViewById(R.id.local_love_listView);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the rows so they do not carry into later tests.
        LocalVideoFragmentTest.resetDatabase();
    }

    @Test
    public void localTabListsNewestFirstAndPlaysOnTapUnlessARowIsOpen() {
        assertEquals(2, list.getChildCount());
        assertEquals("b.mp4", text(list, 0, R.id.item_name));
        assertEquals("00:01", text(list, 0, R.id.item_time));

        // A swipe from 300 to 100 opens row 1's button. A swipe with equal ends acts as a tap,
        // which must not play anything while a row is open.
        swipe(list.getChildAt(1), 300, 100);
        swipe(list.getChildAt(0), 100, 100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_button).getVisibility());

        // Swiping back from 100 to 300 closes row 1, so the same tap on row 0 now starts the
        // player with b.mp4's path and name.
        swipe(list.getChildAt(1), 100, 300);
        swipe(list.getChildAt(0), 100, 100);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("/sdcard/Movies/b.mp4", play.getData().toString());
        assertEquals("b.mp4", play.getStringExtra("playerTitle"));
    }

    @Test
    public void swipeDeletesOneRowAndEditModeDeletesTheSelected() {
        // Opening row 0 and clicking its button removes b.mp4 from both the database and the list,
        // leaving a.mp4 alone.
        swipe(list.getChildAt(0), 300, 100);
        TextView delete = (TextView) list.getChildAt(0).findViewById(R.id.item_button);
        assertEquals(activity.getString(R.string.swipe_delete), delete.getText().toString());
        delete.performClick();
        idle();
        assertEquals(1, countFavourites());
        assertEquals(1, list.getChildCount());
        assertEquals("a.mp4", text(list, 0, R.id.item_name));

        TextView edit = (TextView) activity.findViewById(R.id.right_textView);
        edit.performClick();
        idle();
        assertEquals(View.VISIBLE, check(list, 0).getVisibility());
        // With the checkboxes shown, left_textView checks the remaining row, and
        // textView_check_cancel then asks for confirmation in a dialog.
        activity.findViewById(R.id.left_textView).performClick();
        idle();
        assertTrue(check(list, 0).isChecked());
        activity.findViewById(R.id.textView_check_cancel).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btnSure).performClick();
        idle();
        assertEquals(0, countFavourites());
        assertEquals(0, list.getChildCount());
        // After the deletion, the right button's label returns to the edit text.
        assertEquals(activity.getString(R.string.edit), edit.getText().toString());
    }

    @Test
    public void cloudSwipeDeletesThatVideoOnTheServer() throws Exception {
        server.login("13300001111");
        final Set<Long> keeps = server.house.user("13300001111").keeps;
        // These two ids are kept only on the server, so the online tab shows two rows.
        keeps.add(1L);
        keeps.add(2L);
        LoveActivity love = Robolectric.buildActivity(LoveActivity.class,
                new Intent().putExtra("love_code", "online")).setup().get();
        final ListView cloud = (ListView) love.findViewById(R.id.net_love_listView);
        await(() -> cloud.getChildCount() == 2);
        // The id is read before deleting. Each adapter item is a map whose "content" entry is the
        // VideoData.
        final long deleted = ((VideoData) ((HashMap<?, ?>) cloud.getAdapter().getItem(0)).get("content")).id;

        swipe(cloud.getChildAt(0), 300, 100);
        cloud.getChildAt(0).findViewById(R.id.item_button).performClick();
        idle();
        // The row leaves the list at once, while the removal on the server is awaited separately.
        assertEquals(1, cloud.getChildCount());
        await(() -> keeps.size() == 1);
        assertFalse(keeps.contains(deleted) || OnlineVideoFragment.getKeptIds().contains(deleted));
    }
}
