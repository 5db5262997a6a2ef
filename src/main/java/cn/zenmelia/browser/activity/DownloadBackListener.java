/*
 * Click listener that calls closeActivity on the DownloadsActivity it holds, for every click.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class DownloadBackListener implements View.OnClickListener {
    final DownloadsActivity activity;

    DownloadBackListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.closeActivity();
    }
}
