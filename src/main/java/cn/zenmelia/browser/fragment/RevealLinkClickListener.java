/*
 * Click listener tied to one link item map, built with the LinkTitlesFragment that shows it.
 */
package cn.zenmelia.browser.fragment;

import android.view.View;

import cn.zenmelia.browser.activity.MainActivity;

import java.util.HashMap;

/**
 * A click hides the link titles reveal, then opens the item's "url" entry. The host activity must
 * be MainActivity or the cast fails.
 */
class RevealLinkClickListener implements View.OnClickListener{
    final LinkTitlesFragment fragment;
    final HashMap item;

    RevealLinkClickListener(LinkTitlesFragment fragment, HashMap item) {
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * getActivity is called once for each call, so both reach whatever activity hosts the fragment
     * at that moment; a missing "url" entry passes null to openUrl.
     */
    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.getActivity()).hideLinkTitlesReveal();
        ((MainActivity) fragment.getActivity()).openUrl((String) item.get("url"));
    }
}
