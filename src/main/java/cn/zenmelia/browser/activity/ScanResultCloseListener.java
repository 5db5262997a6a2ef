/*
 * Click listener that calls hideScanResultPanel on the MainActivity it was built with, whichever
 * view was clicked.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

/**
 * Closes the scan result panel on click.
 */
class ScanResultCloseListener implements View.OnClickListener {
	
	final MainActivity activity;
	ScanResultCloseListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideScanResultPanel();
	}
}
