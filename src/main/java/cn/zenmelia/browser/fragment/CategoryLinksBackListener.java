/*
 * Click listener that hides the category links by calling hideCatLinks on the MainActivity hosting
 * the CategoryLinksFragment.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

import cn.zenmelia.browser.activity.MainActivity;

class CategoryLinksBackListener implements View.OnClickListener {
    final CategoryLinksFragment fragment;

    CategoryLinksBackListener(CategoryLinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The host activity must be MainActivity, or this cast throws ClassCastException.
        MainActivity activity = (MainActivity) fragment.getActivity();
        // When the fragment is detached, getActivity gives null and this call throws.
        activity.hideCatLinks();
    }
}
