/*
 * Routes weather-screen messages on the handler's thread. Message 1 updates the weather views and
 * message 2 shows the city list; all others are ignored.
 */
package cn.zenmelia.browser.activity;

import android.os.Handler;
import android.os.Message;

class WeatherMessageHandler extends Handler {
    final WeatherActivity weather;

    WeatherMessageHandler(WeatherActivity activity) {
        this.weather = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            this.weather.updateWeatherViews();
        } else if (message.what == 2) {
            this.weather.showCityList();
        }
    }
}
