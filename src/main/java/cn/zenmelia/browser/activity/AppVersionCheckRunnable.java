/*
 * Checks for a new version in the background for the version screen. It stores the raw reply in
 * AppConfig.versionReply and parses it into versionInfo. Only then does it send an empty message,
 * so the handler always sees the parsed result when it picks a dialog.
 */
package cn.zenmelia.browser.activity;

import android.os.Handler;

import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;

class AppVersionCheckRunnable implements Runnable {
    final AppVersionActivity appVersion;
    final Handler handler;

    AppVersionCheckRunnable(AppVersionActivity activity, Handler handler) {
        this.appVersion = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        TextLoader textLoader = new TextLoader();
        JsonParser parser = new JsonParser();
        AppConfig.versionReply = textLoader.fetchText("http://api.browser.example/index.php?m=ver1&a=check_ver");
        this.appVersion.versionInfo = parser.parseAppUpdate(AppConfig.versionReply);
        this.handler.sendEmptyMessage(0);
    }
}
