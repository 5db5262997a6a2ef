/*
 * Timer task that sends an empty message with code 100 on each run, so the clock update runs on
 * the handler's thread instead of the timer thread.
 */
package cn.zenmelia.browser.fragment;

import android.os.Handler;

import java.util.TimerTask;

class ClockTickTask extends TimerTask {
    final WeatherFragment weatherPanel;
    final Handler handler;

    ClockTickTask(WeatherFragment panel, Handler handler) {
        this.weatherPanel = panel;
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.sendEmptyMessage(100);
    }
}
