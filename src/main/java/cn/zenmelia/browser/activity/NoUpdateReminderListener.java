/*
 * "Don't remind" button of the splash update dialog. It stores the offered versionCode as
 * DoNotUpdate in private preferences, closes the dialog and continues into the main activity.
 */
package cn.zenmelia.browser.activity;

import android.content.Context;
import android.view.View;

class NoUpdateReminderListener implements View.OnClickListener {
    final SplashActivity splash;

    NoUpdateReminderListener(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void onClick(View view) {
        this.splash.getSharedPreferences(this.splash.getPackageName(), Context.MODE_PRIVATE).edit().putInt("DoNotUpdate", this.splash.updateInfo.versionCode).commit();
        this.splash.updateDialog.dismiss();
        this.splash.openMainActivity();
    }
}
