/*
 * Passes select-all clicks to toggleSelectAll only while the fragment is in edit mode; other
 * clicks are ignored.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class BookmarkSelectAllClickListener implements View.OnClickListener {
    final BookmarkFragment fragment;

    BookmarkSelectAllClickListener(BookmarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.editing) {
            fragment.toggleSelectAll();
        }
    }
}
