/*
 * Downloads the home feed with its own TextLoader and stores it as "home" only when it is longer
 * than 500 characters. Shorter replies leave the old entry.
 */
package cn.zenmelia.browser.activity;

import cn.zenmelia.browser.data.TextLoader;

class HomeFetchTask implements Runnable {
	
	final MainActivity activity;
	HomeFetchTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		TextLoader http = new TextLoader();
		String news = http.fetchText("http://api.portal.example/index.php?m=ver1&a=home");
		
		if (news.length() > 500) {
			activity.cacheManager.put("home", news);
		}
	}
}
