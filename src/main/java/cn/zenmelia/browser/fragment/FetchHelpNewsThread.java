/*
 * On a background thread, fetches help text for AppConfig.weatherCityId and posts it with what 1.
 * The reply is always sent but is cached as "news_cat" only above 200 characters; a 150-character
 * reply is sent and not cached.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Message;

import cn.zenmelia.browser.util.AppConfig;

class FetchHelpNewsThread extends Thread {
	final HomeFragment home;
	
	FetchHelpNewsThread(HomeFragment home) {
		this.home = home;
	}
	
	@Override
	public void run() {
		Message message = new Message();
		Bundle bundle = new Bundle();
		String reply = home.textLoader.fetchText("http://api.portal.example/index.php?m=ver1&a=help&id=" + AppConfig.weatherCityId);
		if (reply.length() > 200) {
			home.cacheStore.put("news_cat", reply);	
		}
		bundle.putString("value", reply);
		message.setData(bundle);
		message.what = 1;
		
		home.messageHandler.sendMessage(message);
	}	
}
