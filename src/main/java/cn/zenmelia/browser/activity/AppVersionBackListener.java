/*
 * Click listener that calls closeActivity on the AppVersionActivity it was built with, whatever
 * view was clicked.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class AppVersionBackListener implements View.OnClickListener {
    final AppVersionActivity appVersion;

    AppVersionBackListener(AppVersionActivity activity) {
        this.appVersion = activity;
    }

    @Override
    public void onClick(View view) {
        this.appVersion.closeActivity();
    }
}
