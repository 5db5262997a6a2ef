/*
 * Stores one category's push choice under "PushCat" plus the map's "catid" value, but only while
 * news push is on.
 */
package cn.zenmelia.browser.activity;

import android.content.Context;
import android.widget.CompoundButton;

import java.util.HashMap;

class CategoryPushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	final PushSettingsActivity activity;
	final HashMap category;
	CategoryPushSwitchListener(PushSettingsActivity pushSettingsActivity, HashMap map) {
		this.activity = pushSettingsActivity;
		this.category = map;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!activity.newsPushEnabled) {
			// Unchecking fires this callback again with false. That call lands here too and stops,
			// since the box is already unchecked.
			buttonView.setChecked(false);
		} else {
			activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("PushCat" + category.get("catid"), isChecked).commit();
		}
	}
}
