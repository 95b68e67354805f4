/*
 * Robolectric tests of the settings screen that drive its views and check the effects in default
 * shared preferences, in HubApp's static login flag and in the dialog shadow. Each test builds a
 * fresh SettingActivity with setup(), which takes it through create, start and resume, then clicks
 * rows or toggles and reads back what changed. The logout test writes the login state before
 * building the activity because it checks the logout row's visibility right after setup.
 */
package cn.vr.hubbloplayer.actitvty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void togglesWriteTheirPreferences() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        ToggleButton wifiHint = (ToggleButton) activity.findViewById(R.id.toggleButton1);
        ToggleButton loop = (ToggleButton) activity.findViewById(R.id.toggleButton2);
        ToggleButton screenMode = (ToggleButton) activity.findViewById(R.id.toggleButton3);
        // defaults: wifi hint on, loop on, screen mode 0
        assertTrue(wifiHint.isChecked() && loop.isChecked() && screenMode.isChecked());

        // One click on each toggle turns it off, which must write the opposite value for all three
        // preferences.
        wifiHint.performClick();
        loop.performClick();
        screenMode.performClick();
        // Each read uses the opposite of the expected value as its default, so a key that was
        // never written fails the check instead of passing by accident.
        assertFalse(prefs.getBoolean("wifiHint", true));
        assertFalse(prefs.getBoolean("loopPref", true));
        assertEquals(1, prefs.getInt("screenModePref", 0));

        // A second round of clicks must write the values back, so the toggles have to store on
        // every change and not only on the first.
        wifiHint.performClick();
        loop.performClick();
        screenMode.performClick();
        assertTrue(prefs.getBoolean("wifiHint", false));
        assertTrue(prefs.getBoolean("loopPref", false));
        assertEquals(0, prefs.getInt("screenModePref", 1));
    }

    @Test
    public void privacyRowShowsAgreement() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.mPrivacyDealRel).performClick();

        // getLatestAlertDialog returns the most recent AlertDialog Robolectric recorded, so the
        // row click must have built and shown the dialog by the time performClick returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.deal), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void logoutClearsLoginAndCloses() {
        // Login state is seeded in both the static flag and the preferences before the activity is
        // built, so whatever setup reads sees a logged-in user; the assertion below expects the
        // logout row to be visible in that state.
        HubApp.isLoggedIn = true;
        PreferenceManager.getDefaultSharedPreferences(HubApp.getContext()).edit()
                .putString("loginPhone", "13800000000").commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = activity.findViewById(R.id.mLogOutRel);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        assertFalse(HubApp.isLoggedIn);
        // A null default tells a removed key apart from one that was set to any string.
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("loginPhone", null));
        // isFinishing becomes true once the activity has called finish(), so the logout closes the
        // screen.
        assertTrue(activity.isFinishing());
    }
}
