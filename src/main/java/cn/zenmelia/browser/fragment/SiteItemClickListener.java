/*
 * On click, hides the link titles reveal on the host and then opens the captured entry's url; the
 * fragment must be attached to a MainActivity host at that moment.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenmelia.browser.activity.MainActivity;

import java.util.HashMap;

class SiteItemClickListener implements OnClickListener {
	final LinkTitlesFragment fragment;
	final HashMap link;
	
	SiteItemClickListener(LinkTitlesFragment fragment, HashMap link) {
		this.fragment = fragment;
		this.link = link;
	}
	
	@Override
	public void onClick(View view) {
		MainActivity activity = (MainActivity) fragment.getActivity();
		activity.hideLinkTitlesReveal();
		activity.openUrl((String) link.get("url")); 
	}
}
