/*
 * Handler that takes an ads reply from the message bundle under "value", parses it, records how
 * many best links there are and rebuilds the fragment's list.
 */
package cn.zenmelia.browser.fragment;

import android.os.Handler;
import android.os.Message;

import cn.zenmelia.browser.util.AppConfig;

/**
 * Built with the no-argument Handler constructor, so it must be created on a thread with a Looper
 * and handles messages there.
 */
class AdsResultHandler extends Handler {
    final BestLinksFragment listFragment;

    AdsResultHandler(BestLinksFragment fragment) {
        this.listFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        String response = msg.getData().getString("value");
        // The content is saved before bestLinksCount changes and before the list is rebuilt.
        this.listFragment.jsonParser.parseWelcome(response);
        // This is the size of AppConfig.bestLinks, or 0 when the list is null.
        this.listFragment.bestLinksCount = AppConfig.bestLinks != null ? AppConfig.bestLinks.size() : 0;
        this.listFragment.buildLinkList();
    }
}
