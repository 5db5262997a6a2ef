/*
 * Click handler for one bookmark tab, bound to its page index. It highlights that tab and moves
 * the pager to the same page.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class BookmarkTabClickListener implements View.OnClickListener {
    final BookmarksActivity bookmarks;
    final int position;

    BookmarkTabClickListener(BookmarksActivity activity, int i) {
        this.bookmarks = activity;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.bookmarks.highlightTab(this.position);
        this.bookmarks.pager.setCurrentItem(this.position);
    }
}
