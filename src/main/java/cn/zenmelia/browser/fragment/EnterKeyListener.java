package cn.zenmelia.browser.fragment;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
    final WebBrowserFragment webFragment;

    EnterKeyListener(WebBrowserFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the down event of Enter submits, so one press adds one page. Returning false lets
        // the EditText still handle the key.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.webFragment.submitSearchUrl();
        }
        return false;
    }
}
