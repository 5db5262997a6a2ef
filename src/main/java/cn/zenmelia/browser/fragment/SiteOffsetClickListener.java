package cn.zenmelia.browser.fragment;

import android.view.View;

class SiteOffsetClickListener implements View.OnClickListener {
    final BestLinksFragment siteFragment;
    final int startIndex;
    final int column;

    SiteOffsetClickListener(BestLinksFragment siteFragment, int startIndex, int column) {
        this.siteFragment = siteFragment;
        this.startIndex = startIndex;
        this.column = column;
    }

    @Override
    public void onClick(View view) {
        // The link index is the sum of both fields, e.g. start 8 and column 3 remove link 11.
        siteFragment.removeLink(startIndex + column);
    }
}
