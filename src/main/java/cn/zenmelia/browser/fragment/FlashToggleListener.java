/*
 * Click listener that forwards every click to toggleFlash on the QRScannerFragment it holds, so
 * the fragment alone keeps the flash state.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

class FlashToggleListener implements View.OnClickListener {
    final QRScannerFragment fragment;

    FlashToggleListener(QRScannerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A click only toggles the flash; it does not start the scanner.
     */
    @Override
    public void onClick(View v) {
        fragment.toggleFlash();
    }
}
