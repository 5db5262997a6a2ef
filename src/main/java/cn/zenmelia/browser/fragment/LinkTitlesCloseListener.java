/*
 * Click listener that looks up the host through getActivity on each click rather than keeping it;
 * a detached fragment gives null and the call then throws.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenmelia.browser.activity.MainActivity;

/**
 * Closes the link-titles reveal through the host. The fragment must be attached to a MainActivity.
 */
class LinkTitlesCloseListener implements OnClickListener {
	final LinkTitlesFragment fragment;
	
	LinkTitlesCloseListener(LinkTitlesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		MainActivity activity = (MainActivity) fragment.getActivity();
		activity.hideLinkTitlesReveal(); 
	}
}
