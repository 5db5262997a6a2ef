/*
 * When its animation starts and AppConfig.initialized is set, fetches news, clears the flag so
 * later starts skip this, and shows the news layout.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import cn.zenmelia.browser.util.AppConfig;

class ShowViewAnimationListener implements AnimationListener {
	final HomeFragment home;
	
	ShowViewAnimationListener(HomeFragment home) {
		this.home = home;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		if (AppConfig.initialized) {
			home.fetchNews(); 
			AppConfig.initialized = false;
			home.newsHomeLayout.setVisibility(View.VISIBLE);	
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}
}
