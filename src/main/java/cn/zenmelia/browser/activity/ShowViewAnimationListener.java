/*
 * Makes newsPager visible only once the animation ends, not when it starts. The start and repeat
 * callbacks do nothing.
 */
package cn.zenmelia.browser.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowViewAnimationListener implements Animation.AnimationListener {
	
	final MainActivity activity;
	ShowViewAnimationListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.newsPager.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}
}
