package cn.zenmelia.browser.activity;

import android.view.View;

class RetryLoadListener implements View.OnClickListener {
    final SplashActivity splash;

    RetryLoadListener(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void onClick(View view) {
        this.splash.updateDialog.dismiss();
        this.splash.openMainActivity();
    }
}
