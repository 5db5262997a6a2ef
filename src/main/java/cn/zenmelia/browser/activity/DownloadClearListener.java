package cn.zenmelia.browser.activity;

import android.view.View;

class DownloadClearListener implements View.OnClickListener {
    final DownloadsActivity activity;

    DownloadClearListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.closeActivity();
    }
}
