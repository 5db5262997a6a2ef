/*
 * When the Animator ends, asks the LinkTitlesFragment in fragment_link_titles to load its content.
 * A cancelled Animator also reports its end, so cancelling still triggers the load.
 */
package cn.zenmelia.browser.activity;

import android.animation.Animator;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.fragment.LinkTitlesFragment;

class LinkTitlesAnimatorListener implements Animator.AnimatorListener {
	
	final MainActivity activity;
	LinkTitlesAnimatorListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void onAnimationCancel(Animator animator) {}

	@Override
	public void onAnimationEnd(Animator animator) {
		((LinkTitlesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_link_titles)).loadContent();
	}

	@Override
	public void onAnimationRepeat(Animator animator) {}

	@Override
	public void onAnimationStart(Animator animator) {}
}
