/*
 * Writes the app-push switch state to the package-named preferences under "AppPush" on every
 * change; commit() writes synchronously on the thread that delivers the callback.
 */
package cn.zenmelia.browser.activity;

import android.content.Context;
import android.widget.CompoundButton;

class AppPushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	final PushSettingsActivity activity;
	AppPushSwitchListener(PushSettingsActivity pushSettingsActivity) {
		this.activity = pushSettingsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("AppPush", isChecked).commit();
	}
}
