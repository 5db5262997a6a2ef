/*
 * On click, passes the url of the AppConfig.siteList entry at the stored index to home.search; the
 * entry is looked up at click time.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenmelia.browser.util.AppConfig;

class LinkItemClickListener implements OnClickListener {
	final HomeFragment home;
	final int index;
	
	LinkItemClickListener(HomeFragment home, int index) {
		this.home = home;
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
		home.search(AppConfig.siteList.get(index).get("url"));
	}
}
