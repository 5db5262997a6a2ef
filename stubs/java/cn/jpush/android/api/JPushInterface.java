package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK: the push service is not here, so these calls do nothing and no
 * registration id is ever given.
 */
public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Fixed value, unlike the SDK's assigned id.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
