/*
 * Handles the refresh icon on the weather page. Each click starts a new weather fetch thread
 * through WeatherFragment.fetchWeather.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class RefreshWeatherListener implements View.OnClickListener {
    final WeatherFragment fragment;

    RefreshWeatherListener(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fetchWeather();
    }
}
