/*
 * Click listener that asks its WeatherActivity to load the city list, whichever view was clicked.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class CityListOpenClickListener implements View.OnClickListener {
    final WeatherActivity weather;

    CityListOpenClickListener(WeatherActivity activity) {
        this.weather = activity;
    }

    @Override
    public void onClick(View view) {
        this.weather.loadCityList();
    }
}
