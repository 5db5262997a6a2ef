/*
 * Fetches the first news page for the fragment's category on a background thread. It posts the raw
 * text to the given handler in a Bundle under "value".
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CategoryNewsThread extends Thread {
    final NewsFragment fragment;
    final Handler handler;

    CategoryNewsThread(NewsFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        String jsonTxt;
        String catid = fragment.categoryId;
        // Category "1" fetches the preferred category ids read in NewsFragment.onCreate.
        if(catid.equals("1")) catid = fragment.preferredCatId;
        jsonTxt = fragment.textLoader.fetchText("http://api.news.example/index.php?m=ver1&a=hawar&catid=" + catid);
        // Only replies longer than 200 characters are cached. The handler's fallback starts below
        // 200, so a reply of exactly 200 characters is neither cached nor replaced.
        if(jsonTxt.length() > 200){
            fragment.cache.put("news_list" + fragment.categoryId, jsonTxt);
        }
        bundle.putString("value", jsonTxt);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
