/*
 * Sets the splash gender to 1, which the ad request later sends. It then shows the category
 * progress indicator and calls checkCategoriesReady.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class SelectGenderOneListener implements View.OnClickListener {
    final SplashActivity splash;

    SelectGenderOneListener(SplashActivity activity) {
        this.splash = activity;
    }

    @Override
    public void onClick(View view) {
        this.splash.gender = 1;
        this.splash.catsProgress.setVisibility(View.VISIBLE);
        this.splash.checkCategoriesReady();
    }
}
