package cn.zenmelia.browser.activity;

import android.support.v4.view.ViewPager;

/**
 * Calls MainActivity.updateTabIndex whenever a page becomes selected. The new position is not
 * passed on, and the scroll callbacks are ignored.
 */
class MainPageSelectedListener implements ViewPager.OnPageChangeListener {
	
	final MainActivity activity;
	MainPageSelectedListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {
		activity.updateTabIndex();
	}
}
