/*
 * Exit button of a splash dialog. It dismisses the dialog first and then finishes the splash
 * activity, so the app leaves from that screen.
 */
package cn.zenmelia.browser.activity;

import android.app.Dialog;
import android.view.View;

class DialogExitListener implements View.OnClickListener {
    final SplashActivity splash;
    final Dialog dialog;

    DialogExitListener(SplashActivity activity, Dialog dialog) {
        this.splash = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.splash.finish();
    }
}
