/*
 * Empties the fragment's search field when the attached view is tapped.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final WebBrowserFragment webFragment;

    ClearClickListener(WebBrowserFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // setText also fires any text watcher attached to the field.
        this.webFragment.searchInput.setText("");
    }
}
