/*
 * Turns the text posted by HomeNewsThread into the visible list. A short reply is replaced by the
 * cached "home_news" copy before parsing.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class HomeNewsHandler extends Handler {
    final NewsFragment fragment;

    HomeNewsHandler(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        String jsonTxt = bundle.getString("value");
        // A short response is treated as a failed load; use the cached copy
        if(jsonTxt.length() < 200){
            // Same key HomeNewsThread and loadNews write for the home feed.
            jsonTxt = fragment.cache.get("home_news");
        }
        // Replacing newsItems here lets later load-more passes append to the list the adapter
        // holds.
        fragment.newsItems = fragment.newsParser.parseNews(jsonTxt);
        fragment.showList(fragment.newsItems);
    }
}
