/*
 * Opens the bookmark's "url" when its row is tapped, but only outside edit mode, so taps made
 * while picking rows to delete do nothing.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

import java.util.HashMap;

class BookmarkItemOpenListener implements View.OnClickListener {
    final BookmarkFragment fragment;
    final HashMap item;

    BookmarkItemOpenListener(BookmarkFragment fragment, HashMap item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.editing) {
            fragment.openUrl((String) item.get("url"));
        }
    }
}
