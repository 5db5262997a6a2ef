package cn.zenmelia.browser.activity;

import android.os.Bundle;
import android.os.Message;

import cn.zenmelia.browser.util.AppConfig;

/**
 * Stores the "news_cat" response only when longer than 500 characters, and always posts it to the
 * handler as what=3 under the key "value".
 */
class HelpNewsThread extends Thread {
	
	final MainActivity activity;
	HelpNewsThread(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle data = new Bundle();

		String jsonString = activity.textLoader.fetchText("http://api.portal.example/index.php?m=ver1&a=help&id=" + AppConfig.weatherCityId);
		if (jsonString.length() > 500) {
			activity.cacheManager.put("news_cat", jsonString);
		}

		data.putString("value", jsonString);
		msg.setData(data);
		msg.what = 3;
		activity.handler.sendMessage(msg);
	}
}
