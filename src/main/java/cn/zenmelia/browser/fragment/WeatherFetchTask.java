/*
 * Fetches weather text for the panel's current cityId. A reply longer than 100 characters is
 * parsed into the panel's weather and announced with code 1, which WeatherMessageHandler maps to
 * showWeather. A null or shorter reply posts nothing.
 */
package cn.zenmelia.browser.fragment;

import android.os.Message;

class WeatherFetchTask implements Runnable {
    final WeatherFragment weatherPanel;

    WeatherFetchTask(WeatherFragment panel) {
        this.weatherPanel = panel;
    }

    @Override
    public void run() {
        String content = this.weatherPanel.textLoader.fetchText("http://api.vendor.example/index.php?m=ver1&a=get_weather&id=" + this.weatherPanel.cityId);
        if (content != null && content.length() > 100) {
            weatherPanel.weather = weatherPanel.parser.parseWeatherDetail(content);
            Message msg = new Message();
            msg.what = 1;
            weatherPanel.handler.sendMessage(msg);
        }
    }
}
