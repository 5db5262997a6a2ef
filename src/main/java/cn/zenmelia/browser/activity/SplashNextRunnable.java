package cn.zenmelia.browser.activity;

class SplashNextRunnable implements Runnable {
    final SplashActivity splash;

    SplashNextRunnable(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void run() {
        this.splash.checkCategoriesReady();
    }
}
