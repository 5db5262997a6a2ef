/*
 * Fades each page by its offset from the centre. Alpha never drops below 0.75 within one page of
 * the centre, and pages farther out are invisible.
 */
package cn.zenmelia.browser.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageFadeTransformer implements ViewPager.PageTransformer {
	
	final MainActivity activity;
	private final float minAlpha = 0.75f;
	PageFadeTransformer(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void transformPage(View view, float position) {
		if (position < -1.0f) {
			view.setAlpha(0.0f);
		} else if (position <= 0.0f) {
			// For example, position -0.1 gives alpha 0.9, while -0.5 gives max(0.75, 0.5) = 0.75.
			view.setAlpha(Math.max(minAlpha, 1.0f + position));
		} else if (position <= 1.0f) {
			view.setAlpha(Math.max(minAlpha, 1.0f - position));
		} else {
			view.setAlpha(0.0f);
		}
	}
}
