/*
 * Click listener that sets the CategoryOrderActivity's gender to 1 before calling
 * showWithAnimation, so that call sees the new value.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class CategoryOrderGirlListener implements View.OnClickListener {
    final CategoryOrderActivity activity;

    CategoryOrderGirlListener(CategoryOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.gender = 1;
        this.activity.showWithAnimation();
    }
}
