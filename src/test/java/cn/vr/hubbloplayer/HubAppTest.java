/*
 * Reruns the application's onCreate over freshly stored preferences. It checks that a saved login
 * phone marks the user logged in and that a saved locale tag becomes both the default locale and
 * the resource locale. The login flag is cleared before each start, and the default locale is put
 * back after each test so the next one begins from the system locale.
 */
package cn.vr.hubbloplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HubAppTest {
    private final Locale systemLocale = Locale.getDefault();
    private final HubApp app = (HubApp) RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    private void start(String loginPhone, String locale) {
        // The flag is static and outlives a test, so it is cleared before every start.
        HubApp.isLoggedIn = false;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("loginPhone", loginPhone).putString("set_locale", locale).commit();
        app.onCreate();
    }

    @Test
    public void startAppliesStoredLoginAndLocale() {
        start("13800000000", "zh-TW");
        assertTrue(HubApp.isLoggedIn);
        assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
    }

    @Test
    public void startWithoutLoginOrLocaleKeepsDefaults() {
        start(null, "");
        assertFalse(HubApp.isLoggedIn);
        assertEquals(systemLocale, Locale.getDefault());
    }

    @Test
    public void localeTagsMapToLocales() {
        // Each pair is a stored tag and the expected Locale.toString. "bn" gains a region, while
        // "fr-CA" loses its region.
        String[][] cases = {{"zh-CN", "zh_CN"}, {"pt-BR", "pt_BR"}, {"bn", "bn_IN"}, {"fr-CA", "fr"}};
        for (String[] c : cases) {
            start(null, c[0]);
            // The tag is the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], Locale.getDefault().toString());
        }
    }
}
