package cn.zenmelia.browser.widget;

import android.view.View;

/**
 * Forwards clicks on the tabs to the pager and reports a click on the tab that is already selected.
 */
class TabClickListener implements View.OnClickListener {

    final PagerSlidingTabStrip owner;

    TabClickListener(PagerSlidingTabStrip tabStrip) {
        owner = tabStrip;
    }

    @Override
    public void onClick(View v) {
        PagerSlidingTabStrip.TabView tabView = (PagerSlidingTabStrip.TabView) v;
        // Read before setCurrentItem, so a click on the tab already shown can be told apart from a
        // switch.
        final int preIndex = owner.viewPager.getCurrentItem();
        final int curIndex = tabView.getTabIndex();
        owner.viewPager.setCurrentItem(curIndex);
        if (preIndex ==  curIndex && owner.tabReselectedListener != null) {
            owner.tabReselectedListener.onTabReselected(curIndex);
        }
    }
}
