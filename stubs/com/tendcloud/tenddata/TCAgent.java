package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK (not served by any package registry). Plain: it
 * sends nothing, only records the init and logs it when LOG_ON is set.
 */
public class TCAgent {
    public static boolean LOG_ON = false;
    static String appId;
    static String channelId;
    static boolean reportUncaughtExceptions;

    public static void init(Context context, String appId, String channelId) {
        TCAgent.appId = appId;
        TCAgent.channelId = channelId;
        if (LOG_ON) {
            Log.i("TCAgent", "init " + appId + " channel " + channelId);
        }
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }
}
