/*
 * Confirm button of the clear-data dialog. It opens a DatabaseHelper on the settings activity,
 * clears favorites, history and news in that order, and only then closes the dialog.
 */
package cn.zenmelia.browser.activity;

import android.app.Dialog;
import android.view.View;

import cn.zenmelia.browser.database.DatabaseHelper;

class ClearDataConfirmListener implements View.OnClickListener {
    final SettingsActivity settings;
    final Dialog dialog;

    ClearDataConfirmListener(SettingsActivity activity, Dialog dialog) {
        this.settings = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DatabaseHelper helper = new DatabaseHelper(this.settings);
        helper.clearFavorites();
        helper.clearHistory();
        helper.clearNews();
        this.dialog.dismiss();
    }
}
