package cn.zenmelia.browser.activity;

import android.view.View;

class WeatherSecondaryClickListener implements View.OnClickListener {
    final WeatherActivity weather;

    WeatherSecondaryClickListener(WeatherActivity activity) {
        this.weather = activity;
    }

    @Override
    public void onClick(View view) {
        this.weather.loadWeather();
    }
}
