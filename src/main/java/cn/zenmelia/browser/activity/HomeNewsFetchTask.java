/*
 * The category id string is appended to the request exactly as given, without URL encoding.
 * Replies of 500 characters or fewer never overwrite the cached "home_news" entry.
 */
package cn.zenmelia.browser.activity;

import cn.zenmelia.browser.data.TextLoader;

/**
 * Refreshes the "home_news" cache for the preferred categories.
 */
class HomeNewsFetchTask implements Runnable {
	
	final MainActivity activity;
	final String preferredCatIds;
	HomeNewsFetchTask(MainActivity mainActivity, String preferredCatIds) {
		this.activity = mainActivity;
		this.preferredCatIds = preferredCatIds;
	}

	@Override
	public void run() {
		TextLoader http = new TextLoader();
		String news = http.fetchText("http://api.portal.example/index.php?m=ver1&a=hawar&catid=" + preferredCatIds);
		
		if (news.length() > 500) {
			activity.cacheManager.put("home_news", news);
		}
	}
}
