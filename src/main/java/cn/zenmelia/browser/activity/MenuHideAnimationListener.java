/*
 * View animation listener that sets MainActivity's menuPanel to GONE from onAnimationEnd, so the
 * panel stays drawn while the animation plays; the repeat and start callbacks are empty.
 */
package cn.zenmelia.browser.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the menu panel only after the animation ends.
 */
class MenuHideAnimationListener implements Animation.AnimationListener {
	
	final MainActivity activity;
	MenuHideAnimationListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.menuPanel.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}
}
