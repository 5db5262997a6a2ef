/*
 * Fetches the weather screen's city list in the background. A usable reply is cached as
 * "city_list" and parsed into cityGroups, and message 2 then tells WeatherMessageHandler to show
 * the list.
 */
package cn.zenmelia.browser.activity;

import android.os.Message;

class CityListFetchRunnable implements Runnable {
    final WeatherActivity weather;

    CityListFetchRunnable(WeatherActivity activity) {
        this.weather = activity;
    }

    @Override
    public void run() {
        String url = "http://api.browser.example/index.php?m=ver1&a=weather_city_list";
        String response = this.weather.httpFetcher.fetchText(url);
        // A null reply or one of 100 characters or fewer is dropped silently: no message is sent
        // and the list stays as it was.
        if (response != null && response.length() > 100) {
            this.weather.dataCache.put("city_list", response);
            this.weather.cityGroups = this.weather.jsonParser.parseCities(response);
            Message message = new Message();
            message.what = 2;
            this.weather.handler.sendMessage(message);
        }
    }
}
