package cn.zenmelia.browser.fragment;

import android.view.View;

import cn.zenmelia.browser.util.AppConfig;

class SiteOffsetLongPressListener implements View.OnLongClickListener {
    final BestLinksFragment siteFragment;
    final int startIndex;
    final int column;

    SiteOffsetLongPressListener(BestLinksFragment siteFragment, int startIndex, int column) {
        this.siteFragment = siteFragment;
        this.startIndex = startIndex;
        this.column = column;
    }

    @Override
    public boolean onLongClick(View view) {
        // Only links after the AppConfig.bestLinks entries, and not the last link, enter delete
        // mode; with 4 such entries, that is index 4 to size-2.
        if (startIndex + column > AppConfig.bestLinks.size() - 1 && startIndex + column != siteFragment.links.size() - 1) {
            siteFragment.deleteMode = true;
            siteFragment.showDeleteIcons();
            siteFragment.showDeletePanel();
        }
        return false;
    }
}
