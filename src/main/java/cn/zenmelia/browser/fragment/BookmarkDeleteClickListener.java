/*
 * Drives BookmarkFragment's delete button. The first click enters edit mode, and a click while
 * editing deletes the selected rows. Clicks do nothing while deleteEnabled is false.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class BookmarkDeleteClickListener implements View.OnClickListener {
    final BookmarkFragment fragment;

    BookmarkDeleteClickListener(BookmarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.deleteEnabled) {
            if (fragment.editing) {
                fragment.deleteSelected();
            } else {
                fragment.enterEditMode();
            }
        }
    }
}
