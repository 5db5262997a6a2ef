/*
 * Turns WebView scroll changes into search bar moves. A step of more than 5 dp down the page hides
 * the bar, and one up the page shows it, unless the direction just reversed or the lock is set.
 */
package cn.zenmelia.browser.fragment;

import cn.zenmelia.browser.widget.ObservableWebView;

class WebScrollListener implements ObservableWebView.ScrollCallback {
    final WebBrowserFragment webFragment;

    WebScrollListener(WebBrowserFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        int delta = oldY - y;
        // Non-negative product means the scroll direction has not reversed
        int directionChange = webFragment.scrollDelta * delta;
        webFragment.scrollDelta = delta;
        if (directionChange >= 0 && !webFragment.scrollLocked) {
            // Example at 320 dpi: the threshold is 10 px, so y going from 100 to 112 gives -12 and
            // hides the bar, while 112 to 100 gives 12 and shows it.
            if (oldY - y < (-webFragment.dpToPx(5))) {
                webFragment.scrollLocked = true;
                webFragment.hideSearchBar();
            } else if (oldY - y > webFragment.dpToPx(5)) {
                webFragment.scrollLocked = true;
                webFragment.showSearchBar();
            }
            // Runs even when no threshold was crossed, posting another delayed unlock each time.
            webFragment.scheduleScrollUnlock();
        }
    }
}
