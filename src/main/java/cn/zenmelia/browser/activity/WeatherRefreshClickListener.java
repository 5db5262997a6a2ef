/*
 * Refresh button on the weather screen. It reloads the weather for the current city through
 * loadWeather.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class WeatherRefreshClickListener implements View.OnClickListener {
    final WeatherActivity weather;

    WeatherRefreshClickListener(WeatherActivity activity) {
        this.weather = activity;
    }

    @Override
    public void onClick(View view) {
        this.weather.loadWeather();
    }
}
