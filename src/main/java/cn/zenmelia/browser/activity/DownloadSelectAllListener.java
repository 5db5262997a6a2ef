/*
 * Click listener that toggles select-all on its DownloadsActivity, but only while inSelectMode is
 * set; other clicks do nothing.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class DownloadSelectAllListener implements View.OnClickListener {
    final DownloadsActivity activity;

    DownloadSelectAllListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.inSelectMode) {
            this.activity.toggleSelectAll();
        }
    }
}
