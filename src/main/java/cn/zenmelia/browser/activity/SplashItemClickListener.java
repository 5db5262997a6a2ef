/*
 * Click handler bound to one category row on the splash screen. It toggles that fixed position
 * through toggleCategory.
 */
package cn.zenmelia.browser.activity;

import android.view.View;

class SplashItemClickListener implements View.OnClickListener {
    final SplashActivity splash;
    final int position;

    SplashItemClickListener(SplashActivity activity, int i) {
        this.splash = activity;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.splash.toggleCategory(this.position);
    }
}
