/*
 * Closes BestLinksFragment's add panel when a touch on the view ends.
 */
package cn.zenmelia.browser.fragment;

import android.view.MotionEvent;
import android.view.View;

class SlideOutTouchListener implements View.OnTouchListener {
    final BestLinksFragment fragment;

    SlideOutTouchListener(BestLinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN needs no action, but it still reaches the return below, which claims the
        // gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN){

        }else if(event.getAction() == MotionEvent.ACTION_UP){
            fragment.hideAddPanel();
        }
        // Returning true consumes every event, including ACTION_DOWN. Without that, the view would
        // not receive the later ACTION_UP.
        return true;
    }
}
