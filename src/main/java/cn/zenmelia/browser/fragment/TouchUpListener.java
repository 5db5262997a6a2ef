package cn.zenmelia.browser.fragment;

import android.view.MotionEvent;
import android.view.View;

class TouchUpListener implements View.OnTouchListener {
    final WebBrowserFragment webFragment;

    TouchUpListener(WebBrowserFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true for every event keeps touches from passing through the front layer.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.webFragment.activity.closeTabsButtons();
        }
        return true;
    }
}
