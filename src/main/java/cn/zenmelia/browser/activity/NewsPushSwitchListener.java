/*
 * Saves the master news-push switch as "NewsPush", mirrors it into newsPushEnabled, then refreshes
 * the category boxes.
 */
package cn.zenmelia.browser.activity;

import android.content.Context;
import android.widget.CompoundButton;

class NewsPushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	final PushSettingsActivity activity;
	NewsPushSwitchListener(PushSettingsActivity pushSettingsActivity) {
		this.activity = pushSettingsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("NewsPush", isChecked).commit();
		// The flag must be set before updateCatPushBoxes, because CategoryPushSwitchListener reads
		// it to decide whether a category switch may stay on.
		activity.newsPushEnabled = isChecked;
		activity.updateCatPushBoxes();
	}
}
