/*
 * Handles the back button on the weather page. WeatherFragment.closeCityPicker saves a changed
 * city, then returns to the home links.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final WeatherFragment fragment;

    BackClickListener(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.closeCityPicker();
    }
}
