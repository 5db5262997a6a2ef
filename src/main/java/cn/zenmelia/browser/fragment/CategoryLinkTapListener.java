package cn.zenmelia.browser.fragment;

import android.view.View;

import cn.zenmelia.browser.activity.MainActivity;

import java.util.HashMap;

class CategoryLinkTapListener implements View.OnClickListener {
    final CategoryLinksFragment fragment;
    final HashMap item;

    CategoryLinkTapListener(CategoryLinksFragment fragment, HashMap item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        // Same flow as a category link click: hide the panel first, then open the URL; the host
        // must be MainActivity.
        activity.hideCatLinks();
        activity.openUrl((String) item.get("url"));
    }
}
