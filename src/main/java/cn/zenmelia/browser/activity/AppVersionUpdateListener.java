package cn.zenmelia.browser.activity;

import android.view.View;

/**
 * Starts the app download on click.
 */
class AppVersionUpdateListener implements View.OnClickListener {
	
	final AppVersionActivity activity;
	AppVersionUpdateListener(AppVersionActivity appVersionActivity) {
		this.activity = appVersionActivity;
	}

	@Override
	public void onClick(View v) {
		activity.startDownload();
	}
}
