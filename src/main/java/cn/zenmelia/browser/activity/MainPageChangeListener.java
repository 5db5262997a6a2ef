package cn.zenmelia.browser.activity;

import android.support.v4.view.ViewPager;

/**
 * Page 2 holds the weather view. Entering it hides the control panel; leaving it restores the panel
 * and the home view.
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final MainActivity activity;
	MainPageChangeListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		// On page 2, a scroll reporting position 1 means a drag back toward page 1, so the weather
		// view is hidden early.
		if (activity.homeLinkPage == 2 && position == 1) {
			activity.weatherFragment.hide();
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 2) {
			activity.hideControlPanel();
			activity.weatherFragment.show();
		} else {
			if (activity.homeLinkPage == 2) {
				activity.showControlPanel();
				activity.homeFragment.show();
			}
		}
		// Updated last so that the checks above compare against the previous page.
		activity.homeLinkPage = position;
	}
}
