/*
 * On a background thread, fetches ad text using the screen width and gender as parameters, caches
 * the reply under "elan" without a length check, and posts it to HomeFragment's handler under
 * "value" with what 4.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Message;

import cn.zenmelia.browser.util.AppConfig;

class FetchAdsThread extends Thread {
	final HomeFragment home;
	
	FetchAdsThread(HomeFragment home) {
		this.home = home;
	}
	
	@Override
	public void run() {
		Message message = new Message();
		Bundle bundle = new Bundle();
		String ads = home.textLoader.fetchText("http://elan.portal.example/?m=version2&do=zenmelia_app_ads&os=endroid&screen="
			 + AppConfig.screenWidth + "&gender=" + home.gender);
		home.cacheStore.put("elan", ads);
		bundle.putString("value", ads);
		message.setData(bundle);
		message.what = 4;
		
		home.messageHandler.sendMessage(message);
	}
}
