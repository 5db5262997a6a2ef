/*
 * Once RefreshHeader's rotate-back animation on the arrow ends, puts the pull_down drawable on the
 * arrow; the start and repeat callbacks do nothing.
 */
package cn.zenmelia.browser.widget;

import android.view.animation.Animation;

import cn.zenmelia.browser.R;

/**
 * 箭头向下监听器
 * 
 */
class ArrowDownListener implements Animation.AnimationListener {

	final RefreshHeader owner;

	ArrowDownListener(RefreshHeader header) {
		owner = header;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.arrowView.setImageResource(R.drawable.pull_down);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
