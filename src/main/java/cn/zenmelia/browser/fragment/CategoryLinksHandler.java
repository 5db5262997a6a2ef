/*
 * Receives fetched category-link text on the handler's thread. It keeps a per-category copy under
 * "cat_links" plus the id, then parses the text into fragment.category and redraws the category.
 */
package cn.zenmelia.browser.fragment;

import android.os.Handler;
import android.os.Message;

class CategoryLinksHandler extends Handler {
    final CategoryLinksFragment fragment;
    final String categoryId;

    CategoryLinksHandler(CategoryLinksFragment fragment, String categoryId) {
        this.fragment = fragment;
        this.categoryId = categoryId;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = msg.getData().getString("value");
        // a short response is treated as a failed request; fall back to the cached copy
        if (result.length() < 300) {
            result = fragment.cacheManager.get("cat_links" + categoryId);
        } else {
            // A reply of 300 characters or more replaces the cached copy for this category.
            fragment.cacheManager.put("cat_links" + categoryId, result);
        }
        // A cache miss returns null, so an empty string is parsed instead.
        if (result == null) {
            result = "";
        }
        fragment.category = fragment.jsonParser.parseSiteInfo(result);
        fragment.renderCategory();
    }
}
