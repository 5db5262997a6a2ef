/*
 * Cancel button for the splash screen's update download. It stops the download task, closes the
 * update dialog and goes on into the main activity as if no update had been offered.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class CancelDownloadClickListener implements View.OnClickListener {
    final StartDownloadClickListener parent;

    CancelDownloadClickListener(StartDownloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        this.parent.splash.downloadTask.cancel(true);
        this.parent.splash.updateDialog.dismiss();
        this.parent.splash.openMainActivity();
    }
}
