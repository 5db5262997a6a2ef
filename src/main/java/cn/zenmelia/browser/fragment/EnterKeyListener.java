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
        // Key code 66 is KeyEvent.KEYCODE_ENTER. Returning false lets the EditText still handle
        // the key.
        if (keyCode == 66) {
            this.webFragment.submitSearchUrl();
        }
        return false;
    }
}
