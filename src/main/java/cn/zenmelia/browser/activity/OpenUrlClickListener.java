/*
 * Click on a splash ad. It sets MainActivity's static needsReload flag and stores this link in
 * pendingUrl, then finishes the splash screen.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {
    final SplashActivity splash;
    final String url;

    OpenUrlClickListener(SplashActivity activity, String url) {
        this.splash = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        MainActivity.needsReload = true;
        MainActivity.pendingUrl = this.url;
        this.splash.finish();
    }
}
