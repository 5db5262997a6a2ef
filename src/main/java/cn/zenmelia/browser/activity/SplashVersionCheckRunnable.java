/*
 * Checks for a new version in the background for the splash screen. It keeps the raw reply in
 * AppConfig.versionReply and parses it into updateInfo. It sends no message, so any code that
 * reads updateInfo must run after it finishes.
 */
package cn.zenmelia.browser.activity;

import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;

class SplashVersionCheckRunnable implements Runnable {
    final SplashActivity splash;

    SplashVersionCheckRunnable(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void run() {
        TextLoader textLoader = new TextLoader();
        JsonParser parser = new JsonParser();
        AppConfig.versionReply = textLoader.fetchText("http://api.browser.example/index.php?m=ver1&a=check_ver");
        this.splash.updateInfo = parser.parseAppUpdate(AppConfig.versionReply);
    }
}
