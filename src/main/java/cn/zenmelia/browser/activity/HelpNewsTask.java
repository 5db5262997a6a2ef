/*
 * Fetches help content for the weather city on a fresh TextLoader. It caches the reply as
 * "news_cat" only when it exceeds 500 characters.
 */
package cn.zenmelia.browser.activity;

import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.data.TextLoader;

class HelpNewsTask implements Runnable {
	
	final MainActivity activity;
	HelpNewsTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		TextLoader http = new TextLoader();
		String value = http.fetchText("http://api.portal.example/index.php?m=ver1&a=help&id=" + AppConfig.weatherCityId);
		
		if (value.length() > 500) {
			activity.cacheManager.put("news_cat", value);
		}
	}
}
