/*
 * Lists every category as a titled block with its first links in rows and a per-category "more"
 * control. Loading is lazy: setUserVisibleHint calls loadContent once the fragment is visible and
 * its view exists, as long as needsLoad is still set. loadContent starts a fetch thread with a
 * handler bound to this fragment; renderCategories later reads the categories field, clears the
 * container and builds one block per category, using four-link rows on screens with density of at
 * least 3.0 and three-link rows otherwise. needsLoad is cleared only by a render that has data, so
 * until then each visible hint starts another fetch.
 */
package cn.zenmelia.browser.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.model.Category;
import cn.zenmelia.browser.widget.StickyScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkTitlesFragment extends Fragment {

    private LinearLayout container;
    TextLoader textLoader;
    JsonParser jsonParser;
    AppCacheManager cacheManager;

    /**
     * Starts true so the first visible hint that finds a view triggers a fetch.
     */
    private boolean needsLoad = true;
    private boolean visible;
    /**
     * Not assigned in this class; renderCategories returns early while it is null or empty.
     */
    ArrayList<Category> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textLoader = new  TextLoader();
        jsonParser = new  JsonParser();
        cacheManager = AppCacheManager.getInstance(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible =  isVisibleToUser;
        View view = getView();
        // getView() is null before onCreateView has run, so a hint that arrives earlier loads
        // nothing here.
        if(visible && needsLoad && view!=null){
            loadContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        View view = inflater.inflate(R.layout.fragment_link_titles, container, false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.view_statusbar).setVisibility(View.VISIBLE);
        }

        StickyScrollView scrollView = (StickyScrollView)view.findViewById(R.id.scroll);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        this.container = (LinearLayout)view.findViewById(R.id.lyt_links);
        view.findViewById(R.id.lyt_close).setOnClickListener(new LinkTitlesCloseListener(this));
        return view;
    }

    public void loadContent(){
        startLoadTask();
    }

    private void startLoadTask(){
        LinkTitlesHandler  handler = new LinkTitlesHandler(this);
        // The thread starts immediately and receives the handler, so this returns without waiting
        // for data.
        new FetchSiteListThread(this,handler).start();
    }


    /**
     * Each open loads the list again, so the container is cleared before the categories are added.
     */
    final void renderCategories(){
        if(categories==null ||  categories.size()==0){
            return;
        }
        // Cleared only after non-empty data, so a null or empty result leaves loading enabled for
        // the next visible hint.
        needsLoad = false;
        container.removeAllViews();
        for(int pos=0; pos<categories.size();pos++){
            Category category = categories.get(pos);
            final String categoryId = category.id;
            // Each block is inflated without a parent and added with the container's default
            // layout parameters.
            View linkItemListView= LayoutInflater.from(getActivity()).inflate(R.layout.item_cat_lyt, null);

            TextView titleTextView = (TextView)linkItemListView.findViewById(R.id.tv_cat_title);
            LinearLayout linkContainer = (LinearLayout)linkItemListView.findViewById(R.id.lyt_links);
            titleTextView.setText(category.title);
            if(AppConfig.screenDensity>=3.0f) {
                addFourItemRows(linkContainer,category.links);
            }else {
                addThreeItemRows(linkContainer,category.links);
            }
            // The listener keeps this block's category id, so each "more" control is tied to its
            // own category.
            linkItemListView.findViewById(R.id.tv_cat_links_more).setOnClickListener(new MoreLinksClickListener(this,categoryId));
            container.addView( linkItemListView );
        }
    }


    private void addFourItemRows(LinearLayout linkContainer,ArrayList<HashMap<String,String>> links) {
        // Example with 10 links: rows start at 0, 4 and 8, and the third row fills slots 0 and 1
        // with links 8 and 9.
        int linkCount = links.size()>20? 15 : links.size();
        // Each row reads up to four consecutive links; a last row with fewer links leaves its
        // other slots empty.
        for (int i=0;i<linkCount;i+=4) {
            View linkItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_links_lyt4, null);

            // Slot 0 is always filled because i stays below linkCount, which never exceeds the
            // list size.
            final HashMap<String,String> linkItem0 = links.get(i);
            TextView linkBtn0 = (TextView)linkItemView.findViewById(R.id.tv_item_0);
            linkBtn0.setText(linkItem0.get("title"));
            linkBtn0.setOnClickListener(new SiteLinkClickListener(this,linkItem0));

            if (i+1 < links.size()) {
                final HashMap<String,String> linkItem1 = links.get(i+1);
                // Separators become visible only for filled slots from the second on, so a short
                // last row shows none past its last link.
                linkItemView.findViewById(R.id.sep_1).setVisibility(View.VISIBLE);
                TextView linkBtn1 = (TextView)linkItemView.findViewById(R.id.tv_item_1);
                linkBtn1.setText(linkItem1.get("title"));
                linkBtn1.setOnClickListener(new SiteTitleClickListener(this,linkItem1));
            }

            if (i+2 < links.size()) {
                final HashMap<String,String> linkItem2 = links.get(i+2);
                linkItemView.findViewById(R.id.sep_2).setVisibility(View.VISIBLE);
                TextView linkBtn2 = (TextView)linkItemView.findViewById(R.id.tv_item_2);
                linkBtn2.setText(linkItem2.get("title"));
                linkBtn2.setOnClickListener(new SiteItemClickListener(this,linkItem2));
            }

            if (i+3 < links.size()) {
                final HashMap<String,String> linkItem3 = links.get(i+3);
                linkItemView.findViewById(R.id.sep_3).setVisibility(View.VISIBLE);
                TextView linkBtn3 = (TextView)linkItemView.findViewById(R.id.tv_item_3);
                linkBtn3.setText(linkItem3.get("title"));
                linkBtn3.setOnClickListener(new SiteEntryClickListener(this,linkItem3));
            }

            linkContainer.addView( linkItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        }
    }


    private void addThreeItemRows(LinearLayout linkContainer,ArrayList<HashMap<String,String>> links) {
        // Past 15 links exactly 15 are shown, as rows starting at 0, 3, 6, 9 and 12 are all full;
        // 16 links, for example, still give five rows.
        int linkCount = links.size()>15? 15 : links.size();
        // Each row reads up to three consecutive links; a last row with fewer links leaves its
        // other slots empty.
        for (int i=0;i<linkCount;i+=3) {
            View linkItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_links_lyt3, null);
            final HashMap<String,String> linkItem0 = links.get(i);
            TextView linkBtn0 = (TextView)linkItemView.findViewById(R.id.tv_item_0);
            linkBtn0.setText(linkItem0.get("title"));
            linkBtn0.setOnClickListener(new RevealLinkClickListener(this,linkItem0));

            if (i+1 < links.size()) {
                final HashMap<String,String> linkItem1 = links.get(i+1);
                linkItemView.findViewById(R.id.sep_1).setVisibility(View.VISIBLE);
                TextView linkBtn1 = (TextView)linkItemView.findViewById(R.id.tv_item_1);
                linkBtn1.setText(linkItem1.get("title"));
                linkBtn1.setOnClickListener(new SiteButtonClickListener(this,linkItem1));
            }

            if (i+2 < links.size()) {
                final HashMap<String,String> linkItem2 = links.get(i+2);
                linkItemView.findViewById(R.id.sep_2).setVisibility(View.VISIBLE);
                TextView linkBtn2 = (TextView)linkItemView.findViewById(R.id.tv_item_2);
                linkBtn2.setText(linkItem2.get("title"));
                linkBtn2.setOnClickListener(new SiteCardClickListener(this,linkItem2));
            }
            linkContainer.addView( linkItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        }
    }
}
