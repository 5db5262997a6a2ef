/*
 * Closes the confirmation dialog it was given, leaving stored history and the shown day sections
 * unchanged.
 */
package cn.zenmelia.browser.fragment;

import android.app.Dialog;
import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
	final HistoryFragment fr;
	final Dialog dlg;
	CancelDeleteListener(HistoryFragment f, Dialog d){fr=f;dlg=d;}
	@Override
	public void onClick(View v) {
		dlg.dismiss();
		
	}
}
