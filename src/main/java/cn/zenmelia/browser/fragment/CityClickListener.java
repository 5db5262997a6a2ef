/*
 * Handles a tap on one city row: if the row's "id" differs from the panel's cityId (which must be
 * non-null), it copies the row's "id" and "ads_id" into the panel and then calls slideOut and
 * fetchWeather, in that order. Tapping the city already shown does nothing.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

import java.util.HashMap;

class CityClickListener implements View.OnClickListener {
    final WeatherFragment weatherPanel;
    final HashMap cityData;

    CityClickListener(WeatherFragment panel, HashMap cityData) {
        this.weatherPanel = panel;
        this.cityData = cityData;
    }

    @Override
    public void onClick(View v) {
        if (!this.weatherPanel.cityId.equals(this.cityData.get("id"))) {
            this.weatherPanel.cityId = (String) this.cityData.get("id");
            this.weatherPanel.adsCityId = (String) this.cityData.get("ads_id");
            this.weatherPanel.slideOut();
            this.weatherPanel.fetchWeather();
        }
    }
}
