/*
 * Timer task that only posts message 100 to its handler, so the clock update runs on the handler's
 * thread and not on the timer thread.
 */
package cn.zenmelia.browser.activity;

import android.os.Handler;

import java.util.TimerTask;

class ClockTickTask extends TimerTask {
    final WeatherActivity weather;
    final Handler handler;

    ClockTickTask(WeatherActivity activity, Handler handler) {
        this.weather = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.sendEmptyMessage(100);
    }
}
