/*
 * Closes the dialog given at construction on each click, whichever view was tapped.
 */
package cn.zenmelia.browser.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	final Dialog dialog;
	DialogDismissClickListener(MainActivity mainActivity, Dialog qrUrlDialog) {
		this.activity = mainActivity;
		this.dialog = qrUrlDialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
