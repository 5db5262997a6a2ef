/*
 * Finishes a pull-to-refresh or load-more pass once the worker thread has posted its result. It
 * runs on the looper of the thread that built the handler together with NewsFragment, not on the
 * worker thread.
 */
package cn.zenmelia.browser.fragment;

import android.os.Handler;
import android.os.Message;

import cn.zenmelia.browser.adapter.NewsAdapter;

class AdapterHandler extends Handler {
    final NewsFragment fragment;

    AdapterHandler(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: refreshed, 2: more items loaded
        if(msg.what == NewsFragment.MSG_REFRESH) {
            // A refresh replaced newsItems with a new list, so a new adapter must be bound. Only
            // notifying the old adapter would keep showing the old list.
            fragment.adapter = new NewsAdapter(fragment.getActivity(), fragment.newsItems, fragment.adPositions);
            fragment.listView.setAdapter(fragment.adapter);
        }else{
            // Load-more appended to newsItems in place, so the existing adapter only needs to
            // redraw.
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.finishLoading();
    }
}
