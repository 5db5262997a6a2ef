/*
 * Dispatches the fetch tasks' result codes on this handler's thread: 1 from WeatherFetchTask calls
 * showWeather, 2 from CityListFetchTask calls buildCityList, and any other code is ignored.
 */
package cn.zenmelia.browser.fragment;

import android.os.Handler;
import android.os.Message;

class WeatherMessageHandler extends Handler {
    final WeatherFragment weatherPanel;

    WeatherMessageHandler(WeatherFragment panel) {
        this.weatherPanel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.weatherPanel.showWeather();
        } else if (msg.what == 2) {
            this.weatherPanel.buildCityList();
        }
    }
}
