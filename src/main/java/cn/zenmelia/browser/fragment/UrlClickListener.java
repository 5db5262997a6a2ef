package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenmelia.browser.activity.MainActivity;

/**
 * Closes the reveal, then shows the category links for url through MainActivity.
 */
class UrlClickListener implements OnClickListener {
	final LinkTitlesFragment fragment;
	final String url;
	
	UrlClickListener(LinkTitlesFragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}
	
	@Override
	public void onClick(View view) {
		MainActivity activity = (MainActivity) fragment.getActivity();
		activity.hideLinkTitlesReveal();
		activity.showCatLinks(url); 
	}
}
