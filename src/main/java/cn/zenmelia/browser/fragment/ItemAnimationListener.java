/*
 * When its animation starts and AppConfig.initialized is set, fetches news through the runnable's
 * HomeFragment, clears the flag so later starts skip this, and makes the news layout visible.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import cn.zenmelia.browser.util.AppConfig;

class ItemAnimationListener implements AnimationListener {
	final HideItemRunnable parent;
	
	ItemAnimationListener(HideItemRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		if (AppConfig.initialized) {
			parent.home.fetchNews(); 
			AppConfig.initialized = false;
			parent.home.newsHomeLayout.setVisibility(View.VISIBLE);	
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}
}
