package cn.zenmelia.browser.activity;

import android.view.View;

/**
 * Long press copies the scanned text. Returning true consumes the event so no click follows.
 */
class UrlLongClickListener implements View.OnLongClickListener {
	
	final MainActivity activity;
	final String text;
	UrlLongClickListener(MainActivity mainActivity, String text) {
		this.activity = mainActivity;
		this.text = text;
	}
	
	@Override
	public boolean onLongClick(View v) {
		activity.copyToClipboard(text);
		return true;
	}
}
