/*
 * Opens the person tab as a guest and clicks each entry, checking which activity each one starts.
 * It also checks that sharing goes through a chooser that wraps a send intent. One ShadowActivity
 * queue of started intents is shared by all the checks. It is cleared after the tab is set up, so
 * each getNextStartedActivity matches the click just made.
 */
package cn.vr.hubbloplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.actitvty.AboutUsActivity;
import cn.vr.hubbloplayer.actitvty.MainActivity;
import cn.vr.hubbloplayer.actitvty.RegisterActivity;
import cn.vr.hubbloplayer.actitvty.UsingHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    @Test
    public void entriesOpenTheirPagesAndShareGoesToTheChooser() throws Exception {
        // The static flag is set explicitly so that the guest path is taken whatever state the JVM
        // holds.
        HubApp.isLoggedIn = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lin_person).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(main);
        // Drops any activities started while the main screen and its tab were being built.
        shadow.clearNextStartedActivities();

        // a guest's feedback asks for the login first
        main.findViewById(R.id.relat_feed_back).performClick();
        assertEquals(RegisterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.relat_help).performClick();
        assertEquals(UsingHelpActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.relat_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        Thread.sleep(800); // Utils.isFastClick drops a click within 800 ms of the last one in this JVM
        main.findViewById(R.id.relat_recommend).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        // The share entry starts a chooser whose EXTRA_INTENT carries text that begins with
        // share_text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_text)));
    }
}
