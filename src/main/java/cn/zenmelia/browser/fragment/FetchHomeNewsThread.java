/*
 * On a background thread, fetches home news for home.preferredCatIds and always posts the reply
 * with what 2. It caches the reply as "home_news" only when it is longer than 200 characters.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Message;

class FetchHomeNewsThread extends Thread {
	final HomeFragment home;
	
	FetchHomeNewsThread(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void run() {
		Message message = new Message();
		Bundle bundle = new Bundle();
		String reply = home.textLoader.fetchText("http://api.portal.example/index.php?m=ver1&a=hawar&catid=" + home.preferredCatIds);
		if (reply.length() > 200) {
			home.cacheStore.put("home_news", reply);			
		}		
		bundle.putString("value", reply);
		message.setData(bundle);
		message.what = 2;
		
		home.messageHandler.sendMessage(message);
	}	
}
