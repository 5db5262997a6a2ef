/*
 * Forwards each click to AppVersionActivity.checkForUpdate, whichever view received it.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

/**
 * Starts the update check on click.
 */
class AppVersionUpdateListener implements View.OnClickListener {
	
	final AppVersionActivity activity;
	AppVersionUpdateListener(AppVersionActivity appVersionActivity) {
		this.activity = appVersionActivity;
	}

	@Override
	public void onClick(View v) {
		activity.checkForUpdate();
	}
}
