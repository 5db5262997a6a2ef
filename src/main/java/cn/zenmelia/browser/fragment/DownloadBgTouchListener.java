/*
 * Touch listener on the download background that hides the download bar through WebBrowserFragment
 * when a finger lifts.
 */
package cn.zenmelia.browser.fragment;

import android.view.MotionEvent;
import android.view.View;

class DownloadBgTouchListener implements View.OnTouchListener {
    final WebBrowserFragment fragment;

    DownloadBgTouchListener(WebBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_UP acts, so a press and drag hide the bar once, at release; a cancelled
        // gesture does not hide it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.hideDownloadBar();
        }
        // Returning true consumes every touch event, so this view gets no click or long-press
        // handling.
        return true;
    }
}
