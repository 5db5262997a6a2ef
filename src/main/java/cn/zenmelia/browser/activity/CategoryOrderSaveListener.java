/*
 * Save button for the category ordering screen. It hands all of the work to saveAndExit.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class CategoryOrderSaveListener implements View.OnClickListener {
    final CategoryOrderActivity activity;

    CategoryOrderSaveListener(CategoryOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.saveAndExit();
    }
}
