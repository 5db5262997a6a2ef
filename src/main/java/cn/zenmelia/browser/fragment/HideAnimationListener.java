/*
 * Hides HomeFragment's newsHomeLayout only when the animation ends; the start and repeat callbacks
 * do nothing, so the view stays visible while the animation plays.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class HideAnimationListener implements AnimationListener {
	final HomeFragment home;
	
	HideAnimationListener(HomeFragment home) {
		this.home = home;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {		
    	
	}

	@Override
	public void onAnimationEnd(Animation animation) {
    	home.newsHomeLayout.setVisibility(View.GONE);
	}
}
