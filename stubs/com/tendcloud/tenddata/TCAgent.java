// Stand-in for the TalkingData analytics SDK, which no registry serves: it sends nothing and only
// logs the init when LOG_ON is set.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = false;

    public static void init(Context context, String appId, String channelId) {
        if (LOG_ON) {
            Log.i("TCAgent", "init " + appId + " channel " + channelId);
        }
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }
}
