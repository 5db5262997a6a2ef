/*
 * Click handler whose only effect is to dismiss the version screen's dialog, the same as
 * AppVersionCloseListener.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class AppVersionDismissListener implements View.OnClickListener {
    final AppVersionActivity appVersion;

    AppVersionDismissListener(AppVersionActivity activity) {
        this.appVersion = activity;
    }

    @Override
    public void onClick(View view) {
        this.appVersion.dialog.dismiss();
    }
}
