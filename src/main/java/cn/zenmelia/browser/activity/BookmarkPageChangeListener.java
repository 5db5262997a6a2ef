/*
 * Keeps the bookmark tab strip in step with swiping. When the pager settles on a page, the
 * matching tab is highlighted; scroll progress and scroll state changes are ignored.
 */
package cn.zenmelia.browser.activity;

import android.support.v4.view.ViewPager;

class BookmarkPageChangeListener implements ViewPager.OnPageChangeListener {
    final BookmarksActivity bookmarks;

    BookmarkPageChangeListener(BookmarksActivity activity) {
        this.bookmarks = activity;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        this.bookmarks.highlightTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
