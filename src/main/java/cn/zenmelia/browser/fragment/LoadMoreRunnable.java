/*
 * Worker-thread body for load-more. It advances the page, fetches and appends through loadNews,
 * then posts MSG_LOAD_MORE so AdapterHandler notifies the adapter.
 */
package cn.zenmelia.browser.fragment;

import android.os.Message;

class LoadMoreRunnable implements Runnable {
    final NewsFragment fragment;

    LoadMoreRunnable(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Must precede loadNews, which reads page. If the page comes back empty, loadNews steps it
        // back.
        fragment.page++;
        fragment.loadNews();

        Message message = new Message();
        message.what = NewsFragment.MSG_LOAD_MORE;
        fragment.handler.sendMessage(message);
    }
}
