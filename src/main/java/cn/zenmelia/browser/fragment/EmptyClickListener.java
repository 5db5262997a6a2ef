/*
 * Click listener whose onClick body is empty, so a click on its view runs no action.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final QRScannerFragment fragment;

    EmptyClickListener(QRScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

    }
}
