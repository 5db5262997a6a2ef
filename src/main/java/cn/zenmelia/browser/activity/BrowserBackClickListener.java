/*
 * Click listener that calls closeActivity on its BrowserActivity for every click, whatever view
 * fired it.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class BrowserBackClickListener implements View.OnClickListener {
    final BrowserActivity browser;

    BrowserBackClickListener(BrowserActivity activity) {
        this.browser = activity;
    }

    @Override
    public void onClick(View view) {
        this.browser.closeActivity();
    }
}
