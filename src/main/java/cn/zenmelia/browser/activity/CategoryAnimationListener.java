/*
 * Tied to one animation and one site id. Only the end callback acts; the start and repeat
 * callbacks do nothing.
 */
package cn.zenmelia.browser.activity;

import android.view.animation.Animation;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.fragment.CategoryLinksFragment;

/**
 * Loads the given site category into the category links fragment once the animation ends.
 */
class CategoryAnimationListener implements Animation.AnimationListener {

	final MainActivity activity;
	final String siteId;
	CategoryAnimationListener(MainActivity mainActivity, String siteId) {
		this.activity = mainActivity;
		this.siteId = siteId;
	}

	/**
	 * The cast expects the fragment in fragment_cat_links to be a CategoryLinksFragment. If
	 * findFragmentById finds none, it returns null and the call throws.
	 */
	@Override
	public void onAnimationEnd(Animation anim) {
		((CategoryLinksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_cat_links)).loadCategory(siteId);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
