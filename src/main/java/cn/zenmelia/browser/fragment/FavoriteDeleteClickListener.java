/*
 * Drives FavoriteFragment's delete button. The first click enters edit mode, and a click while
 * editing deletes the selected articles. Clicks do nothing while deleteEnabled is false.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class FavoriteDeleteClickListener implements View.OnClickListener {
    final FavoriteFragment fragment;

    FavoriteDeleteClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.deleteEnabled) {
            if (fragment.editing) {
                fragment.deleteSelected();
            } else {
                fragment.enterEditMode();
            }
        }
    }
}
