/*
 * Receives article HTML from ContentFetchTask on the thread that created it. It builds a news
 * history entry with the URL, the id taken from the URL, the page title, the first image and the
 * time in milliseconds, then inserts the entry after the current one and loads it.
 */
package cn.zenmelia.browser.fragment;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.HashMap;

class NewsItemHandler extends Handler {
    final WebBrowserFragment webFragment;
    final String articleUrl;

    NewsItemHandler(WebBrowserFragment fragment, String articleUrl) {
        this.webFragment = fragment;
        this.articleUrl = articleUrl;
    }

    @Override
    public void handleMessage(Message msg) {
        String htmlContent = msg.getData().getString("value");

        HashMap<String, String> page = new HashMap<>();
        page.put("type", "news");
        page.put("url", articleUrl);
        page.put("id", webFragment.extractIdFromUrl(articleUrl));
        String title = webFragment.extractTitle(htmlContent);
        // An empty title is replaced by a fixed fallback title.
        page.put("title", title.length() > 0 ? title : "Example tori");
        page.put("thumb", webFragment.extractThumbnail(htmlContent));
        page.put("updatetime", "" + Calendar.getInstance().getTimeInMillis());

        // At the last entry the page is appended. Otherwise it is inserted after the current index
        // and later entries are kept. Example: [A, B, C] at index 0 becomes [A, N, B, C] at index
        // 1.
        if (webFragment.currentIndex == webFragment.history.size() - 1) {
            webFragment.history.add(page);
        } else {
            webFragment.history.add(webFragment.currentIndex + 1, page);
        }
        webFragment.currentIndex++;
        webFragment.loadCurrentPage();
    }
}
