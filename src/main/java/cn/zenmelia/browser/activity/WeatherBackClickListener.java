/*
 * Back click listener for WeatherActivity that saves the city selection only when its cityId
 * differs from AppConfig.weatherCityId, then always closes the activity.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

import cn.zenmelia.browser.util.AppConfig;

class WeatherBackClickListener implements View.OnClickListener {
    final WeatherActivity weather;

    WeatherBackClickListener(WeatherActivity activity) {
        this.weather = activity;
    }

    @Override
    public void onClick(View view) {
        // cityId must be non-null here, since equals is called on it.
        if (!this.weather.cityId.equals(AppConfig.weatherCityId)) {
            this.weather.saveCitySelection();
        }
        this.weather.closeActivity();
    }
}
