/*
 * Persists the web-push switch as "WebPush" in the package-named preferences on every change.
 * Unlike the category switches, it applies no condition and changes no activity state.
 */
package cn.zenmelia.browser.activity;

import android.content.Context;
import android.widget.CompoundButton;

class WebPushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	final PushSettingsActivity activity;
	WebPushSwitchListener(PushSettingsActivity pushSettingsActivity) {
		this.activity = pushSettingsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("WebPush", isChecked).commit();
	}
}
