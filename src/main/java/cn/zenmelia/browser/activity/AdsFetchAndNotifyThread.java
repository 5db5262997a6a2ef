/*
 * Fetches ad JSON for the splash screen on a background thread. It caches a usable reply, then
 * posts the raw reply, which may be null, to the splash handler, where it is parsed and shown on
 * the handler's thread.
 */
package cn.zenmelia.browser.activity;

import android.os.Bundle;
import android.os.Message;

import cn.zenmelia.browser.util.AppConfig;

class AdsFetchAndNotifyThread extends Thread {
    final SplashActivity splash;

    AdsFetchAndNotifyThread(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        Bundle data = new Bundle();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://elan.browser.example/?m=version2&do=zenmelia_app_ads&os=endroid");
        urlBuilder.append("&screen=").append(AppConfig.screenWidth);
        urlBuilder.append("&gender=").append(this.splash.gender);
        urlBuilder.append("&city=").append(AppConfig.adsCityId);

        String adsJson = this.splash.textLoader.fetchText(urlBuilder.toString());
        // Replies of ten characters or fewer are not cached, so a short or error body never
        // overwrites the last good copy stored under "elan".
        if (adsJson != null && adsJson.length() > 10) {
            this.splash.cacheManager.put("elan", adsJson);
        }
        // AdsResultHandler reads the "param" key. A null reply is still sent so that the handler
        // can fall back to the cache.
        data.putString("param", adsJson);
        message.setData(data);
        this.splash.handler.sendMessage(message);
    }
}
