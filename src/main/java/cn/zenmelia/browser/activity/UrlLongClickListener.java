package cn.zenmelia.browser.activity;

import android.view.View;

/**
 * Long press copies the URL. Returning true consumes the event so no click follows.
 */
class UrlLongClickListener implements View.OnLongClickListener {
	
	final MainActivity activity;
	final String value;
	UrlLongClickListener(MainActivity mainActivity, String url) {
		this.activity = mainActivity;
		this.value = url;
	}
	
	@Override
	public boolean onLongClick(View v) {
		activity.copyToClipboard(value);
		return true;
	}
}
