package cn.vr.hubbloplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
    /** The versionCode of the installed app, as the manifest gives it; 0 if it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
