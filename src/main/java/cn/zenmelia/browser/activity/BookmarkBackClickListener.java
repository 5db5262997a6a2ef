/*
 * Click listener that calls closeActivity on the BookmarksActivity it was built with, whatever
 * view was clicked.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class BookmarkBackClickListener implements View.OnClickListener {
    final BookmarksActivity bookmarks;

    BookmarkBackClickListener(BookmarksActivity activity) {
        this.bookmarks = activity;
    }

    @Override
    public void onClick(View view) {
        this.bookmarks.closeActivity();
    }
}
