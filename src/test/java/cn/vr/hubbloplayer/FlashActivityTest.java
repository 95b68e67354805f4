/*
 * Drives the intro screen under Robolectric. The first test pages through all five pages, checking
 * which fragment each shows and that only the matching dot is highlighted. It then presses skip
 * and expects MainActivity to start while the intro finishes. The second test gives every media
 * source a fixed length, raises the volume by key until it tops out, and expects the player
 * released once the activity is torn down.
 */
package cn.vr.hubbloplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.vr.hubbloplayer.actitvty.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    /**
     * Dot views in page order, so index i is the dot expected to light on page i.
     */
    private static final int[] DOTS = {R.id.imageView_point1, R.id.imageView_point2,
            R.id.imageView_point3, R.id.imageView_point4, R.id.imageView_point5};

    @Test
    public void introPagesThroughFivePagesWithTheDotsAndSkipOpensMain() {
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        FlashActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page);
            // Idling the main looper lets the pager attach the fragment for the new page before
            // the test looks it up.
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
            // this finds the fragment shown at this position.
            Fragment shown = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
            assertEquals("StartFragment" + (page + 1), shown.getClass().getSimpleName());
            assertTrue(shown.isAdded());
            for (int dot = 0; dot < 5; dot++) {
                ImageView view = (ImageView) activity.findViewById(DOTS[dot]);
                // The current page's dot is expected to show bg_dian and every other dot bg_dian1.
                // The shadow reports which resource each drawable was created from.
                assertEquals(dot == page ? R.mipmap.bg_dian : R.mipmap.bg_dian1,
                        shadowOf(view.getDrawable()).getCreatedFromResId());
            }
        }

        activity.findViewById(R.id.button).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void volumeKeysReachFullGainAndClosingReleasesThePlayer() {
        // Every data source reports a 60000 ms duration with no preparation delay, so the player
        // can be prepared after the first idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        FlashActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.prepared);
        // Twenty presses are expected to be enough to push the gain from its starting value up to
        // the maximum of 1.
        for (int press = 0; press < 20; press++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertEquals(1f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0f);

        controller.pause().stop().destroy();
        // END is the state a MediaPlayer enters after release, so the teardown is expected to have
        // released it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }
}
