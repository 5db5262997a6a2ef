package cn.zenmelia.browser.activity;

import android.view.View;

class BookmarkActionClickListener implements View.OnClickListener {
    final BookmarksActivity bookmarks;

    BookmarkActionClickListener(BookmarksActivity activity) {
        this.bookmarks = activity;
    }

    @Override
    public void onClick(View view) {
        this.bookmarks.closeActivity();
    }
}
