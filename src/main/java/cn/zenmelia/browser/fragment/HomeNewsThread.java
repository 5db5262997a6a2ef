/*
 * Fetches the first home-feed page on a background thread and posts the raw text to the handler
 * under "value". It is the home twin of CategoryNewsThread.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class HomeNewsThread extends Thread {
    final NewsFragment fragment;
    final Handler handler;

    HomeNewsThread(NewsFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        String jsonTxt;
        String catid = fragment.categoryId;
        // The home category "1" is fetched with the user's preferred category ids instead.
        if(catid.equals("1")) catid = fragment.preferredCatId;
        jsonTxt = fragment.textLoader.fetchText("http://api.news.example/index.php?m=ver1&a=hawar&catid=" + catid);
        // Caches only replies longer than 200 characters, the threshold HomeNewsHandler uses to
        // decide whether to fall back to the cache.
        if(jsonTxt.length() > 200){
            fragment.cache.put("home_news", jsonTxt);
        }
        bundle.putString("value", jsonTxt);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
