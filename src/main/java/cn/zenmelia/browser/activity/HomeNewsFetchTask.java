package cn.zenmelia.browser.activity;

import cn.zenmelia.browser.data.TextLoader;

/**
 * Refreshes the "home_news" cache for a single category.
 */
class HomeNewsFetchTask implements Runnable {
	
	final MainActivity activity;
	final String catId;
	HomeNewsFetchTask(MainActivity mainActivity, String catId) {
		this.activity = mainActivity;
		this.catId = catId;
	}

	@Override
	public void run() {
		TextLoader http = new TextLoader();
		String news = http.fetchText("http://api.portal.example/index.php?m=ver1&a=hawar&catid=" + catId);
		
		// Responses of 500 characters or fewer leave the previous cache untouched.
		if (news.length() > 500) {
			activity.cacheManager.put("home_news", news);
		}
	}
}
