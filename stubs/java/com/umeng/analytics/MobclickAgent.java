package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK: b(Context) marks a page resumed, a(Context) paused. The
 * analytics service is not here, so both do nothing.
 */
public class MobclickAgent {

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }
}
