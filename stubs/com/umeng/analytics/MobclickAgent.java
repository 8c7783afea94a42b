// Stand-in for Umeng analytics (com.umeng.analytics; the jars served lack updateOnlineConfig and setAutoLocation):
// a plain analytics stand-in that records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setAutoLocation(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
