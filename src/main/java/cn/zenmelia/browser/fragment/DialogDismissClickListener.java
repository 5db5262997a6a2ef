/*
 * Dismisses the dialog passed to the constructor each time the view it is attached to is clicked,
 * leaving the fragment untouched.
 */
package cn.zenmelia.browser.fragment;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final WebBrowserFragment fragment;
    final Dialog dialog;

    DialogDismissClickListener(WebBrowserFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
