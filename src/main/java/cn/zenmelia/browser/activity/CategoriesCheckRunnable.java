/*
 * Runnable that only calls checkCategoriesReady on the SplashActivity it holds, on whichever
 * thread runs it.
 */
package cn.zenmelia.browser.activity;

class CategoriesCheckRunnable implements Runnable {
    final SplashActivity splash;

    CategoriesCheckRunnable(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void run() {
        this.splash.checkCategoriesReady();
    }
}
