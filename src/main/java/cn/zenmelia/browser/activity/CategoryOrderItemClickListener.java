/*
 * Click handler bound to one row of the category ordering screen. It passes its fixed position to
 * toggleCategory, so that index must match the row it is attached to.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class CategoryOrderItemClickListener implements View.OnClickListener {
    final CategoryOrderActivity activity;
    final int position;

    CategoryOrderItemClickListener(CategoryOrderActivity activity, int i) {
        this.activity = activity;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleCategory(this.position);
    }
}
