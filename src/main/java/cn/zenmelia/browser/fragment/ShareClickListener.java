/*
 * Forwards a tap on the share icon to the host activity's showShareSheetFromMenu.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final WebBrowserFragment webFragment;

    ShareClickListener(WebBrowserFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.webFragment.activity.showShareSheetFromMenu();
    }
}
