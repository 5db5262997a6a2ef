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
        // Action 1 is MotionEvent.ACTION_UP. Returning true for every event keeps touches from
        // passing through the front layer.
        if (event.getAction() == 1) {
            this.webFragment.activity.closeTabsButtons();
        }
        return true;
    }
}
