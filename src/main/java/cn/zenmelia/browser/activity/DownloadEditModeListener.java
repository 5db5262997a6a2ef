/*
 * Edit and delete button of the downloads list. With no downloads it does nothing. The first click
 * enters select mode, and a click while in select mode deletes the selected items.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class DownloadEditModeListener implements View.OnClickListener {
    final DownloadsActivity activity;

    DownloadEditModeListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.hasDownloads) {
            if (this.activity.inSelectMode) {
                this.activity.deleteSelected();
            } else {
                this.activity.enterSelectMode();
            }
        }
    }
}
