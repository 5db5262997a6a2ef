/*
 * On finger release, closes the tab buttons through the adapter's mainActivity. Returning true
 * consumes every touch, so the view gets no clicks or scrolls.
 */
package cn.zenmelia.browser.activity;

import android.view.MotionEvent;
import android.view.View;

class MainTouchHelperListener implements View.OnTouchListener {
	
	final MainActivity.WebPagerAdapter pagerAdapter;
	MainTouchHelperListener(MainActivity.WebPagerAdapter webPagerAdapter) {
		this.pagerAdapter = webPagerAdapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			pagerAdapter.mainActivity.closeTabsButtons();
		}
		return true;
	}
}
