/*
 * Handles clock tick message 100 by writing the current time as HH:mm, for example 09:05, to the
 * weather screen's hour text. Every message is still passed to the base Handler.
 */
package cn.zenmelia.browser.activity;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

class ClockUpdateHandler extends Handler {
    final WeatherActivity weather;

    ClockUpdateHandler(WeatherActivity activity) {
        this.weather = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message != null && message.what == 100) {
            this.weather.hourText.setText(new SimpleDateFormat("HH:mm").format(new Date()));
        }
        super.handleMessage(message);
    }
}
