/*
 * Shows one link category as a title, a link count and rows of tappable link titles. loadCategory
 * starts a background fetch for a site id with a handler bound to this fragment; renderCategory
 * then turns the category field into rows, four per row on screens with density of at least 3.0
 * and three otherwise. Each row is inflated from a fixed layout whose slots are found by generated
 * id names, and every filled slot gets a click listener holding that link's map. renderCategory
 * needs onCreateView to have run, since it writes into the views found there.
 */
package cn.zenmelia.browser.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.model.Category;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryLinksFragment extends Fragment {

    private LinearLayout linksContainer;
    private TextView titleView;
    private TextView countView;

    /**
     * Package-private and only created here, in onCreate, so they are null before it.
     */
    TextLoader textLoader;
    JsonParser jsonParser;
    AppCacheManager cacheManager;
    /**
     * Never assigned in this class; renderCategory does nothing while it is null or holds no
     * links.
     */
    Category category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textLoader = new  TextLoader();
        jsonParser = new  JsonParser();
        cacheManager = AppCacheManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        View view = inflater.inflate(R.layout.fragment_category_links, container, false);
        // The status bar spacer in the layout is shown only on Lollipop and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.view_statusbar).setVisibility(View.VISIBLE);
        }
        ScrollView scrollView = (ScrollView)view.findViewById(R.id.scroll);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);

        linksContainer = (LinearLayout)view.findViewById(R.id.lyt_links);

        titleView = (TextView)view.findViewById(R.id.tv_title);
        countView = (TextView)view.findViewById(R.id.tv_ta_count);

        view.findViewById(R.id.lyt_left).setOnClickListener(new CategoryLinksBackListener(this));
        return view;
    }


    public void loadCategory(String siteId){
        // The handler is created first because the fetch thread is handed it along with the site
        // id; the thread starts at once, so this call returns without waiting for data.
        CategoryLinksHandler handler = new CategoryLinksHandler(this,siteId);
        new CategoryLinksFetchThread(this,siteId,handler).start();
    }

    // Full rows first, then the remaining links in a last, shorter row.
    final void renderCategory(){

        if(category==null ||  category.links.size()==0){
            return;
        }

        int linkCount = category.links.size();
        titleView.setText(category.title);
        // Concatenating with an empty string passes a String; handing setText the bare int would
        // pick the overload that treats it as a string resource id.
        countView.setText(""+linkCount);
        // Clears rows from any earlier render so repeated calls do not stack them.
        linksContainer.removeAllViews();

        // Example with 10 links at density 3.0: full rows cover links 0-3 and 4-7, then 10 % 4 = 2
        // and the countdown j = 2, 1 adds links 8 and 9 in their original order.
        if(AppConfig.screenDensity>=3.0f){
            for(int i=0;i+4<=linkCount;i+=4){
                ArrayList<HashMap<String,String>> rowLinks = new ArrayList<>();
                for (int j=0;j<4;j++){
                    rowLinks.add(category.links.get(i+j));
                }
                View lytItem= buildFourItemRow(rowLinks);
                linksContainer.addView(lytItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ArrayList<HashMap<String,String>> lastRowLinks = new ArrayList<>();
            for (int j=linkCount%4;j>0;j--){
                lastRowLinks.add(category.links.get(linkCount-j));
            }
            View lytItem= buildFourItemRow(lastRowLinks);
            linksContainer.addView(lytItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else {
            // Example with 7 links and three per row: full rows take links 0-2 and 3-5, then 7 % 3
            // = 1 adds link 6 alone.
            for(int i=0;i+3<=linkCount;i+=3){
                ArrayList<HashMap<String,String>> rowLinks = new ArrayList<>();
                for (int j=0;j<3;j++){
                    rowLinks.add(category.links.get(i+j));
                }
                View lytItem= buildThreeItemRow(rowLinks);
                linksContainer.addView(lytItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ArrayList<HashMap<String,String>> lastRowLinks = new ArrayList<>();
            for (int j=linkCount%3;j>0;j--){
                lastRowLinks.add(category.links.get(linkCount-j));
            }
            View lytItem= buildThreeItemRow(lastRowLinks);
            linksContainer.addView(lytItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View buildFourItemRow(ArrayList<HashMap<String,String>> links){
        // Inflated without a parent, so the row's width and height come from the LayoutParams the
        // caller passes to addView.
        View linkItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_links_lyt4, null);
        for (int j=0;j<links.size();j++){
            final HashMap<String,String> linkItem = links.get(j);

            // Separators are shown only before the second and later slots, so a one-link row has
            // none.
            if(j>0){
                linkItemView.findViewById(getResources().getIdentifier("sep_"+j,"id",getActivity().getPackageName())).setVisibility(View.VISIBLE);
            }
            // Slots are found by name, so the layout must hold tv_item_0 to tv_item_3 and sep_1 to
            // sep_3 for a full row of four.
            TextView linkBtn = (TextView)linkItemView.findViewById(getResources().getIdentifier("tv_item_"+j,"id",getActivity().getPackageName()));
            linkBtn.setText(linkItem.get("title"));
            linkBtn.setOnClickListener(new CategoryLinkClickListener(this,linkItem));
        }
        return linkItemView;
    }

    private View buildThreeItemRow(ArrayList<HashMap<String,String>> links){
        // Works like buildFourItemRow with the three-slot layout, which needs tv_item_0 to
        // tv_item_2 plus sep_1 and sep_2.
        View linkItemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_links_lyt3, null);

        for (int j=0;j<links.size();j++){
            final HashMap<String,String> linkItem = links.get(j);

            if(j>0){
                linkItemView.findViewById(getResources().getIdentifier("sep_"+j,"id",getActivity().getPackageName())).setVisibility(View.VISIBLE);
            }

            TextView linkBtn = (TextView)linkItemView.findViewById(getResources().getIdentifier("tv_item_"+j,"id",getActivity().getPackageName()));
            linkBtn.setText(linkItem.get("title"));
            linkBtn.setOnClickListener(new CategoryLinkTapListener(this,linkItem));
        }
        return linkItemView;
    }
}
