/*
 * Click listener built per category, holding the LinkTitlesFragment and a category id fixed at
 * construction.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenmelia.browser.activity.MainActivity;

/**
 * Closes the reveal, then shows the links of the category categoryId through MainActivity.
 */
class MoreLinksClickListener implements OnClickListener {
	final LinkTitlesFragment fragment;
	final String categoryId;
	
	MoreLinksClickListener(LinkTitlesFragment fragment, String categoryId) {
		this.fragment = fragment;
		this.categoryId = categoryId;
	}
	
	@Override
	public void onClick(View view) {
		MainActivity activity = (MainActivity) fragment.getActivity();
		// hideLinkTitlesReveal runs before showCatLinks, both on the host looked up once for this
		// click; a detached fragment makes getActivity return null.
		activity.hideLinkTitlesReveal();
		activity.showCatLinks(categoryId); 
	}
}
