/*
 * Holds the WebBrowserFragment whose startDownload runs on each click; the listener keeps no state
 * of its own.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

/**
 * Any click starts a download through the owning fragment, whatever view was clicked.
 */
class DownloadClickListener implements View.OnClickListener {
    final WebBrowserFragment fragment;

    DownloadClickListener(WebBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startDownload();
    }
}
