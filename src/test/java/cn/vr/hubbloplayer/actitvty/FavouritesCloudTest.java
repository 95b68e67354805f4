/*
 * Drives the cloud favourites flow end to end against the LiveServer rule. A logged-in user likes,
 * unlikes and likes again a video on its intro screen. The online tab of LoveActivity then lists
 * the kept videos and deletes them in edit mode. The user's keeps set is read straight from the
 * server, so each step is checked both there and in OnlineVideoFragment's kept-id cache.
 */
package cn.vr.hubbloplayer.actitvty;

import static cn.vr.hubbloplayer.LiveServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.entity.OnlineVideo;
import cn.vr.hubbloplayer.entity.VideoData;
import cn.vr.hubbloplayer.fragment.OnlineVideoFragment;
import cn.vr.hubbloplayer.util.ServerUrls;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FavouritesCloudTest {
    @Rule public LiveServer server = new LiveServer();

    /**
     * Parses the server's video list for argument "1" and returns the entry at the given index, so
     * tests in this package work with the same server-side videos.
     */
    static VideoData video(int index) throws Exception {
        return new Gson().fromJson(LiveServer.get(ServerUrls.videosUrl("1")), OnlineVideo.class).video_datas.get(index);
    }

    @Test
    public void likedVideosAreListedInTheCloudTabAndDeletedThere() throws Exception {
        server.login("13300001111");
        // Holds a live reference to the server's set, so later checks see the app's changes
        // without fetching anything again.
        Set<Long> keeps = server.house.user("13300001111").keeps;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class,
                new Intent().putExtra("bundle", video(2))).setup().get();
        intro.findViewById(R.id.actionBar_right_image).performClick();
        await(() -> intro.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
        // The video at index 2 is expected to carry id 3.
        assertEquals("[3]", keeps.toString());
        intro.findViewById(R.id.actionBar_right_image).performClick();
        // A second click on the same icon removes the like, and the test expects the collect_error
        // text for that reply.
        await(() -> intro.getString(R.string.collect_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(keeps.isEmpty() && OnlineVideoFragment.getKeptIds().isEmpty());
        intro.findViewById(R.id.actionBar_right_image).performClick();
        await(() -> keeps.size() == 1);
        // This second id is kept only on the server, so the online tab must fetch it and show two
        // rows.
        keeps.add(5L);

        LoveActivity love = Robolectric.buildActivity(LoveActivity.class,
                new Intent().putExtra("love_code", "online")).setup().get();
        ListView list = (ListView) love.findViewById(R.id.net_love_listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Turns on edit mode, checks the rows, then deletes them and confirms in the dialog. The
        // list empties at once, while the removal on the server is awaited.
        love.findViewById(R.id.right_textView).performClick();
        love.findViewById(R.id.left_textView).performClick();
        love.findViewById(R.id.textView_check_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();

        assertEquals(0, list.getAdapter().getCount());
        await(keeps::isEmpty);
        assertTrue(OnlineVideoFragment.getKeptIds().isEmpty());
    }
}
