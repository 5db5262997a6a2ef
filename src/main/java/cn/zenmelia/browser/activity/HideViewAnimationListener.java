/*
 * Sets the category links panel to GONE once the animation ends. It stays drawn during the
 * animation, then takes no space or touches.
 */
package cn.zenmelia.browser.activity;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
	
	final MainActivity activity;
	HideViewAnimationListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.catLinksPanel.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}
}
