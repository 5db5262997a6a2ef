/*
 * On confirmation, erases all stored history through the fragment's database helper, removes every
 * shown day section, then closes the dialog.
 */
package cn.zenmelia.browser.fragment;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
	final HistoryFragment fr;
	final Dialog dlg;
	ConfirmDeleteListener(HistoryFragment f, Dialog d){fr=f;dlg=d;}
	@Override
	public void onClick(View v) {
		fr.historyDb.clearHistory();
		fr.contentLayout.removeAllViews();
		dlg.dismiss();
	}
}
