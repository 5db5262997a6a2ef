/*
 * Background thread that asks the ads server for splash ads matching the screen width, the
 * SplashActivity's gender and the ads city, then caches and parses the reply through that
 * activity.
 */
package cn.zenmelia.browser.activity;

import cn.zenmelia.browser.util.AppConfig;

class AdsFetchAndParseThread extends Thread {
    final SplashActivity splash;

    AdsFetchAndParseThread(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://elan.browser.example/?m=version2&do=zenmelia_app_ads&os=endroid");
        urlBuilder.append("&screen=").append(AppConfig.screenWidth);
        urlBuilder.append("&gender=").append(this.splash.gender);
        urlBuilder.append("&city=").append(AppConfig.adsCityId);

        String adsJson = this.splash.textLoader.fetchText(urlBuilder.toString());
        // A null reply, or one of ten characters or fewer, is neither cached nor parsed; otherwise
        // the cache is written before parsing starts.
        if (adsJson != null && adsJson.length() > 10) {
            this.splash.cacheManager.put("elan", adsJson);
            this.splash.jsonParser.parseWelcome(adsJson);
        }
    }
}
