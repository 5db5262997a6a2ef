package cn.zenmelia.browser.activity;

import android.view.View;

class NoUpdateReminderListener implements View.OnClickListener {
    final SplashActivity splash;

    NoUpdateReminderListener(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void onClick(View view) {
        this.splash.getSharedPreferences(this.splash.getPackageName(), 0).edit().putInt("DoNotUpdate", this.splash.updateInfo.type).commit();
        this.splash.updateDialog.dismiss();
        this.splash.openMainActivity();
    }
}
