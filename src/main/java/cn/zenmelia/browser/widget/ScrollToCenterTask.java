/*
 * Runnable that smoothly scrolls PagerSlidingTabStrip to centre one tab, then clears the strip's
 * pendingScrollTask.
 */
package cn.zenmelia.browser.widget;

import android.view.View;

class ScrollToCenterTask implements Runnable {

    final PagerSlidingTabStrip owner;
    final View target;

    ScrollToCenterTask(PagerSlidingTabStrip tabStrip, View tv) {
        owner = tabStrip;
        target = tv;
    }

    @Override
    public void run() {
        // E.g. tab left 300, width 100, strip 400: 300 - 150 = 150.
        final int scrollAmount = target.getLeft() - (owner.getWidth() - target.getWidth())/2;
        owner.smoothScrollTo(scrollAmount, 0);
        owner.pendingScrollTask = null;
    }
}
