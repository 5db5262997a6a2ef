/*
 * When RefreshHeader's upward arrow rotation ends, puts the pull_up drawable on the arrow; that
 * rotation is not filled after, so the swapped image is what stays shown.
 */
package cn.zenmelia.browser.widget;

import android.view.animation.Animation;

import cn.zenmelia.browser.R;

/**
 * 箭头向上监听器
 * 
 */
class ArrowUpListener implements Animation.AnimationListener {

	final RefreshHeader owner;

	ArrowUpListener(RefreshHeader header) {
		owner = header;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.arrowView.setImageResource(R.drawable.pull_up);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
