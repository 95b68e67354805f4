// Stand-in for the ShareSDK sharing service, which no registry serves: nothing to start or stop,
// since sharing goes to Android's own share chooser (see OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
