/*
 * Closes the version dialog on click and changes no other state of the version screen.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class AppVersionCloseListener implements View.OnClickListener {
    final AppVersionActivity appVersion;

    AppVersionCloseListener(AppVersionActivity activity) {
        this.appVersion = activity;
    }

    @Override
    public void onClick(View view) {
        this.appVersion.dialog.dismiss();
    }
}
