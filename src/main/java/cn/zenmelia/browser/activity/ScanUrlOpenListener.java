/*
 * Click listener that forwards each click to openScanUrl on the MainActivity passed to its
 * constructor.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

/**
 * Opens the scanned URL on click.
 */
class ScanUrlOpenListener implements View.OnClickListener {
	
	final MainActivity activity;
	ScanUrlOpenListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.openScanUrl();
	}
}
