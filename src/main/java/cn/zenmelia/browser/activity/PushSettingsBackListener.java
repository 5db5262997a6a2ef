/*
 * Click listener holding a PushSettingsActivity and calling its closeActivity on every click, with
 * no check of which view fired.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

/**
 * Closes the push settings screen on click.
 */
class PushSettingsBackListener implements View.OnClickListener {
	
	final PushSettingsActivity activity;
	PushSettingsBackListener(PushSettingsActivity pushSettingsActivity) {
		this.activity = pushSettingsActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}
