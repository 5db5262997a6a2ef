package cn.zenmelia.browser.fragment;

import android.view.View;

/**
 * Any click starts a download through the owning fragment, whatever view was clicked.
 */
class NavigationForwardClickListener implements View.OnClickListener {
    final WebBrowserFragment fragment;

    NavigationForwardClickListener(WebBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startDownload();
    }
}
