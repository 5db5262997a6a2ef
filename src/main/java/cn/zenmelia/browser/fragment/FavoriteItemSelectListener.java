/*
 * Toggles one row's selection in FavoriteFragment. It flips selectedStates at the index fixed when
 * the row was built, then swaps the clicked icon's image. Finally it labels the delete button
 * delete if any row is selected, or cancel if none is.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;
import android.widget.ImageView;

import cn.zenmelia.browser.R;

class FavoriteItemSelectListener implements View.OnClickListener {
    final FavoriteFragment fragment;
    final int index;

    FavoriteItemSelectListener(FavoriteFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        fragment.selectedStates[index] = !fragment.selectedStates[index];
        ((ImageView) view).setImageResource(fragment.selectedStates[index] ? R.drawable.delete_selected : R.drawable.delete_unselected);
        boolean hasSelection = fragment.hasSelection();
        fragment.deleteButton.setText(fragment.getResources().getText(hasSelection ? R.string.delete : R.string.cancel));
    }
}
