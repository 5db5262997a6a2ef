/*
 * Counterpart of SelectGenderOneListener that sets gender to 0. It then shows the category
 * progress indicator and calls checkCategoriesReady.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class SelectGenderZeroListener implements View.OnClickListener {
    final SplashActivity splash;

    SelectGenderZeroListener(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void onClick(View view) {
        this.splash.gender = 0;
        this.splash.catsProgress.setVisibility(View.VISIBLE);
        this.splash.checkCategoriesReady();
    }
}
