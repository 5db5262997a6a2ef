/*
 * Fetches the extra site list for one site id on a background thread. It posts the raw text to the
 * given Handler inside a Message bundle under "value", the key CategoryLinksHandler reads.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CategoryLinksFetchThread extends Thread {
    final CategoryLinksFragment fragment;
    final String siteId;
    final Handler handler;

    CategoryLinksFetchThread(CategoryLinksFragment fragment, String siteId, Handler handler) {
        this.fragment = fragment;
        this.siteId = siteId;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // siteId is appended to the query exactly as given.
        bundle.putString("value", fragment.textLoader.fetchText("http://api.example/index.php?m=ver1&a=site_list_more&siteid=" + siteId));
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
