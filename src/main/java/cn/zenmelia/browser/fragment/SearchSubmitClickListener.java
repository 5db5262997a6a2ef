/*
 * Holds a WebBrowserFragment reference and forwards clicks to it, so the submit behaviour lives in
 * the fragment.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

/**
 * Click handler that ignores the clicked view and always calls the fragment's submitSearchUrl.
 */
class SearchSubmitClickListener implements View.OnClickListener {
    final WebBrowserFragment fragment;

    SearchSubmitClickListener(WebBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submitSearchUrl();
    }
}
