/*
 * On click, looks up the AppConfig.siteList entry at the stored index at that moment and passes
 * its url to home.search.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenmelia.browser.util.AppConfig;

class LinkClickListener implements OnClickListener {
	final HomeFragment home;
	final int index;
	
	LinkClickListener(HomeFragment home, int index) {
		this.home = home;
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
		home.search(AppConfig.siteList.get(index).get("url"));
	}
}
