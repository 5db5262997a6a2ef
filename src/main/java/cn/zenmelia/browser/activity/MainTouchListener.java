package cn.zenmelia.browser.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * On touch-down, stores the Y position in menuTouchY. On release, closes the share sheet if it is
 * open, otherwise the menu. Returning true consumes every event.
 */
class MainTouchListener implements View.OnTouchListener {
	
	final MainActivity activity;
	MainTouchListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.menuTouchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.shareContent.getVisibility() == View.VISIBLE) {
				activity.hideShareSheet();
			} else {
				activity.hideMenu();
			}
		}
		return true;
	}
}
