package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK sharing service (not served by any package registry). Plain: there is
 * nothing to start or stop, since sharing goes to Android's own share chooser (see OnekeyShare).
 */
public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
