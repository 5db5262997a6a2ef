/*
 * Picks where the splash screen goes next. It shows the update dialog when needUpdate is true,
 * otherwise it goes straight to the main activity.
 */
package cn.zenmelia.browser.activity;

class SplashRouteRunnable implements Runnable {
    final SplashActivity splash;

    SplashRouteRunnable(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void run() {
        if (this.splash.needUpdate()) {
            this.splash.showUpdateDialog();
        } else {
            this.splash.openMainActivity();
        }
    }
}
