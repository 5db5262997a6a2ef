/*
 * When a news page becomes selected, tells the matching NewsFragment to update its scroll state.
 */
package cn.zenmelia.browser.activity;

import android.support.v4.view.ViewPager;

import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.fragment.NewsFragment;

class FragmentRefreshPageListener implements ViewPager.OnPageChangeListener {
	
	final MainActivity activity;
	FragmentRefreshPageListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {
		// Skips the update while the fragment list is null or empty.
		if (activity.newsFragments != null && activity.newsFragments.size() != 0) {
			// Fragments sit in reverse page order: with 5 home lists, page 0 maps to fragment 4
			// and page 4 to fragment 0.
			NewsFragment fragment = activity.newsFragments.get(AppConfig.homeList.size() - 1 - activity.newsPager.getCurrentItem());
			fragment.updateScrollState();
		}
	}
}
