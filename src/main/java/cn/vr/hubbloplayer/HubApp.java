/*
 * Sets up process-wide state when the application starts. It stores itself for getContext, starts
 * the TCAgent analytics agent with reporting of uncaught exceptions, and marks the user as logged
 * in when a saved login phone exists. It then applies any saved language choice to the default
 * locale and to the resource configuration.
 */
package cn.vr.hubbloplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.ArrayMap;

import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HubApp extends Application {
    private static HubApp instance;
    public static final String sleepIntentKey = KeyHelper.build("SleepIntent");
    public static Calendar sleepTime = null;

    private static ArrayMap<String, Object> cache = new ArrayMap<String, Object>();

    private static int refCount = 0;
    public static boolean isLoggedIn;
    private static SharedPreferences preferences = null;
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 2, 2, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Assigned first, so getContext returns null only before the application has been created.
        instance = this;


        TCAgent.LOG_ON = true;

        TCAgent.init(this,"YOUR_TALKINGDATA_APP_ID",getString(R.string.baidu));
        TCAgent.setReportUncaughtExceptions(true);

        // Only ever set to true here; a missing phone number leaves isLoggedIn at its default of
        // false.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("loginPhone", null) != null) {
            isLoggedIn = true;
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String locale = preferences.getString("set_locale", "");
        Configuration config;
        // An empty or absent saved value keeps the system locale. Worked examples: "zh-TW" gives
        // Traditional Chinese, "zh-HK" matches the zh prefix and gives Locale.CHINA, "pt-BR" gives
        // Brazilian Portuguese, and "fr-CA" is cut at the dash to the language "fr".
        if (!locale.equals("")) {
            final Locale appLocale;
            if (locale.equals("zh-TW")) {
                appLocale = Locale.TRADITIONAL_CHINESE;
            } else if (locale.startsWith("zh")) {
                appLocale = Locale.CHINA;
            } else if (locale.equals("pt-BR")) {
                appLocale = new Locale("pt", "BR");
            } else if (locale.equals("bn-IN") || locale.startsWith("bn")) {
                appLocale = new Locale("bn", "IN");
            } else {
                String lang = locale.contains("-") ? locale.substring(0, locale.indexOf('-')) : locale;
                appLocale = new Locale(lang);
            }
            Locale.setDefault(appLocale);
            config = new Configuration();
            config.locale = appLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }
}
