/*
 * Runnable that fetches the weather summary for AppConfig.weatherCityId, caches long replies,
 * parses the reply with the fragment's JsonParser, then messages HomeFragment's handler.
 */
package cn.zenmelia.browser.fragment;

import android.os.Message;

import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.util.AppConfig;

/**
 * Responses of 500 characters or fewer are not cached under "news_cat", but they are still parsed.
 * The handler is then told with what 5.
 */
class FetchWeatherSummaryRunnable implements Runnable {
	final HomeFragment home;
	
	FetchWeatherSummaryRunnable(HomeFragment home) {
		this.home = home;
	}
	
	@Override
	public void run() {
		String reply = new TextLoader().fetchText("http://api.portal.example/index.php?m=ver1&a=help&id=" + AppConfig.weatherCityId);
		// Caching also needs cacheStore to be set; with a null store the reply is only parsed.
		if (reply.length() > 500 && home.cacheStore != null) {
			home.cacheStore.put("news_cat", reply);
		}

		// Created lazily here, on the thread running this runnable.
		if (home.jsonParser == null) {
			home.jsonParser = new JsonParser();
		}
		
		home.jsonParser.parseWeatherSummary(reply);

		// The message is sent only after parsing has finished, so the handler sees the parsed data
		// when it runs.
		Message message = new Message();
		message.what = 5;	
		home.messageHandler.sendMessage(message);	
	}	
}
