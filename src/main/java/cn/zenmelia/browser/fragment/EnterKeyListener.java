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
        // Key code 66 is KeyEvent.KEYCODE_ENTER; only its down event submits, so one press adds one
        // page. Returning false lets the EditText still handle the key.
        if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.webFragment.submitSearchUrl();
        }
        return false;
    }
}
