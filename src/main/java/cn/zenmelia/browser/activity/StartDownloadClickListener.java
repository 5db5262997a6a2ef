/*
 * Download button of the splash update dialog. It hides the button row and shows the progress
 * area. It then starts a new DownloadTask on updateInfo's download URL and wires the cancel text
 * to stop that task.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class StartDownloadClickListener implements View.OnClickListener {
    final SplashActivity splash;

    StartDownloadClickListener(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void onClick(View view) {
        this.splash.updateButtonLayout.setVisibility(View.GONE);
        this.splash.downloadLayout.setVisibility(View.VISIBLE);
        this.splash.downloadTask = this.splash.new DownloadTask();
        this.splash.downloadTask.execute(this.splash.updateInfo.downloadUrl);
        this.splash.cancelText.setOnClickListener(new CancelDownloadClickListener(this));
    }
}
