/*
 * Drives the browser home screen: a weather strip with music controls, up to 17 site shortcuts,
 * category entries, and a news preview that the user can drag upward into a full news panel.
 * Fetched data comes back as messages to HomeMessageHandler, which parses it with JsonParser into
 * shared AppConfig lists and then fills the views; replies that are too short fall back to
 * AppCacheManager copies. onCreate must run before onCreateView, because the loaders, cache,
 * database helper and mainActivity it sets are used as soon as the view is built. onTouch tracks
 * an upward drag and moves three views and the activity's tab panel with the finger, ending in
 * expandPanel or restorePanel. The music service is bound once and unbound in onDestroy.
 */
package cn.zenmelia.browser.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.activity.MainActivity;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.service.MusicService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页Fragment
 */

public class HomeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * newsHomeLayout is the panel lifted by a drag; linksLayout2 is shown only when more than 16
     * sites exist.
     */
    public LinearLayout newsHomeLayout, linksLayout2;
    /**
     * newsHomeBack holds the tappable news preview; mainPanel and linksPanel move by half the
     * finger travel during a drag.
     */
    private LinearLayout mainPanel, searchPanel, linksPanel, newsHomeBack;
    MainActivity mainActivity;
    TextLoader textLoader;
    private TextView weatherText, temperatureText, locationText, dayText;
    JsonParser jsonParser;
    /**
     * Records which news ids were opened; used to color titles of items already read.
     */
    private DatabaseHelper viewedStore;
    AppCacheManager cacheStore;

    /** 音乐播放控制 */
    private Intent serviceIntent;
    /**
     * Created with the fragment, and the same instance is passed to both bindService and
     * unbindService.
     */
    private ServiceConnection musicConnection = new MusicServiceConnection(this);
    MusicService musicService;
    private ImageView playButton;

    /** 首页快捷入口图标控件 **/
    private LinearLayout[] linkLayouts;
    private ImageView[] linkIcons;
    private TextView[] linkTitles;
    /**
     * Preview rows in newsList order, kept only for hit testing taps.
     */
    private View[] newsItemViews;

    /**
     * 首页快捷入口LinksPanel容器
     */
    private RelativeLayout linkTitlesLayout, catLinksLayout;

    boolean hasLoaded = false;
    /**
     * Tracks what the play controls last asked the service for, not a state read back from the
     * service.
     */
    private boolean playing = false;

    /**
     * 手指按下时的xy坐标、开始上滑时的y坐标、上一次移动时的y坐标、当前移动时的y坐标
     * dragState：0-初始状态，3-已拉起
     */
    private float touchDownX, touchDownY, touchStartY, lastTouchY, dragAnchorY, moveY;
    /**
     * dragState is only ever set to 0 or 3; 3 makes later moves follow the finger and lets the
     * release choose expand or restore.
     */
    private int dragState, collapsedTop;
    int tabHeight, expandedHeight;
    /**
     * True from the first followed drag move until a restore or slide-out; while true, a release
     * is not treated as a tap.
     */
    private boolean expanded = false;

    /** 定义用户手势判断的开始位置 */
    private float gestureStartX = -1, gestureStartY = -1;

    private final int buttonOne = 1, buttonTwo = 2, buttonThree = 3, buttonFour = 4, buttonFive = 5,
        stateZero = 0, stateOne = 1, stateTwo = 2, stateThree = 3;
    private int scrollState, unusedStateG, unusedStateL, unusedOffsetY, unusedOffsetZ;
    int gender;

    /** 定义资讯主界面LinkTitlesPanel对应索引 */
    private final int linkIndexZero = 0, linkIndexOne = 1, linkIndexTwo = 2, linkIndexThree = 3, linkCount = 17;

    private RelativeLayout unusedRelativeLayoutH, unusedRelativeLayoutI;

    /** 定义首页消息Handler，用于实现更新UI等操作 */
    HomeMessageHandler messageHandler = new HomeMessageHandler();

    /** onCreate时执行初始化 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textLoader = new TextLoader();
        jsonParser = new JsonParser();
        imageLoader = new ImageLoader(getActivity());
        cacheStore = AppCacheManager.getInstance(getActivity());
        // mainActivity is set before the preference reads below, which go through it; the cast
        // requires the host activity to be MainActivity.
        mainActivity = (MainActivity) getActivity();
        viewedStore = new DatabaseHelper(getActivity());
        // All three values come from the preferences file named after the package; Gender defaults
        // to 0, PreferredCatIds to "1" and CityId to the fixed default id when the key was never
        // stored.
        gender = mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).getInt(
            "Gender", 0);
        preferredCatIds = mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE)
            .getString("PreferredCatIds", "1");
        // The city id goes into the static AppConfig.weatherCityId, not a field of this fragment,
        // so any class reading AppConfig sees it.
        AppConfig.weatherCityId = mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE)
            .getString("CityId", "101130101");
    }

    /**
     * 初始化界面元素
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.fragment_home, container, false);
        // The status bar spacer is only made visible from Lollipop on; below that it keeps the
        // layout's own visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) homeView.findViewById(R.id.view_statusbar).setVisibility(View.VISIBLE);
        mainPanel = (LinearLayout)homeView.findViewById(R.id.lyt_main_panel);
        searchPanel = (LinearLayout)homeView.findViewById(R.id.lyt_search_panel);
        linksPanel = (LinearLayout)homeView.findViewById(R.id.lyt_links_panel);
        linkTitlesLayout = (RelativeLayout)homeView.findViewById(R.id.lyt_link_titles);
        catLinksLayout = (RelativeLayout)homeView.findViewById(R.id.lyt_cat_links);
        newsHomeBack = (LinearLayout)homeView.findViewById(R.id.lyt_news_home_back);
        newsHomeLayout = (LinearLayout) homeView.findViewById(R.id.lyt_news_home);
        linksLayout2 = (LinearLayout)homeView.findViewById(R.id.lyt_links_2);
        temperatureText= (TextView)homeView.findViewById(R.id.tv_temperature);
        weatherText= (TextView)homeView.findViewById(R.id.tv_weather);
        locationText= (TextView)homeView.findViewById(R.id.tv_location);
        dayText= (TextView)homeView.findViewById(R.id.tv_day);
        playButton = (ImageView) homeView.findViewById(R.id.img_play);
        // expandedHeight starts at 396dp here and may be lowered to 336dp by populateLinks when
        // only the short link grid is shown.
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        expandedHeight = dpToPx(396);
        // Read once here; restorePanel and slideOutNewsPanel return the links panel to this
        // offset.
        collapsedTop = linksPanel.getTop();

        // 定义17个快捷入口图标控件
        linkLayouts = new LinearLayout[linkCount];
        linkIcons = new ImageView[linkCount];
        linkTitles = new TextView[linkCount];
        // Views are found by resource name: lyt_1, img_1 and tv_1 through lyt_17, img_17 and tv_17
        // go to indexes 0 to 16, so the layout must define all 51 ids.
        for (int i = 1; i <= linkCount; i++) {
            linkLayouts[i - 1] = (LinearLayout) homeView.findViewById(getResources().getIdentifier("lyt_" + i, "id",
                getActivity().getPackageName()));
            linkIcons[i - 1] = (ImageView) homeView.findViewById(getResources().getIdentifier("img_" + i, "id",
                getActivity().getPackageName()));
            linkTitles[i - 1] = (TextView) homeView.findViewById(getResources().getIdentifier("tv_" + i, "id",
                getActivity().getPackageName()));
        }

        // 设置点击与触摸事件
        homeView.findViewById(R.id.lyt_more_link).setOnClickListener(this);
        // The links panel and the news preview share this fragment's onTouch, so a drag can start
        // from either, while taps open news only on the preview.
        linksPanel.setOnTouchListener(this);
        newsHomeBack.setOnTouchListener(this);
        playButton.setOnClickListener(this);
        homeView.findViewById(R.id.img_previous).setOnClickListener(this);
        homeView.findViewById(R.id.img_next).setOnClickListener(this);
        homeView.findViewById(R.id.tv_keyword).setOnClickListener(this);
        homeView.findViewById(R.id.img_search).setOnClickListener(this);
        homeView.findViewById(R.id.img_qr_scan).setOnClickListener(this);

        // 首页底部模块分类
        homeView.findViewById(R.id.lyt_app_market).setOnClickListener(this);
        homeView.findViewById(R.id.lyt_funny).setOnClickListener(this);
        homeView.findViewById(R.id.lyt_media).setOnClickListener(this);
        homeView.findViewById(R.id.lyt_nur).setOnClickListener(this);
        homeView.findViewById(R.id.lyt_zenmelia).setOnClickListener(this);
        homeView.findViewById(R.id.lyt_weather_panel).setOnClickListener(this);

        // loadNews always starts a fetch, while weather and links first try data already in memory
        // or in the cache.
        loadWeather();
        loadNews();
        // 加载首页快捷方式图标
        loadHomeLinks();
        return homeView;
    }

    /**
     * Fills the four texts from weatherSummary keys temperature, info, city and date; with no
     * summary yet the texts keep what they had.
     */
    private void updateWeatherViews() {
        if (AppConfig.weatherSummary != null) {
            temperatureText.setText(AppConfig.weatherSummary.get("temperature"));
            weatherText.setText(AppConfig.weatherSummary.get("info"));
            locationText.setText(AppConfig.weatherSummary.get("city"));
            dayText.setText(AppConfig.weatherSummary.get("date"));
        }
    }

    /**
     * Binds AppConfig.siteList to the shortcut slots and sets the lift range. Example with 12
     * sites: linksCount is 11 and linksLayout2 is hidden; items 0 to 5 fill slots 0 to 5, items 6
     * to 10 fill slots 12 to 16 (item 7 goes to slot 13), slots 6 to 11 are left as they were, and
     * item 11 is not shown.
     */
    private void populateLinks() {
        if (AppConfig.siteList == null || AppConfig.siteList.size() < 1) {
            return;
        }
        // A new loader is made on each call; the imageLoader field is the one used for news.
        ImageLoader imageLoader = new ImageLoader(getActivity());
        // More than 16 sites fills all 17 slots. Otherwise the 11-slot layout reads items 0 to 10,
        // as many as there are.
        int linksCount = AppConfig.siteList.size() > 16 ? linkCount : 11;
        if (linksCount == linkCount) {
            linksLayout2.setVisibility(View.VISIBLE);
            for (int i = 0; i < linksCount; i++) {
                HashMap<String, String> linkItem = AppConfig.siteList.get(i);
                imageLoader.display(linkItem.get("pic"), linkIcons[i]);
                linkTitles[i].setText(linkItem.get("title"));
                linkLayouts[i].setOnClickListener(new LinkClickListener(this, i));
            }
            // expandedHeight feeds every drag and slide calculation, so it must match the visible
            // grid: 396dp with both link rows shown.
            expandedHeight = dpToPx(396);
        } else {
            linksLayout2.setVisibility(View.GONE);
            // The size bound covers lists of 1 to 10 sites; for example 3 sites fill slots 0 to 2
            // only.
            for (int i = 0; i < linksCount && i < AppConfig.siteList.size(); i++) {
                HashMap<String, String> linkItem = AppConfig.siteList.get(i);
                if (i > 5) {
                    imageLoader.display(linkItem.get("pic"), linkIcons[i + 6]);
                    linkTitles[i +6].setText(linkItem.get("title"));
                    linkLayouts[i + 6].setOnClickListener(new LinkItemClickListener(this, i));
                } else {
                    imageLoader.display(linkItem.get("pic"), linkIcons[i]);
                    linkTitles[i].setText(linkItem.get("title"));
                    linkLayouts[i].setOnClickListener(new LinkCardClickListener(this, i));
                }
            }
            // With the second row hidden the lift range is 336dp.
            expandedHeight = dpToPx(336);
        }
    }

    /**
     * Starts a new thread on each call to fetch the weather summary.
     */
    public void refreshHomeData() {
        new Thread(new FetchWeatherSummaryRunnable(this)).start();
    }

    /** 返回首页时刷新天气摘要（城市可能已在天气页更改） */
    public void show() {
        refreshHomeData();
    }

    /**
     * Sources in order: the in-memory siteList, then the cached "elan" text parsed by
     * parseWelcome, then a network fetch when the cache is absent or parses to an empty list.
     */
    private void loadHomeLinks() {
        if (AppConfig.siteList != null && AppConfig.siteList.size() > 0) {
            populateLinks();
        } else if (cacheStore.get("elan")!=null){
            jsonParser.parseWelcome(cacheStore.get("elan"));
            if (AppConfig.siteList != null && AppConfig.siteList.size() > 0) {
                populateLinks();
            } else {
                fetchHomeLinks();
            }
        } else {
            fetchHomeLinks();
        }
    }

    private void fetchHomeLinks() {
        new FetchAdsThread(this).start();
    }

    private void loadWeather() {
        if ("get_weather&id=" != null && AppConfig.musicList != null) {
            // With musicList already present, stored weather is shown and music is bound at
            // once. Otherwise both happen when message 1 arrives.
            updateWeatherViews();
            bindMusicService();
        } else {
            fetchWeather();
        }
    }

    private void fetchWeather() {
        new FetchHelpNewsThread(this).start();
    }

    /**
     * Overwritten from preferences in onCreate; the "1" here only holds before that.
     */
    String preferredCatIds = "1";
    private void loadNews() {
        fetchNews();
    }

    /**
     * Each call starts another fetch thread; an earlier one is not cancelled.
     */
    final void fetchNews() {
        new FetchHomeNewsThread(this).start();
    }

    /**
     * Created as a field with the no-argument Handler constructor, so it binds to the Looper of
     * the thread that creates the fragment and handleMessage runs there, where it updates views.
     */
    class HomeMessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Every message carries its payload as the string extra "value"; what 5 ignores it and
            // only redraws weather from AppConfig.
            String data = message.getData().getString("value");
            if (message.what == 4) {
                jsonParser.parseWelcome(data);
                populateLinks();
            } else if (message.what == 1) {
                // A reply under 200 characters is taken as failed and replaced by the cached
                // "news_cat" copy; an empty reply has length 0 and so uses the cache.
                if (data.length() < 200) {
                    data = cacheStore.get("news_cat");
                }
                jsonParser.parseHome(data);
                updateWeatherViews();
                bindMusicService();
            } else if (message.what == 2) {
                if (data.length() < 200) {
                    // Same rule for news: short replies use the cached "home_news" text.
                    data = cacheStore.get("home_news");
                }
                // newsList is replaced before populateNewsLists runs, since that method and
                // onNewsTapAt both index into it.
                newsList = jsonParser.parseNews(data);
                populateNewsLists();
            } else if (message.what == 5) {
                updateWeatherViews();
            }
        }
    }

    private ImageLoader imageLoader;
    /**
     * Same order as newsItemViews, so an index found by hit testing names the right item.
     */
    private ArrayList<HashMap<String, String>> newsList;
    /**
     * Rebuilds two copies of the first 11 news items: one in newsHomeBack, the preview that takes
     * taps, and one in newsHomeLayout, the panel that slides up. Only the preview rows are stored
     * in newsItemViews.
     */
    public void populateNewsLists() {
        newsHomeBack.removeAllViews();
        // 最多显示11条资讯
        newsItemViews = new View[Math.min(newsList.size(), 11)];
        for (int i = 0; i < newsList.size(); i++) {
            if (i > 10) break;
            HashMap<String, String> newsItem = newsList.get(i);
            // Each row is followed by a divider 1px tall, full width, with 15dp side margins.
            LinearLayout.LayoutParams dvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            dvParams.setMargins(dpToPxInt(15), 0, dpToPxInt(15), 0);
            LinearLayout.LayoutParams newsParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View newsItemLayout;
            ImageView thumbImgView, thumbImgView2, thumbImgView3;
            TextView titleView, sourceView, timeView;

            // Every item needs a "type" value, since equals is called on it; "news_3img" selects
            // the three-thumbnail layout, any other type the single-icon layout with time and
            // source.
            if (newsItem.get("type").equals("news_3img")) {
                newsItemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_3, null);
                thumbImgView = (ImageView) newsItemLayout.findViewById(R.id.img_thumb1);
                thumbImgView2 = (ImageView) newsItemLayout.findViewById(R.id.img_thumb2);
                thumbImgView3 = (ImageView) newsItemLayout.findViewById(R.id.img_thumb3);
                titleView = (TextView) newsItemLayout.findViewById(R.id.tv_title);
                // Titles start with U+061C, the Unicode Arabic letter mark.
                titleView.setText('\u061C' + newsItem.get("title"));
                imageLoader.display(newsItem.get("thumb"), thumbImgView);
                imageLoader.display(newsItem.get("thumb2"), thumbImgView2);
                imageLoader.display(newsItem.get("thumb3"), thumbImgView3);
            } else {
                newsItemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_news, null);
                thumbImgView = (ImageView) newsItemLayout.findViewById(R.id.img_icon);
                titleView = (TextView) newsItemLayout.findViewById(R.id.tv_title);
                timeView = (TextView) newsItemLayout.findViewById(R.id.tv_time);
                sourceView = (TextView) newsItemLayout.findViewById(R.id.tv_source);
                imageLoader.display(newsItem.get("thumb"), thumbImgView);
                titleView.setText('\u061C'+newsItem.get("title"));
                timeView.setText(newsItem .get("update_time"));
                sourceView.setText(newsItem.get("source"));
            }

            // Items already opened get the viewed text color; the database is checked once per
            // row.
            if (viewedStore.hasViewed(newsItem.get("id"))) {
                titleView.setTextColor(getResources().getColor(R.color.news_viewed_textColor));
            }
            newsHomeBack.addView(newsItemLayout, newsParams);

            View newsdv = new View(getActivity());
            newsdv.setBackgroundColor(getResources().getColor(R.color.dv_news));
            newsHomeBack.addView(newsdv, dvParams);
            // Stored at the loop index, which equals the item's position in newsList.
            newsItemViews[i] = newsItemLayout;
        }
        // Second pass builds the same rows for the sliding panel; these are not stored and taps on
        // them are not hit-tested.
        newsHomeLayout.removeAllViews();
        for (int i = 0; i < newsList.size(); i++) {
            if (i > 10) break;
            HashMap<String, String> newsItem = newsList.get(i);
            LinearLayout.LayoutParams dvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            dvParams.setMargins(dpToPxInt(15), 0, dpToPxInt(15), 0);
            LinearLayout.LayoutParams newsParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View newsItemLayout;
            ImageView thumbImgView, thumbImgView2, thumbImgView3;
            TextView titleView, sourceView, timeView;

            if (newsItem.get("type").equals("news_3img")) {
                newsItemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_3, null);
                thumbImgView = (ImageView) newsItemLayout.findViewById(R.id.img_thumb1);
                thumbImgView2 = (ImageView) newsItemLayout.findViewById(R.id.img_thumb2);
                thumbImgView3 = (ImageView) newsItemLayout.findViewById(R.id.img_thumb3);
                titleView = (TextView) newsItemLayout.findViewById(R.id.tv_title);
                titleView.setText('\u061C' + newsItem.get("title"));
                imageLoader.display(newsItem.get("thumb"), thumbImgView);
                imageLoader.display(newsItem.get("thumb2"), thumbImgView2);
                imageLoader.display(newsItem.get("thumb3"), thumbImgView3);
            } else {
                newsItemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_news, null);
                thumbImgView = (ImageView) newsItemLayout.findViewById(R.id.img_icon);
                titleView = (TextView) newsItemLayout.findViewById(R.id.tv_title);
                timeView = (TextView) newsItemLayout.findViewById(R.id.tv_time);
                sourceView = (TextView) newsItemLayout.findViewById(R.id.tv_source);
                imageLoader.display(newsItem.get("thumb"), thumbImgView);
                titleView.setText('\u061C'+newsItem.get("title"));
                timeView.setText(newsItem .get("update_time"));
                sourceView.setText(newsItem.get("source"));
            }

            if (viewedStore.hasViewed(newsItem.get("id"))) {
                titleView.setTextColor(getResources().getColor(R.color.news_viewed_textColor));
            }
            newsHomeLayout.addView(newsItemLayout, newsParams);

            View newsdv = new View(getActivity());
            newsdv.setBackgroundColor(getResources().getColor(R.color.dv_news));
            newsHomeLayout.addView(newsdv, dvParams);
        }
    }

    /**
     * Marks the tapped item viewed, adding its id only if absent, then hands the whole item map to
     * the activity. The title color is not changed here; it changes when the list is next rebuilt.
     */
    private void onNewsTapAt(float x, float y) {
        int itemIndex = findNewsIndexAt(x, y);
        if (itemIndex != -1) {
            HashMap<String, String> newsItem = newsList.get(itemIndex);
            DatabaseHelper viewedDatabase = new DatabaseHelper(getActivity());
            if (!viewedDatabase.hasViewed(newsItem.get("id"))) {
                viewedDatabase.addViewed(newsItem.get("id"));
            }
            mainActivity.openItem(newsItem);
        }
    }

    /**
     * Returns the first preview row whose bounds strictly contain the point, or -1; points on an
     * edge fall outside, so a row from top 0 to 240 holds y 120 but not y 240. Bounds from getLeft
     * and the like are relative to newsHomeBack, the same frame as the touch coordinates onTouch
     * receives for that view.
     */
    private int findNewsIndexAt(float x, float y) {
        int index = -1;
        // 资讯尚未加载
        if (newsItemViews == null) {
            return index;
        }
        for (int i = 0; i < newsItemViews.length; i++) {
            int[] dimens = new int[]{newsItemViews[i].getLeft(), newsItemViews[i].getTop(), newsItemViews[i].getRight(), newsItemViews[i].getBottom()};
            if (x > dimens[0] && x < dimens[2] && y > dimens[1] && y < dimens[3]) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Always returns true so the touched view keeps receiving the move and up events of the
     * gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            touchStartY = event.getY();
            lastTouchY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 判断首次移动是否为上滑手势，是则进入拖动模式
            if (gestureStartX == -1 && gestureStartY == -1) {
                gestureStartX = event.getX();
                gestureStartY = event.getY();
                if (gestureStartX != touchDownX || gestureStartY != touchDownY) {
                    if (gestureStartY - touchDownY < gestureStartX - touchDownX &&
                            gestureStartY - touchDownY < touchDownX - gestureStartX) { // 上滑时进入拖动模式捕获事件
                        dragState = stateThree;
                    } else {
                        dragState = stateZero;
                        gestureStartX = -1;
                        gestureStartY = -1;
                    }
                } else {
                    // A first move at the exact down point decides nothing; the next move is
                    // tested instead.
                    gestureStartX = -1;
                    gestureStartY = -1;
                }
            } else if (dragState == stateThree) { // 拖动模式下跟随手指拉起资讯面板
                moveY = event.getY();
                // The panel follows only while the finger is above the down point and the lift
                // stays under expandedHeight - tabHeight. lastTouchY is updated after slideInNews
                // because that method animates from the previous position to moveY.
                if (moveY < touchDownY && touchDownY - moveY < expandedHeight - tabHeight) {
                    slideInNews();
                    lastTouchY = moveY;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Cleared on every release so the next gesture's first move is judged afresh.
            gestureStartX = -1;
            gestureStartY = -1;

            float tappedX = event.getX();
            float tappedY = event.getY();
            // A release within 2dp of the down point on both axes counts as a tap. Taps are
            // ignored while the news panel is expanded, and only taps on the news preview open
            // an item, since only its coordinates match the item bounds.
            if (Math.abs(touchDownX - tappedX) < dpToPxInt(2)
                    && Math.abs(touchDownY - tappedY) < dpToPxInt(2)
                    && !expanded) {
                if (view == newsHomeBack) onNewsTapAt(tappedX, tappedY);
                return true;
            } else if (dragState == stateThree) {
                // Expands only when the release is no lower than the last followed position and
                // the lift exceeds 100dp, which is 300px at 480dpi; otherwise the panels slide
                // back.
                if (lastTouchY >= tappedY && touchDownY - tappedY > dpToPxInt(100)) {
                    expandPanel();
                } else {
                    restorePanel();
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the search icon and the keyword field both open search with an
        // empty query.
        if (view.getId() == R.id.img_search || view.getId() == R.id.tv_keyword) {
            search("");// 点击搜索事件
        } else if (view.getId() == R.id.img_qr_scan) {
            openQrScan();
        } else if (view.getId() == R.id.img_previous) {
            playPrevious();
        } else if (view.getId() == R.id.img_play) {
            togglePlayback();
        } else if (view.getId() == R.id.img_next) {
            playNext();
        } else if (view.getId() == R.id.lyt_weather_panel) {
            openWeather();
        } else if (view.getId() == R.id.lyt_app_market) {
            // The five bottom entries map to homeButtons indexes 4 down to 0.
            openCategory(4);
        } else if (view.getId() == R.id.lyt_funny) {
            openCategory(3);
        } else if (view.getId() == R.id.lyt_media) {
            openCategory(2);
        } else if (view.getId() == R.id.lyt_nur) {
            openCategory(1);
        } else if (view.getId() == R.id.lyt_zenmelia) {
            openCategory(0);
        } else if (view.getId() == R.id.lyt_more_link) {
            onMoreLinkClick(view);
            mainActivity.showLinkTitlesReveal();
        }
    }

    private void openWeather() {
        mainActivity.showHomeWeather();
    }

    /**
     * 打开首页分类入口
     */
    private void openCategory(int category) {
        // Categories index homeButtons: 0 opens the link titles panel, and 1 to 4 open that
        // entry's url or the portal fallback. Indexes beyond the list size are ignored.
        if (AppConfig.homeButtons != null && category < AppConfig.homeButtons.size()) {
            if (category == 0) {
                mainActivity.showLinkTitlesPanel();
            } else {
                search(AppConfig.homeButtons.get(category).containsKey("url")
                        ? AppConfig.homeButtons.get(category).get("url") : "http://www.portal.example");
            }
        }
    }

    private void openQrScan() {
        mainActivity.showQrScanner();
    }

    /**
     * Binds at most once per fragment: serviceIntent doubles as the bound flag, which onDestroy
     * also reads. BIND_AUTO_CREATE creates the service if it is not running.
     */
    private void bindMusicService() {
        if(serviceIntent == null) {
            serviceIntent = new Intent(getActivity(), MusicService.class);
            getActivity().bindService(serviceIntent, musicConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /** 播放或暂停音乐 */
    private void togglePlayback() {
        // Does nothing until the service is connected and musicList is set. The icon shows the
        // next action, not the current state.
        if (musicService != null && AppConfig.musicList != null) {
            if (playing) {
                playButton.setImageResource(R.drawable.selector_play);
                playing = false;
                musicService.pause();
            } else {
                playButton.setImageResource(R.drawable.selector_pause);
                musicService.resume();
                playing = true;
            }
        }
    }

    /**
     * Skipping always sets playing and shows the pause icon, whatever the state before, so the
     * next toggle pauses.
     */
    private void playPrevious() {
        if (musicService != null && AppConfig.musicList != null) {
            playButton.setImageResource(R.drawable.selector_pause);
            musicService.playPrevious();
            playing = true;
        }
    }
    private void playNext() {
        if (musicService != null && AppConfig.musicList != null) {
            playButton.setImageResource(R.drawable.selector_pause);
            musicService.playNext();
            playing = true;
        }
    }

    /**
     * x is the horizontal center of the view in its parent's coordinates, with integer division of
     * the width (left 600 and width 121 give 660); y is fixed at 305dp.
     */
    private void onMoreLinkClick(View more) {
        float x = more.getLeft() + more.getWidth() / 2;
        float y = dpToPxInt(305);
        mainActivity.setRevealOrigin(x, y);
    }

    /**
     * Every query, the empty one from the search box and category urls alike, goes to
     * mainActivity.openUrl.
     */
    public void search(String query) {
        mainActivity.openUrl(query);
    }

    // 以下方法都是跟用户上拉动面板相关的
    private void slideInNews() {
        // Without homeList nothing moves and expanded is left as it was.
        if (AppConfig.homeList == null)
            return;
        expanded = true;
        mainActivity.slideTabsPanelIn(tabHeight * (touchDownY - lastTouchY) / (expandedHeight - tabHeight) - tabHeight, tabHeight * (touchDownY - moveY) / (expandedHeight - tabHeight) - tabHeight);
        newsHomeLayout.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0, 0, expandedHeight + lastTouchY - touchDownY, expandedHeight + moveY - touchDownY);
        animation.setDuration(0);
        animation.setFillAfter(true);
        newsHomeLayout.startAnimation(animation);
        animation = new TranslateAnimation(0, 0, (lastTouchY - touchDownY) / 2, (moveY - touchDownY) / 2);
        animation.setDuration(0);
        animation.setFillAfter(true);
        mainPanel.startAnimation(animation);
        animation = new TranslateAnimation(0, 0, (lastTouchY - touchDownY) / 2, (moveY - touchDownY) / 2);
        animation.setDuration(0);
        animation.setFillAfter(true);
        linksPanel.startAnimation(animation);
    }

    /**
     * Completes the lift from the release point: the news panel ends at tabHeight and the main and
     * links panels at (tabHeight - expandedHeight) / 2, which is -519 with tabHeight 150 and
     * expandedHeight 1188, while the activity shows its tab panel.
     */
    private void expandPanel() {
        if (AppConfig.homeList == null)
            return;
        // The remaining time is proportional to the remaining distance: animDuration * (1 -
        // progress), used as milliseconds by setDuration. With 300 and progress 0.5 this gives 150
        // ms.
        mainActivity.showTabsPanel(tabHeight * (touchDownY - lastTouchY) / (expandedHeight - tabHeight) - tabHeight, (long) (AppConfig.animDuration * (1 - (touchDownY - lastTouchY) / (expandedHeight - tabHeight))));
        Animation animation = new TranslateAnimation(0, 0, expandedHeight + lastTouchY - touchDownY, tabHeight);
        animation.setDuration((long) (AppConfig.animDuration * (1 - (touchDownY - lastTouchY) / (expandedHeight - tabHeight))));
        animation.setFillAfter(false);
        newsHomeLayout.startAnimation(animation);
        // Attached to the news panel's animation before the variable is reused for the other two
        // panels.
        animation.setAnimationListener(new HideAnimationListener(this));
        animation = new TranslateAnimation(0, 0, (lastTouchY - touchDownY) / 2, (tabHeight - expandedHeight) / 2);
        animation.setDuration((long) (AppConfig.animDuration * (1 - (touchDownY - lastTouchY) / (expandedHeight - tabHeight))));
        animation.setFillAfter(false);
        mainPanel.startAnimation(animation);
        animation = new TranslateAnimation(0, 0, (lastTouchY - touchDownY) / 2, (tabHeight - expandedHeight) / 2);
        animation.setDuration((long) (AppConfig.animDuration * (1 - (touchDownY - lastTouchY) / (expandedHeight - tabHeight))));
        animation.setFillAfter(false);
        linksPanel.startAnimation(animation);
    }

    /**
     * expanded is cleared before the homeList check, so taps count again even when nothing moved.
     * Panels return to their rest offsets: news to expandedHeight, main to 0 and links to
     * collapsedTop; a lift of 0.2 of the range takes 60ms when animDuration is 300.
     */
    private void restorePanel() {
        expanded = false;
        if (AppConfig.homeList == null) return;
        // Sliding back takes animDuration * progress, so a short lift returns quickly.
        mainActivity.slideTabsPanelOut(tabHeight * (touchDownY - lastTouchY) / (expandedHeight - tabHeight) - tabHeight, (long) (AppConfig.animDuration * (touchDownY - lastTouchY) / (expandedHeight - tabHeight)));
        newsHomeLayout.setVisibility(View.GONE);
        Animation animation = new TranslateAnimation(0, 0, expandedHeight + lastTouchY - touchDownY, expandedHeight);
        animation.setDuration((long) (AppConfig.animDuration * (touchDownY - lastTouchY) / (expandedHeight - tabHeight)));
        animation.setFillAfter(true);
        newsHomeLayout.startAnimation(animation);
        animation = new TranslateAnimation(0, 0, (lastTouchY - touchDownY) / 2, 0);
        animation.setDuration((long) (AppConfig.animDuration * (touchDownY - lastTouchY) / (expandedHeight - tabHeight)));
        animation.setFillAfter(true);
        mainPanel.startAnimation(animation);
        animation = new TranslateAnimation(0, 0, (lastTouchY - touchDownY) / 2, collapsedTop);
        animation.setDuration((long) (AppConfig.animDuration * (touchDownY - lastTouchY) / (expandedHeight - tabHeight)));
        animation.setFillAfter(true);
        linksPanel.startAnimation(animation);
    }

    /**
     * Collapses the news panel from an offset of tabHeight + pos over the given duration. Without
     * mainActivity it posts HideItemRunnable after 300ms with the same pos and duration instead.
     */
    public void slideOutNews(final int pos, final long duration) {
        expanded = false;
        if (mainActivity == null) {
            new Handler().postDelayed(new HideItemRunnable(this, duration, pos), 300);
        } else {
            mainActivity.hideTabsPanel(duration);
            newsHomeLayout.setVisibility(View.GONE);
            Animation animation = new TranslateAnimation(0, 0, tabHeight + pos, expandedHeight);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            animation.setAnimationListener(new ShowViewAnimationListener(this));
            newsHomeLayout.startAnimation(animation);
        }
    }

    /**
     * Full collapse over animDuration from the expanded layout: news panel from tabHeight down to
     * expandedHeight, main panel from -expandedHeight / 2 to 0, links panel from half
     * expandedHeight above collapsedTop back to it. Does nothing before onCreateView has set
     * newsHomeLayout.
     */
    public void slideOutNewsPanel() {
        expanded = false;
        if (newsHomeLayout != null) {
            newsHomeLayout.setVisibility(View.GONE);
            Animation animation = new TranslateAnimation(0, 0, tabHeight,
                    expandedHeight);
            animation.setDuration(AppConfig.animDuration);
            animation.setFillAfter(true);
            animation.setAnimationListener(new RevealAnimationListener(this));
            newsHomeLayout.startAnimation(animation);
            animation = new TranslateAnimation(0, 0, 0 - expandedHeight / 2,
                    0);
            animation.setDuration(AppConfig.animDuration);
            animation.setFillAfter(true);// 保持view状态在动画结束时
            mainPanel.startAnimation(animation);
            animation = new TranslateAnimation(0, 0, collapsedTop - expandedHeight / 2,
                    collapsedTop);
            animation.setDuration(AppConfig.animDuration);
            animation.setFillAfter(true);// 保持view状态在动画结束时
            linksPanel.startAnimation(animation);
            scrollState = stateZero;
        }
    }

    /**
     * Multiplies before dividing so integer math keeps precision to the end: 2dp at 240dpi gives
     * 480 / 160 = 3px, and at 120dpi 240 / 160 = 1px, with 1.5 truncated.
     */
    private int dpToPxInt(int dp) {
        return getResources().getDisplayMetrics().densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * The cast applies to dp alone, so a fraction is dropped before scaling: 396 at 480dpi gives
     * 1188, and 2.7 acts as 2.
     */
    private int dpToPx(float dp) {
        return (int) dp * getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    @Override
    public void onResume() {
        super.onResume();
        // cityChanged is a static flag on MainActivity; it is reset before refreshing so a later
        // resume does not fetch again.
        if (MainActivity.cityChanged) {
            MainActivity.cityChanged = false;
            refreshHomeData();
        }
    }

    @Override
    public void onDestroy() {
        // serviceIntent is set only once bindMusicService has bound the service.
        if (serviceIntent != null) {
            getActivity().unbindService(musicConnection);
        }
        super.onDestroy();
    }
}
