/*
 * Enter button on the splash screen. It hands all of its work to saveSelectionAndEnter.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class SplashOpenListener implements View.OnClickListener {
    final SplashActivity splash;

    SplashOpenListener(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void onClick(View view) {
        this.splash.saveSelectionAndEnter();
    }
}
