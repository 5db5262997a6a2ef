/*
 * Closes the QR scanner: the activity hides it, then the fragment's onDestroy is run.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class ScannerCloseListener implements View.OnClickListener {
    final QRScannerFragment fragment;

    ScannerCloseListener(QRScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.hideQrScanner();
        fragment.onDestroy();
    }
}
