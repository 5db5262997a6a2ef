/*
 * Fetches weather for the current cityId in the background. A reply over 100 characters is parsed
 * into weatherInfo, and message 1 asks the handler to refresh the views. A null or shorter reply
 * sends nothing, so the old weather stays on screen.
 */
package cn.zenmelia.browser.activity;

import android.os.Message;

class WeatherFetchRunnable implements Runnable {
    final WeatherActivity weather;

    WeatherFetchRunnable(WeatherActivity activity) {
        this.weather = activity;
    }

    @Override
    public void run() {
        String url = "http://api.browser.example/index.php?m=ver1&a=get_weather&id=" + this.weather.cityId;
        String response = this.weather.httpFetcher.fetchText(url);
        if (response != null && response.length() > 100) {
            this.weather.weatherInfo = this.weather.jsonParser.parseWeatherDetail(response);
            Message message = new Message();
            message.what = 1;
            this.weather.handler.sendMessage(message);
        }
    }
}
