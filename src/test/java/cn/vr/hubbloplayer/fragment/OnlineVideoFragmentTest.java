/*
 * Tests of the online catalogue in MainActivity's DropDownListView, run against the LiveServer
 * rule. They cover the first page load, paging on a scroll to the end, the no-more-data footer,
 * kept-video marks and an unlike for a logged-in user, and the no-network toast. rows unwraps the
 * HeaderViewListAdapter so that only data rows are counted, not header or footer views.
 * scrollToEnd imitates a user reaching the last row so that the list's own scroll handling asks
 * for the next page.
 */
package cn.vr.hubbloplayer.fragment;

import static cn.vr.hubbloplayer.LiveServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.actitvty.IntroActivity;
import cn.vr.hubbloplayer.actitvty.MainActivity;
import cn.vr.hubbloplayer.adapter.OnlineVideoAdapter;
import cn.vr.hubbloplayer.view.DropDownListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineVideoFragmentTest {
    @Rule public LiveServer server = new LiveServer();

    private static int rows(DropDownListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Returns 0 until an adapter is set, so await can poll it from the moment the activity
        // exists.
        return adapter == null ? 0 : adapter.getWrappedAdapter().getCount();
    }

    /** The user scrolls to the last row and lets go. */
    private static void scrollToEnd(DropDownListView list) {
        // getCount includes header and footer views, so the selection lands on the very last view;
        // idling lays the list out before the idle scroll state is reported.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagesThroughTheCatalogueToItsEnd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DropDownListView list = (DropDownListView) activity.findViewById(R.id.view3);
        // The first page holds 5 rows; one scroll to the end loads 2 more, and the next scroll
        // finds no more and sets the footer text.
        await(() -> rows(list) == 5);

        scrollToEnd(list);
        await(() -> rows(list) == 7);
        scrollToEnd(list);
        TextView footer = (TextView) list.findViewById(R.id.foot_state);
        await(() -> activity.getString(R.string.no_more_data).equals(footer.getText().toString()));

        OnlineVideoAdapter adapter = (OnlineVideoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Position 6 is the last row of the second page, and the cover field holds a full URL
        // under the server base.
        assertEquals("Space Station", adapter.getVideo(6).name);
        assertEquals(server.base + "/house/files/cover.png", adapter.getVideo(0).img);
    }

    @Test
    public void loggedInListMarksKeptVideosAndAnUnlikeAfterPagingHolds() throws Exception {
        // Logs the number in and records video 2 as kept for that user before the activity loads
        // the list.
        server.login("13700001111");
        server.house.user("13700001111").keeps.add(2L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DropDownListView list = (DropDownListView) activity.findViewById(R.id.view3);
        await(() -> rows(list) == 5);

        OnlineVideoAdapter adapter = (OnlineVideoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The row at position 1 is marked kept and position 0 is not, and the fragment's static
        // kept-id list holds only 2.
        assertEquals(1, adapter.getVideo(1).keep);
        assertEquals(0, adapter.getVideo(0).keep);
        assertEquals("[2]", OnlineVideoFragment.getKeptIds().toString());

        scrollToEnd(list);
        await(() -> rows(list) == 7);
        // After a second page has loaded, the heart tap on the detail page of the kept video must
        // end in the collect_error toast. A newly built detail page for the same video must still
        // show the liked heart.
        Intent detail = new Intent().putExtra("bundle", adapter.getVideo(1));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, detail).setup().get();
        intro.findViewById(R.id.actionBar_right_image).performClick();
        await(() -> intro.getString(R.string.collect_error).equals(ShadowToast.getTextOfLatestToast()));
        ImageView heart = (ImageView) Robolectric.buildActivity(IntroActivity.class, detail).setup().get()
                .findViewById(R.id.actionBar_right_image);
        assertEquals(R.drawable.btn_like_h, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noNetworkShowsTheErrorToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, setup must show the net_error toast and leave the list without
        // data rows.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows((DropDownListView) activity.findViewById(R.id.view3)));
    }
}
