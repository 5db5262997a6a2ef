/*
 * Worker-thread body for pull-to-refresh. It resets to page 1, reloads through loadNews, then
 * posts MSG_REFRESH so AdapterHandler binds a new adapter.
 */
package cn.zenmelia.browser.fragment;

import android.os.Message;

class RefreshRunnable implements Runnable {
    final NewsFragment fragment;

    RefreshRunnable(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Resetting first makes loadNews take its page-1 path: replace the list, cache the text or
        // fall back to the cache.
        fragment.page = 1;
        fragment.loadNews();

        Message message = new Message();
        message.what = NewsFragment.MSG_REFRESH;
        fragment.handler.sendMessage(message);
    }
}
