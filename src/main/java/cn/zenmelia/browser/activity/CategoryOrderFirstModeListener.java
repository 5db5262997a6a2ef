package cn.zenmelia.browser.activity;

import android.view.View;

class CategoryOrderFirstModeListener implements View.OnClickListener {
    final CategoryOrderActivity activity;

    CategoryOrderFirstModeListener(CategoryOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.gender = 0;
        this.activity.showWithAnimation();
    }
}
