package cn.zenmelia.browser.activity;

import android.view.View;

class BrowserActionClickListener implements View.OnClickListener {
    final BrowserActivity browser;

    BrowserActionClickListener(BrowserActivity activity) {
        this.browser = activity;
    }

    @Override
    public void onClick(View view) {
        this.browser.closeActivity();
    }
}
