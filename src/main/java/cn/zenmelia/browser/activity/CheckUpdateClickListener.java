package cn.zenmelia.browser.activity;

import android.view.View;

class CheckUpdateClickListener implements View.OnClickListener {
    final AppVersionActivity appVersion;

    CheckUpdateClickListener(AppVersionActivity activity) {
        this.appVersion = activity;
    }

    @Override
    public void onClick(View view) {
        this.appVersion.closeActivity();
    }
}
