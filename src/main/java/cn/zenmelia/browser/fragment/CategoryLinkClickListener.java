package cn.zenmelia.browser.fragment;

import android.view.View;

import cn.zenmelia.browser.activity.MainActivity;

import java.util.HashMap;

class CategoryLinkClickListener implements View.OnClickListener {
    final CategoryLinksFragment fragment;
    final HashMap item;

    CategoryLinkClickListener(CategoryLinksFragment fragment, HashMap item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        // Closes the category panel, then opens the link; the host must be MainActivity or the
        // cast throws.
        activity.hideCatLinks();
        activity.openUrl((String) item.get("url"));
    }
}
