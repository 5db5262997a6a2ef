/*
 * Turns the text posted by CategoryNewsThread into the visible list. Short replies are swapped for
 * the cached copy of that category before parsing.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CategoryNewsHandler extends Handler {
    final NewsFragment fragment;

    CategoryNewsHandler(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        String jsonTxt = bundle.getString("value");
        // A short response is treated as a failed load; use the cached copy
        if(jsonTxt.length() < 200){
            // Reads the key CategoryNewsThread writes, which uses the raw categoryId, not the
            // substituted preferred id.
            jsonTxt = fragment.cache.get("news_list" + fragment.categoryId);
        }
        // The parsed list becomes newsItems, and showList binds it. Later load-more passes can
        // then append to the same list.
        fragment.newsItems = fragment.newsParser.parseNews(jsonTxt);
        fragment.showList(fragment.newsItems);
    }
}
