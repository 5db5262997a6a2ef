/*
 * Fetches an article's text on whatever thread runs it and hands the result to resultHandler in a
 * Bundle under "value", the key NewsItemHandler reads. loadNewsArticle starts it on a new Thread,
 * which keeps the network call off the UI thread.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.zenmelia.browser.data.TextLoader;

class ContentFetchTask implements Runnable {
    final WebBrowserFragment webFragment;
    final String articleUrl;
    final Handler resultHandler;

    ContentFetchTask(WebBrowserFragment fragment, String articleUrl, Handler handler) {
        this.webFragment = fragment;
        this.articleUrl = articleUrl;
        this.resultHandler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("value", new TextLoader().fetchText(articleUrl));
        msg.setData(bundle);
        resultHandler.sendMessage(msg);
    }
}
