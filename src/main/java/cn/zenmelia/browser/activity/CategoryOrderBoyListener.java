/*
 * Click listener that sets the CategoryOrderActivity's gender to 0 before calling
 * showWithAnimation, so that call sees the new value.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class CategoryOrderBoyListener implements View.OnClickListener {
    final CategoryOrderActivity activity;

    CategoryOrderBoyListener(CategoryOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.gender = 0;
        this.activity.showWithAnimation();
    }
}
