/*
 * Confirm button of the main screen's exit dialog. It closes the dialog before it finishes
 * MainActivity.
 */
package cn.zenmelia.browser.activity;

import android.app.Dialog;
import android.view.View;

class MainExitDialogListener implements View.OnClickListener {
    final MainActivity main;
    final Dialog dialog;

    MainExitDialogListener(MainActivity activity, Dialog dialog) {
        this.main = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.main.finish();
    }
}
