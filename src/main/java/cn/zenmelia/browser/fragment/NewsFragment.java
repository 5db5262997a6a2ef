/*
 * Shows one category's news in a pull-to-refresh XListView with ad rows mixed in. The first load
 * waits until both the view exists and the page is visible. It runs through a Home or Category
 * thread-and-handler pair that falls back to cached text. Refresh and load-more call loadNews on a
 * plain thread, which changes page and newsItems, then post to AdapterHandler to rebuild or redraw
 * the adapter. Category "1" is the home feed: it fetches the preferred category ids and caches
 * under "home_news", while other categories cache under "news_list" plus their id. adPositions
 * maps list rows to ad slots when an item is opened.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.activity.MainActivity;
import cn.zenmelia.browser.adapter.NewsAdapter;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.model.PagedResult;
import cn.zenmelia.browser.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NewsFragment extends Fragment implements XListView.XListViewListener {
    /**
     * "1" marks the home feed. newInstance sets the real id before the fragment is used.
     */
    public String categoryId = "1";
    NewsAdapter adapter;
    XListView listView;
    MainActivity mainActivity;
    TextLoader textLoader;
    JsonParser newsParser;
    AppCacheManager cache;

    // adPositions[0]: ad indexes, adPositions[1]: their positions in the list
    int[][] adPositions;
    /**
     * True once the first visible row is past position 0. ScrollListener and updateScrollState
     * share it so the activity is told only on a change.
     */
    boolean navHidden;

    private RelativeLayout progressLayout;

    private ImageLoader imageLoader;

    /**
     * Page number loadNews fetches next. Refresh sets it to 1, load-more adds one, and an empty
     * later page steps it back.
     */
    int page = 1;

    /**
     * Read from preferences in onCreate, default "1". It replaces categoryId "1" in every fetch
     * URL.
     */
    String preferredCatId = "1";

    /**
     * Page 1 and the first-load handlers replace this list, and later pages are appended to it in
     * place. The adapter sees appended items only after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> newsItems = new ArrayList<>();

    /**
     * Guards the first load so it starts once, from whichever of onCreateView or
     * setUserVisibleHint first sees both a view and visibility.
     */
    private boolean needsLoad = true;
    private boolean visibleToUser;

    /**
     * The what codes read by AdapterHandler. MSG_REFRESH rebuilds the adapter, and any other value
     * only notifies it.
     */
    static final int MSG_REFRESH = 1;
    static final int MSG_LOAD_MORE = 2;

    /**
     * Built when the fragment is constructed, so its messages run on that thread's looper. The
     * worker threads only send to it.
     */
    Handler handler = new AdapterHandler(this);

    /**
     * Sets categoryId before any lifecycle method reads it for URLs, cache keys and ad positions.
     */
    public static NewsFragment newInstance(String categoryId) {
        NewsFragment fragment = new NewsFragment();
        fragment.categoryId = categoryId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();

        textLoader = new TextLoader();
        newsParser = new JsonParser();

        imageLoader = new ImageLoader(getActivity());

        cache = AppCacheManager.getInstance(getActivity());

        // The preferences file is named after the package, and "PreferredCatIds" defaults to the
        // home id "1".
        preferredCatId = mainActivity.getSharedPreferences(mainActivity.getPackageName(), PreferenceActivity.MODE_PRIVATE).getString("PreferredCatIds", "1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        progressLayout = view.findViewById(R.id.lyt_progress);
        listView = view.findViewById(R.id.lv_items);
        listView.setVerticalScrollBarEnabled(false);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(formatRefreshTime());

        listView.setOnItemClickListener(new ItemClickListener(this));

        listView.setOnScrollListener(new ScrollListener(this));

        // Loaded before the first load can start below. showList hands adPositions to the adapter,
        // and openNews reads it.
        adPositions = AppConfig.findItemsByCategory(categoryId);

        // Covers setUserVisibleHint(true) arriving before the view existed. That call skipped the
        // load because getView() was null.
        if(visibleToUser && needsLoad) {
            needsLoad = false;
            loadInitialNews();
        }
        return view;
    }

    /**
     * pos excludes the header row, because the caller subtracts 1. For an ad slot it opens the
     * entry at shownCount modulo the item count: shownCount 5 with 3 items opens index 2.
     */
    final void openNews(int pos){
        int adIndex = getAdIndex(pos);
        if(adIndex == -1){
            // Ad rows in front of pos are skipped, so the row maps to its place in newsItems.
            HashMap<String, String> item = newsItems.get(toNewsIndex(pos));
            mainActivity.openItem(item);
        }else{
            PagedResult result = AppConfig.categoryAds.get(adIndex);
            HashMap<String, String> item = result.items.get((result.shownCount) % result.items.size());
            mainActivity.openUrl(item.get("url"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean flag) {
        super.setUserVisibleHint(flag);
        visibleToUser = flag;
        View view = getView();

        // Without a view, the load is left to onCreateView, which checks the same flags.
        if (flag && needsLoad && view != null) {
            needsLoad = false;
            loadInitialNews();
        }

        // Returning to a loaded page redraws it and re-syncs the home button. A load started just
        // above has no adapter yet, so this is skipped.
        if (adapter != null && flag && !needsLoad){
            adapter.notifyDataSetChanged();
            updateScrollState();
        }
    }

    /**
     * The home feed and categories differ only in cache key, so they use separate
     * thread-and-handler pairs.
     */
    private void loadInitialNews() {
        if(categoryId.equals("1"))
            loadHomeNews();
        else
            loadCategoryNews();
    }

    private void loadCategoryNews() {
        Handler handler = new CategoryNewsHandler(this);
        new CategoryNewsThread(this, handler).start();
    }

    private void loadHomeNews() {
        Handler handler = new HomeNewsHandler(this);
        new HomeNewsThread(this, handler).start();
    }

    /**
     * Runs on the handler's thread after a first load. It removes the progress overlay and binds a
     * fresh adapter to the given list.
     */
    void showList(ArrayList<HashMap<String, String>> list){
        progressLayout.setVisibility(View.GONE);
        adapter = new NewsAdapter(getActivity(), list, adPositions);
        listView.setAdapter(adapter);
        needsLoad = false;
    }

    @Override
    public void onRefresh() {
        // Network work runs on a new thread. The result returns through handler as MSG_REFRESH.
        new Thread(new RefreshRunnable(this)).start();
    }

    @Override
    public void onPullToHome(int height) {
        mainActivity.hideNewsFromPosition(height);
    }

    @Override
    public void onLoadMore() {
        // Each call starts its own thread, and all threads share page and newsItems.
        new Thread(new LoadMoreRunnable(this)).start();
    }

    /**
     * Runs on a worker thread and only changes data; the adapter is updated later by
     * AdapterHandler. For example, if page 3 returns no items, page drops back to 2, so the next
     * load-more asks for 3 again. If the parser gives null on a later page, nothing is appended
     * and page keeps its new value.
     */
    final void loadNews(){
        String catid = categoryId;
        if(catid.equals("1")) catid = preferredCatId;
        String jsonTxt = textLoader.fetchText("http://api.news.example/index.php?m=ver1&a=hawar&catid=" + catid + "&page=" + page);
        ArrayList<HashMap<String, String>> itemList = newsParser.parseNews(jsonTxt);

        if(page == 1) {
            // Fall back to the cached first page when nothing came back
            if (itemList == null || itemList.size() == 0) {
                if(categoryId.equals("1")) {
                    jsonTxt = cache.get("home_news");
                    itemList = newsParser.parseNews(jsonTxt);
                }else{
                    jsonTxt = cache.get("news_list" + categoryId);
                    itemList = newsParser.parseNews(jsonTxt);
                }
            }else{
                if(categoryId.equals("1")) {
                    // Set only after a successful home first page. The text is cached as the
                    // fallback for the next failure.
                    AppConfig.initialized = true;
                    cache.put("home_news", jsonTxt);
                }else
                    cache.put("news_list" + categoryId, jsonTxt);
            }
        }

        if(itemList != null) {
            // Page 1 replaces the list and relies on MSG_REFRESH to bind a new adapter. Later
            // pages append to the list the current adapter already holds.
            if(page == 1)
                newsItems = itemList;
            else {
                if(itemList.size() == 0)
                    page--;
                newsItems.addAll(itemList);
            }
        }
    }

    /**
     * Stops both the refresh and load-more indicators, whichever pass ran, and stamps the time the
     * pass finished.
     */
    final void finishLoading(){
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(formatRefreshTime());
    }

    private String formatRefreshTime() {
        // Month-day and 24-hour time, with no year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date nowTime = new Date(System.currentTimeMillis());
        return sdf.format(nowTime);
    }

    private int dpToPx(int dp) {
        // Integer maths against the 160 dpi baseline, for example 10 dp at 480 dpi gives 4800 /
        // 160 = 30 px.
        return getResources().getDisplayMetrics().densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
    }

    public void scrollToTop(){
        // From beyond row 30 it scrolls to row 0 at offset 0 over 300 ms. Nearer rows use the
        // default smooth scroll.
        if(listView.getFirstVisiblePosition() > 30)
            listView.smoothScrollToPositionFromTop(0,0, 300);
        else
            listView.smoothScrollToPosition(0);
    }

    public void updateScrollState(){
        // Same test ScrollListener applies while scrolling, run here at once because no scroll
        // event may follow.
        if(listView.getFirstVisiblePosition() == 0) {
            navHidden = false;
            mainActivity.setHomeButtonHome();
        }else {
            navHidden = true;
            mainActivity.setHomeButtonList();
        }
    }

    // Returns the ad index shown at the given list position, or -1 for a news item
    private int getAdIndex(int pos){
        // Linear scan of the parallel arrays. With adPositions {{0,1},{3,8}}, pos 8 returns ad 1
        // and pos 5 returns -1.
        for(int i=0; i<adPositions[0].length; i++){
            if(pos == adPositions[1][i]){
                return  adPositions[0][i];
            }
        }
        return -1;
    }

    // Maps a list position to an index in newsItems by skipping the ads before it
    private int toNewsIndex(int pos){
        // A first ad index of -1 means no ads are placed, so rows map straight through.
        if(adPositions[0][0] == -1)
            return pos;
        int count = 0, i;
        // Counts ad rows strictly before pos. With ads at 3 and 8, pos 10 gives 10 - 2 = 8 and pos
        // 5 gives 4.
        for(i=0; i<adPositions[0].length; i++) {
            if (adPositions[1][i] < pos)
                count++;
        }
        return pos - count;
    }
}
