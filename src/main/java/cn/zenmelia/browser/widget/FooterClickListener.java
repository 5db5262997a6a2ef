/*
 * Click listener that asks the owning XListView to start loading more items.
 */
package cn.zenmelia.browser.widget;

import android.view.View;

class FooterClickListener implements View.OnClickListener {

    final XListView owner;

    FooterClickListener(XListView listView) {
        owner = listView;
    }

    @Override
    public void onClick(View v) {
        owner.startLoadMore();
    }

}
