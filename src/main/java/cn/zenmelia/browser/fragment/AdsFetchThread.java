/*
 * Fetches the ad text on a background thread and hands it to a Handler. The query carries
 * AppConfig.screenWidth and the stored "Gender" preference. The raw response is cached under
 * "elan" before it is posted in a Message bundle under "value", so the cache already holds the
 * text when the handler runs.
 */
package cn.zenmelia.browser.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.zenmelia.browser.util.AppConfig;

class AdsFetchThread extends Thread {
    final BestLinksFragment siteFragment;
    final Handler handler;

    AdsFetchThread(BestLinksFragment siteFragment, Handler handler) {
        this.siteFragment = siteFragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        SharedPreferences prefs = siteFragment.activity.getSharedPreferences(siteFragment.activity.getPackageName(), Context.MODE_PRIVATE);
        // The preferences file is named after the package, and Gender falls back to 0 when it was
        // never saved.
        final int gender = prefs.getInt("Gender", 0);
        String result = siteFragment.textLoader.fetchText("http://ads.example/?m=version2&do=app_ads&os=endroid&screen=" + AppConfig.screenWidth + "&gender=" + gender);
        siteFragment.cacheManager.put("elan", result);
        bundle.putString("value", result);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
