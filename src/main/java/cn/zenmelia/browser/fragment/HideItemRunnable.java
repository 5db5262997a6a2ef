/*
 * Hides the tabs panel over the given duration, sets the news layout to GONE, and then slides it
 * vertically from offset plus tabHeight to expandedHeight, keeping the end position. The attached
 * ItemAnimationListener may make the layout visible again when the slide starts.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.animation.TranslateAnimation;

class HideItemRunnable implements Runnable {
	final HomeFragment home;
	final long duration;
	final int offset;
	
	HideItemRunnable(HomeFragment home, long duration, int offset) {
		this.home = home;
		this.duration = duration;
		this.offset = offset;
	}
	
	@Override
	public void run() {
		home.mainActivity.hideTabsPanel(duration);
		home.newsHomeLayout.setVisibility(View.GONE);
		
		TranslateAnimation slideDown = new TranslateAnimation(
				0, 
				0, 
				offset + home.tabHeight,
				home.expandedHeight);
		slideDown.setDuration(duration);
		slideDown.setFillAfter(true);
		slideDown.setAnimationListener(new ItemAnimationListener(this));
		home.newsHomeLayout.startAnimation(slideDown);
	}
}
