/*
 * Sets the panel's hourText to the current time as 24-hour HH:mm, e.g. 09:05, on each message with
 * code 100, the code ClockTickTask sends. Any other code only gets the base Handler handling.
 */
package cn.zenmelia.browser.fragment;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

class ClockHandler extends Handler {
    final WeatherFragment weatherPanel;

    ClockHandler(WeatherFragment panel) {
        this.weatherPanel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 100:
                    this.weatherPanel.hourText.setText(new SimpleDateFormat("HH:mm").format(new Date()));
                    break;
            }
        }
        super.handleMessage(msg);
    }
}
