/*
 * On click, opens the captured entry's url through HistoryFragment.openUrl; the map is raw, so the
 * value is cast to String.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.HashMap;

class OpenLinkClickListener implements OnClickListener {
	final HistoryFragment fragment;
	final HashMap link;
	
	OpenLinkClickListener(HistoryFragment fragment, HashMap link) {
		this.fragment = fragment;
		this.link = link;
	}
	
	@Override
	public void onClick(View v) {
		fragment.openUrl((String) link.get("url"));
	}
}
