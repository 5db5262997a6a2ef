/*
 * Passes select-all clicks to toggleSelectAll only while the fragment is in edit mode; other
 * clicks are ignored.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class FavoriteSelectAllClickListener implements View.OnClickListener {
    final FavoriteFragment fragment;

    FavoriteSelectAllClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.editing) {
            fragment.toggleSelectAll();
        }
    }
}
