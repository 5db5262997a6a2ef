package cn.zenmelia.browser.activity;

import android.view.View;

/**
 * Opens the scanned URL on click.
 */
class MainSecondClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	MainSecondClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.openScanUrl();
	}
}
