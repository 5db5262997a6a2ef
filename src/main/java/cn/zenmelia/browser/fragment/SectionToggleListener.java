/*
 * Toggles the day section at the stored index: a GONE section is shown with a down arrow, and any
 * other state is hidden with a left arrow. The dayLayouts and arrowViews lists must line up index
 * by index.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenmelia.browser.R;

class SectionToggleListener implements OnClickListener {
	final HistoryFragment fragment;
	final int index;
	
	SectionToggleListener(HistoryFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
    	if (fragment.dayLayouts.get(index).getVisibility() == View.GONE) {
    		fragment.dayLayouts.get(index).setVisibility(View.VISIBLE);
    		fragment.arrowViews.get(index).setImageResource(R.drawable.arrow_down);
    	} else {
    		fragment.dayLayouts.get(index).setVisibility(View.GONE);
    		fragment.arrowViews.get(index).setImageResource(R.drawable.arrow_left);
    	}	
	}
}
