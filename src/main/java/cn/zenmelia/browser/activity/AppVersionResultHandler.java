/*
 * Handles the message that ends the version check. If a newer version exists it shows the update
 * dialog, otherwise the plain version dialog.
 */
package cn.zenmelia.browser.activity;

import android.os.Handler;
import android.os.Message;

class AppVersionResultHandler extends Handler {
    final AppVersionActivity appVersion;

    AppVersionResultHandler(AppVersionActivity activity) {
        this.appVersion = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.appVersion.hasNewVersion()) {
            this.appVersion.showUpdateDialog();
        } else {
            this.appVersion.showVersionDialog();
        }
    }
}
