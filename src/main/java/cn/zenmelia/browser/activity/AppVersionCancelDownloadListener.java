/*
 * Cancel button for a running update download on the version screen. It reaches the activity
 * through the listener that created it, stops the download task and closes the dialog.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class AppVersionCancelDownloadListener implements View.OnClickListener {
    final AppVersionDownloadClickListener parent;

    AppVersionCancelDownloadListener(AppVersionDownloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        this.parent.appVersion.downloadTask.cancel(true);
        this.parent.appVersion.dialog.dismiss();
    }
}
