package cn.zenmelia.browser.activity;

import cn.zenmelia.browser.util.AppConfig;

/**
 * Fetches ads for this screen width, gender and ads city id. Caches them under "elan" and parses
 * them as welcome data.
 */
class AdsFetchThread extends Thread {
	
	final MainActivity activity;
	AdsFetchThread(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		String jsonString = activity.textLoader.fetchText("http://elan.portal.example/?m=version2&do=app_ads&os=endroid&screen="
				+ AppConfig.screenWidth + "&gender=" + activity.gender + "&city=" + AppConfig.adsCityId );
		
		// a failed or empty reply keeps the cached ads
		if (jsonString.length() > 0)
			activity.cacheManager.put("elan", jsonString);
		activity.jsonParser.parseWelcome(jsonString);
	}
}
