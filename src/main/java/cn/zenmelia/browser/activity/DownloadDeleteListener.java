package cn.zenmelia.browser.activity;

import android.view.View;

class DownloadDeleteListener implements View.OnClickListener {
    final DownloadsActivity activity;

    DownloadDeleteListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.inSelectMode) {
            this.activity.toggleSelectAll();
        }
    }
}
