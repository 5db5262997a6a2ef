/*
 * Starts the update download from the version dialog. It swaps the button row for the progress
 * area and runs a new DownloadTask on the parsed download URL.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class AppVersionDownloadClickListener implements View.OnClickListener {
    final AppVersionActivity appVersion;

    AppVersionDownloadClickListener(AppVersionActivity activity) {
        this.appVersion = activity;
    }

    @Override
    public void onClick(View view) {
        this.appVersion.buttonLayout.setVisibility(View.GONE);
        this.appVersion.downloadLayout.setVisibility(View.VISIBLE);
        this.appVersion.downloadTask = this.appVersion.new DownloadTask();
        this.appVersion.downloadTask.execute(this.appVersion.versionInfo.downloadUrl);
        // The cancel text is wired only after downloadTask is assigned, because the cancel
        // listener reads that field.
        this.appVersion.cancelText.setOnClickListener(new AppVersionCancelDownloadListener(this));
    }
}
