/*
 * Sends a click on the clear button to the fragment, which then opens the confirmation dialog.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class ClearButtonListener implements View.OnClickListener {
	final HistoryFragment fr;
	ClearButtonListener(HistoryFragment f){fr=f;}
	@Override
	public void onClick(View v) {
		fr.showClearConfirm();
		
	}
}
