package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng share / sign-in SDK: the share services are not here, so results handed
 * back from their activities are ignored.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    /**
     * Ignores the context, which the real SDK initialises with.
     */
    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
