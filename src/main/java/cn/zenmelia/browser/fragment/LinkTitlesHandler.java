/*
 * Parses the site-list reply into the fragment's categories and renders them. A reply under 500
 * characters, the same threshold the fetch thread uses for caching, is replaced by the cached
 * "link_cats" text, and a missing cache entry becomes an empty string.
 */
package cn.zenmelia.browser.fragment;

import android.os.Handler;
import android.os.Message;

class LinkTitlesHandler extends Handler {
	final LinkTitlesFragment fragment;
	
	LinkTitlesHandler(LinkTitlesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message message) {
		String response = message.getData().getString("value");
		if (response.length() < 500) {
			response = fragment.cacheManager.get("link_cats");
		}
		
		if (response == null) {
			response = "";
		}
		
		fragment.categories = fragment.jsonParser.parseSites(response);
		fragment.renderCategories();
	}
}
