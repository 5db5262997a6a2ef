/*
 * Click handler for one city entry, holding that city's map with the keys "id" and "ads_id".
 */
package cn.zenmelia.browser.activity;

import android.view.View;

import java.util.HashMap;

class CitySelectClickListener implements View.OnClickListener {
    final WeatherActivity weather;
    final HashMap<String, String> cityInfo;

    CitySelectClickListener(WeatherActivity activity, HashMap<String, String> hashMap) {
        this.weather = activity;
        this.cityInfo = hashMap;
    }

    @Override
    public void onClick(View view) {
        // Tapping the city already shown does nothing. Otherwise both ids are updated before
        // loadWeather runs, so the fetch uses the new city.
        if (!this.weather.cityId.equals(this.cityInfo.get("id"))) {
            this.weather.cityId = this.cityInfo.get("id");
            this.weather.adsCityId = this.cityInfo.get("ads_id");
            this.weather.slideOutCityPanel();
            this.weather.loadWeather();
        }
    }
}
