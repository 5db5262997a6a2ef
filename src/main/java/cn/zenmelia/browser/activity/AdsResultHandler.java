/*
 * Receives the ad reply on the handler's thread and uses the cached "elan" copy when the fetch
 * returned nothing. It then parses the text and shows the ad.
 */
package cn.zenmelia.browser.activity;

import android.os.Handler;
import android.os.Message;

class AdsResultHandler extends Handler {
    final SplashActivity splash;

    AdsResultHandler(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        String data = message.getData().getString("param");
        if (data == null) {
            data = this.splash.cacheManager.get("elan");
        }
        this.splash.jsonParser.parseWelcome(data);
        this.splash.showElanAd();
    }
}
