/*
 * On a background thread, fetches the site list and posts it under "value" to the given handler,
 * with what left at its default of 0. It caches the reply as "link_cats" only when it is longer
 * than 500 characters.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class FetchSiteListThread extends Thread {
	final LinkTitlesFragment fragment;
	final Handler handler;
	
	FetchSiteListThread(LinkTitlesFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		Message message = new Message();
		Bundle bundle = new Bundle();
		String response = fragment.textLoader.fetchText("http://api.portal.example/index.php?m=ver1&a=site_list");	
		if (response.length() > 500) {			
			fragment.cacheManager.put("link_cats", response);
		}
			
		bundle.putString("value", response);
		message.setData(bundle);

		handler.sendMessage(message);
	}	
}
