/*
 * Downloads the city list as text. A reply longer than 100 characters is cached under "city_list",
 * parsed into the panel's cities, and announced with message code 2, which WeatherMessageHandler
 * maps to buildCityList. A null or shorter reply is dropped silently.
 */
package cn.zenmelia.browser.fragment;

import android.os.Message;

class CityListFetchTask implements Runnable {
    final WeatherFragment weatherPanel;

    CityListFetchTask(WeatherFragment panel) {
        this.weatherPanel = panel;
    }

    @Override
    public void run() {
        String content = this.weatherPanel.textLoader.fetchText("http://api.vendor.example/index.php?m=ver1&a=weather_city_list");
        if (content != null && content.length() > 100) {
            this.weatherPanel.cache.put("city_list", content);
            this.weatherPanel.cities = this.weatherPanel.parser.parseCities(content);
            // cities is assigned before the message goes out, so the handler side reads the new
            // list.
            Message msg = new Message();
            msg.what = 2;
            this.weatherPanel.handler.sendMessage(msg);
        }
    }
}
