/*
 * Sets shareContent to GONE when the animation finishes. The share area stays drawn throughout the
 * animation and disappears only at its end.
 */
package cn.zenmelia.browser.activity;

import android.view.View;
import android.view.animation.Animation;

class HideWidgetAnimationListener implements Animation.AnimationListener {
	
	final MainActivity activity;
	HideWidgetAnimationListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.shareContent.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}
}
