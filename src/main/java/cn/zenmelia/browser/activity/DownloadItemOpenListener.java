/*
 * Opens the file at its bound path when a download row is tapped. Taps are ignored while select
 * mode is on, so selecting rows never opens files.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class DownloadItemOpenListener implements View.OnClickListener {
    final DownloadsActivity activity;
    final String path;

    DownloadItemOpenListener(DownloadsActivity activity, String str) {
        this.activity = activity;
        this.path = str;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.inSelectMode) {
            this.activity.openFile(this.path);
        }
    }
}
