/*
 * Keeps the activity's home button in step with scrolling. It flips NewsFragment.navHidden and the
 * button when the first visible row leaves or returns to position 0.
 */
package cn.zenmelia.browser.fragment;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final NewsFragment fragment;

    ScrollListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
        // navHidden records the last state sent, so the activity is called only on a change, not
        // on every scroll callback.
        if(fragment.navHidden){
            if(firstVisibleItem == 0) {
                fragment.navHidden = false;
                fragment.mainActivity.setHomeButtonHome();
            }
        }else{
            if(firstVisibleItem > 0) {
                fragment.navHidden = true;
                fragment.mainActivity.setHomeButtonList();
            }
        }
    }
}
