/*
 * Click listener for one best-links tile that reads the tile's map: an "add" tile opens the add
 * panel, any other tile opens its "url" through the fragment.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

import java.util.HashMap;

class BestLinkClickListener implements View.OnClickListener {
    final BestLinksFragment siteFragment;
    final HashMap itemData;

    BestLinkClickListener(BestLinksFragment siteFragment, HashMap itemData) {
        this.siteFragment = siteFragment;
        this.itemData = itemData;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored entirely while delete mode is on.
        if (!siteFragment.deleteMode) {
            // The url is read before the type check; for an "add" tile it is fetched but never
            // used.
            final String linkUrl = (String) itemData.get("url");
            // A missing type entry throws here; "add" items open an empty add panel instead of a
            // URL.
            if (((String) itemData.get("type")).equals("add")) {
                siteFragment.showAddPanel("");
                return;
            }
            siteFragment.openUrl(linkUrl);
        }
    }
}
