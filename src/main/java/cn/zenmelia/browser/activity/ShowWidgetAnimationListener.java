/*
 * Makes controlPanel visible only at the end of the animation. Until then the panel keeps whatever
 * visibility it had; start and repeat are ignored.
 */
package cn.zenmelia.browser.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowWidgetAnimationListener implements Animation.AnimationListener {
	
	final MainActivity activity;
	ShowWidgetAnimationListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.controlPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}
}
