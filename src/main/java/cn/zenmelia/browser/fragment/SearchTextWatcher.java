/*
 * TextWatcher on the address box whose only work is in afterTextChanged; the before and on-change
 * callbacks do nothing.
 */
package cn.zenmelia.browser.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the url hint in place of the clear button while the address box is blank, as
 * loadCurrentPage does, and the clear button otherwise.
 */
class SearchTextWatcher implements TextWatcher {
    final WebBrowserFragment webFragment;

    SearchTextWatcher(WebBrowserFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming first makes whitespace-only text count as blank: "  " shows the hint, while "
        // a" shows the clear button. Exactly one of the two views is visible after every edit.
        if (s.toString().trim().length() == 0) {
            this.webFragment.urlHintText.setVisibility(View.VISIBLE);
            this.webFragment.clearImage.setVisibility(View.GONE);
        } else {
            this.webFragment.urlHintText.setVisibility(View.GONE);
            this.webFragment.clearImage.setVisibility(View.VISIBLE);
        }
    }
}
