/*
 * Handles the select-city control. WeatherFragment.showCityList fills and slides in the city
 * picker, loading the city list first when it has none.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class CitySelectListener implements View.OnClickListener {
    final WeatherFragment fragment;

    CitySelectListener(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showCityList();
    }
}
