/*
 * Opens the chosen scanned address. It closes the dialog, sets pageState to 0, hides both QR
 * panels and opens scanUrls at the stored index.
 */
package cn.zenmelia.browser.activity;

import android.app.Dialog;
import android.view.View;

class DialogOptionClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	final Dialog dialog;
	/**
	 * Position in activity.scanUrls. It is read at click time, so the list must still hold that
	 * entry then.
	 */
	final int index;
	DialogOptionClickListener(MainActivity mainActivity, Dialog qrUrlDialog, int pos) {
		this.activity = mainActivity;
		this.dialog = qrUrlDialog;
		this.index = pos;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.pageState = 0;
		activity.qrScanPanel.setVisibility(View.GONE);
		activity.qrResultPanel.setVisibility(View.GONE);
		activity.openUrl(activity.scanUrls.get(index));
	}
}
