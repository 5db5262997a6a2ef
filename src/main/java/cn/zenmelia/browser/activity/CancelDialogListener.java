/*
 * Cancel button for a settings dialog. Closing the dialog is its only effect, so nothing the
 * dialog offered is applied.
 */
package cn.zenmelia.browser.activity;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final SettingsActivity settings;
    final Dialog dialog;

    CancelDialogListener(SettingsActivity activity, Dialog dialog) {
        this.settings = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
