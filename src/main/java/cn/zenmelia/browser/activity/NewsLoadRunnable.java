/*
 * Loads the home news list in the background for the splash screen, keyed by the weather city id.
 * A usable reply is cached as "news_cat" and parsed into AppConfig.homeList.
 */
package cn.zenmelia.browser.activity;

import android.content.Context;

import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.data.TextLoader;

class NewsLoadRunnable implements Runnable {
    final SplashActivity splash;

    NewsLoadRunnable(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void run() {
        TextLoader textLoader = new TextLoader();
        String news = textLoader.fetchText("http://api.browser.example/index.php?m=ver1&a=help&id=" + AppConfig.weatherCityId);
        // Only a reply over 500 characters is kept. The city ids are saved to private preferences
        // after it is parsed, so the stored ids always match the last news list that loaded.
        if (news.length() > 500) {
            this.splash.cacheManager.put("news_cat", news);
            AppConfig.homeList = this.splash.jsonParser.parseHome(news);
            this.splash.getSharedPreferences(this.splash.getPackageName(), Context.MODE_PRIVATE).edit().putString("CityId", AppConfig.weatherCityId).commit();
            this.splash.getSharedPreferences(this.splash.getPackageName(), Context.MODE_PRIVATE).edit().putString("AdsCityId", AppConfig.adsCityId).commit();
        }
    }
}
