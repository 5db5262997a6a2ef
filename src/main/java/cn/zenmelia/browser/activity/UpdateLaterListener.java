/*
 * Click listener that dismisses the SplashActivity's updateDialog first, then calls
 * openMainActivity, so the dialog is gone before moving on.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class UpdateLaterListener implements View.OnClickListener {
    final SplashActivity splash;

    UpdateLaterListener(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void onClick(View view) {
        this.splash.updateDialog.dismiss();
        this.splash.openMainActivity();
    }
}
