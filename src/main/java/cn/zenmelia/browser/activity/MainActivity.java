/*
 * Hosts the browser's main screen: a three-page home pager, a pager of news categories, a pager of
 * browser tabs, and overlay panels for link titles, category links, QR scanning, a menu and a
 * share sheet. onCreate stores screen metrics in AppConfig. It then builds the UI at once from
 * cached or already loaded categories, or leaves that to MessageHandler, or shows a blocking
 * dialog when offline. The int pageState, together with previousPageState, records which layer is
 * in front; the show and hide methods set it, and onBackPressed, onHomeClick and the menu read it
 * to decide what to close or enable. Pushed items arrive through the launching intent or
 * PushReceiver and become new tabs through openItem and openUrl.
 */
package cn.zenmelia.browser.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.fragment.LinkTitlesFragment;
import cn.zenmelia.browser.fragment.QRScannerFragment;
import cn.zenmelia.browser.fragment.BestLinksFragment;
import cn.zenmelia.browser.fragment.HomeFragment;
import cn.zenmelia.browser.fragment.NewsFragment;
import cn.zenmelia.browser.fragment.WeatherFragment;
import cn.zenmelia.browser.fragment.WebBrowserFragment;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.model.HomeData;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.highlight.Highlight;
import cn.zenmelia.browser.highlight.HighlightSpans;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.util.ShareHelper;
import cn.zenmelia.browser.service.PushFilter;
import cn.zenmelia.browser.widget.PagerSlidingTabStrip;
import cn.zenmelia.browser.widget.UIText;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The state constants are the values pageState and previousPageState take; the share constants
     * are the option codes that onClick passes to shareTo.
     */
    final private int modeTabs = 1, modeWeb = 2, modeQr = 3,
            stateIdle = 0, stateTabs = 1, stateWeb = 2, stateQr = 3, stateTitles = 4, stateCategory = 5,
            shareWechat = 0, shareMoments = 1, shareQq = 2, shareQzone = 3, shareClipboard = 4, shareMore = 5;
    /**
     * Static flags shared across screens: needsReload makes initMainUi open pendingUrl once,
     * restartRequested makes onResume relaunch this activity, and finishRequested makes onResume
     * finish it.
     */
    public static boolean needsReload = false, restartRequested = false, finishRequested = false, cityChanged = false;
    public static String pendingUrl = "";
    /**
     * True only between onResume and onPause.
     */
    public static boolean resumed = false;
    public static final String ACTION_MESSAGE_RECEIVED = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String EXTRA_TITLE = "title", EXTRA_MESSAGE = "message", EXTRA_EXTRAS = "extras";
    private ImageView imgLeft, imgRight, imgHome, imgSave, imgRefresh, imgShare;
    private TextView tvTabCount, tvSave, tvRefresh, tvShare, tvScanResult, tvTabIndex;
    /**
     * inWebTabsMode is true while the tab-overview buttons show; it shrinks pages in
     * WebPagerAdapter and stops showControlPanel. homeIsNewsList picks what the home button does
     * in the tabs state: scroll the current news list to top, or reset the home view.
     */
    private boolean inWebTabsMode, homeIsNewsList;
    private PushReceiver pushReceiver;
    private BestLinksFragment bestLinksFragment;
    private QRScannerFragment qrScannerFragment;
    LinearLayout menuPanel;
    private RelativeLayout tabsPanel, webBgPanel, menuBg;
    private ViewPager webPager, homePager;
    /**
     * previousPageState is the state that hideWebPanel and hideQrScanner return to; snapshotCount
     * counts bitmaps drawn in WebPagerAdapter and is reset each time tab overview opens.
     */
    private int previousPageState, snapshotCount;
    private ImageLoader imageLoader;
    private HomeData homeData;
    /**
     * -1 marks the reveal origin as unset; setRevealOrigin records only the first origin it
     * receives.
     */
    private float touchX = -1, touchY = -1;
    float menuTouchY;
    /**
     * One entry per open tab, in pager order; WebPagerAdapter reads this list directly, so every
     * change must be followed by notifyDataSetChanged.
     */
    private ArrayList<WebBrowserFragment> webFragments;
    private FragmentPagerAdapter homeAdapter;
    private FragmentStatePagerAdapter newsAdapter, webAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * tabBarHeight, read from R.dimen.tab_height in initViews, is how far the tabs panel slides up
     * when hidden; revealRadius is the end radius of the circular reveal, computed by
     * setRevealOrigin.
     */
    private int tabBarHeight, revealRadius;
    /**
     * Suffix for tags given to page views in WebPagerAdapter; it only grows, so each tag is
     * distinct for the activity's lifetime.
     */
    private int webViewTagCounter = 1;
    AppCacheManager cacheManager;
    TextLoader textLoader;
    JsonParser jsonParser;
    HomeFragment homeFragment;
    WeatherFragment weatherFragment;
    /**
     * URLs picked out of the last scan result by showScanResult; openScanUrl and the chooser
     * dialog index into this list.
     */
    ArrayList<String> scanUrls;
    ViewPager newsPager;
    /**
     * Filled by NewsPagerAdapter.getItem in creation order; callers index it with homeList.size()
     * - 1 - newsPager.getCurrentItem().
     */
    ArrayList<NewsFragment> newsFragments;
    RelativeLayout catLinksPanel, linkTitlesPanel, qrScanPanel, qrResultPanel, controlPanel;
    /**
     * homeLinkPage starts at 1, the centre home page; pageState is the layer currently in front,
     * one of the state constants.
     */
    int gender, homeLinkPage, pageState;
    LinearLayout shareContent;
    boolean backPressedOnce;
    /**
     * Tags of tab views whose snapshot has been drawn during the current tab overview; replaced by
     * an empty list when the overview opens or tabs are cleared.
     */
    private ArrayList<String> loadedViewTags;
    /**
     * Created while the activity is constructed on the main thread, so the messages it receives
     * are handled on that thread.
     */
    MessageHandler handler = new MessageHandler();
    /**
     * Push target taken from the launching intent and consumed once by initMainUi.
     */
    private String pushType, pushUrl, pushId;

    /**
     * 主页面 onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate so that on Lollipop and later the layout
        // extends under a transparent status bar; initViews shows a status bar spacer view on the
        // same versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            Window window = getWindow();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen size is stored globally for other classes; the inch values divide pixels by
        // dpi, e.g. 1080 px at 480 xdpi gives 2.25 inches.
        AppConfig.screenWidth = displayMetrics.widthPixels;
        AppConfig.screenHeight = displayMetrics.heightPixels;
        AppConfig.xdpi = displayMetrics.xdpi;
        AppConfig.screenDensity = displayMetrics.density;
        AppConfig.ydpi = displayMetrics.ydpi;
        AppConfig.screenWidthInches = AppConfig.screenWidth / AppConfig.xdpi;
        AppConfig.screenHeightInches = AppConfig.screenHeight / AppConfig.ydpi;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Without an active connection nothing else is built: there is no content view, no loaders
        // and no push receiver, only the dialog from showNetworkError.
        if (networkInfo != null && networkInfo.isConnected()) {
            textLoader = new TextLoader();
            jsonParser = new JsonParser();
            imageLoader = new ImageLoader(this);
            cacheManager = AppCacheManager.getInstance(this);
            // The weather city comes from preferences, with a fixed default id when none was
            // saved.
            AppConfig.weatherCityId = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("CityId", "101130101");
            Intent sourceIntent = getIntent();
            if (sourceIntent != null) {
                // A relaunch from onResume carries Restarted=true; this clears the static restart
                // request and resets the extra, and because of the else-if any push extras are
                // ignored on that launch.
                if (sourceIntent.getBooleanExtra("Restarted", false)) {
                    restartRequested = false;
                    sourceIntent.putExtra("Restarted", false);
                } else if (sourceIntent.hasExtra("type")) {
                    pushType = sourceIntent.getExtras().getString("type");
                    pushUrl = sourceIntent.getExtras().getString("url");
                    pushId = sourceIntent.hasExtra("id") ? sourceIntent.getExtras().getString("id") : "";
                }
            }
            // With fewer than five categories loaded they are reloaded: from the cached news_cat
            // JSON when present, otherwise loadNewsCategories is started and initMainUi is not
            // called here; MessageHandler calls it when a message with what 3 arrives.
            if (AppConfig.homeList == null || AppConfig.homeList.size() < 5) {
                String catJson = cacheManager.get("news_cat");
                if (catJson == null) {
                    loadNewsCategories();
                } else {
                    AppConfig.homeList = jsonParser.parseHome(catJson);
                    initMainUi();
                }
            } else {
                initMainUi();
            }
        } else {
            showNetworkError();
        }
    }

    /**
     * 显示网络错误提示
     */
    private void showNetworkError() {
        // The dialog cannot be cancelled, so the only way on is its confirm button, whose listener
        // receives this activity and the dialog.
        Dialog connectDialog = new Dialog(this);
        connectDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        connectDialog.setContentView(R.layout.dialog_confirm);
        TextView messageText = (TextView) connectDialog.findViewById(R.id.tv_msg);
        messageText.setText(getResources().getString(R.string.connect_network));
        connectDialog.setCancelable(false);
        connectDialog.findViewById(R.id.tv_yes).setOnClickListener(new MainExitDialogListener(this, connectDialog));
        connectDialog.show();
    }

    /**
     * 启动数据加载线程
     */
    private void startDataThreads() {
        // Three independent background tasks start together with no ordering between them; the
        // news task gets the saved preferred category ids, defaulting to "1".
        Thread helpThread = new Thread(new HelpNewsTask(this)),
                homeThread = new Thread(new HomeFetchTask(this));
        helpThread.start();
        homeThread.start();
        String catIds = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PreferredCatIds", "1");
        Thread newsThread = new Thread(new HomeNewsFetchTask(this, catIds));
        newsThread.start();
    }

    /**
     * 加载新闻分类
     */
    private void loadNewsCategories() {
        // Only starts the worker thread and returns at once.
        HelpNewsThread helpNewsThread = new HelpNewsThread(this);
        helpNewsThread.start();
    }

    /**
     * 打开推送内容后启动的后台线程
     */
    private void startPushSync() {
        // Started by initMainUi only after a pushed item has been opened.
        AdsFetchThread fetchThread = new AdsFetchThread(this);
        fetchThread.start();
    }

    /**
     * 初始化主页面UI
     */
    private void initMainUi() {
        // Order matters: initViews must find the views before the receiver and setupNewsPager use
        // them, and the pending or pushed URL opens last because openUrl needs webFragments and
        // webPager from initViews.
        setContentView(R.layout.activity_main);
        initViews();
        registerPushReceiver();
        setupNewsPager();
        // needsReload takes priority over push data and is cleared first, so the pending URL opens
        // only once.
        if (needsReload) {
            needsReload = false;
            openUrl(pendingUrl);
        } else if (pushType != null && pushUrl != null) {
            // News pushes go through openItem so that the id is recorded as viewed; every other
            // type opens as a plain URL.
            if (pushType.equals("news")) {
                HashMap<String, String> newsInfo = new HashMap<>();
                newsInfo.put("type", "news");
                newsInfo.put("url", pushUrl);
                newsInfo.put("id", pushId);
                openItem(newsInfo);
            } else {
                openUrl(pushUrl);
            }
            startPushSync();
        }
    }

    /**
     * 初始化新闻分类Pager
     */
    private void setupNewsPager() {
        // With no categories the news pager is left without an adapter.
        if (AppConfig.homeList != null && AppConfig.homeList.size() != 0) {
            if (AppConfig.adsCityId.equals("")) {
                AppConfig.adsCityId = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("AdsCityId", "");
            }
            gender = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("Gender", 0);
            String catIds = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PreferredCatIds", "1");
            // A saved id string of 7 or more characters triggers reordering; gender 0 selects the
            // "boy" set and any other value selects "girl".
            if (catIds.length() >= 7) {
                AppConfig.moveCategoriesFirst(catIds, gender == 0 ? "boy" : "girl");
            }

            // Pages are laid out in reverse: position p shows homeList[size - 1 - p], and the
            // pager starts on the last position so the first category shows first. With 5
            // categories, position 4 shows entry 0.
            newsAdapter = new NewsPagerAdapter(getSupportFragmentManager());
            newsPager = (ViewPager) findViewById(R.id.news_pager);
            newsPager.setAdapter(newsAdapter);
            // The offscreen limit equals the category count, so every category page stays alive
            // once it has been created.
            newsPager.setOffscreenPageLimit(AppConfig.homeList.size());
            tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
            tabStrip.setViewPager(newsPager);
            tabStrip.setTypeface(AppConfig.typeface, Typeface.NORMAL);
            tabStrip.setTextSize(14);
            tabStrip.setTextColor(Color.parseColor("#cbe6f7"));
            tabStrip.setSelectedPosition(AppConfig.homeList.size() - 1);
            newsPager.setOffscreenPageLimit(AppConfig.homeList.size());
            newsPager.setCurrentItem(AppConfig.homeList.size() - 1);
            newsPager.setPageTransformer(true, new PageFadeTransformer(this));
            tabStrip.setOnPageChangeListener(new FragmentRefreshPageListener(this));
        }
    }

    /**
     * 设置揭示动画原点坐标
     */
    public void setRevealOrigin(float originX, float originY) {
        // Only the first call takes effect; later calls keep the original origin and radius. The
        // radius is the larger distance from the origin to the top-right and bottom-right corners,
        // e.g. origin (0,0) on a 1080x1920 screen gives 1080 and about 2202, so 2202 is used.
        if (touchX == -1 && touchY == -1) {
            touchX = originX;
            touchY = originY;
            int radius1 = (int) Math.sqrt((AppConfig.screenWidth - originX) * (AppConfig.screenWidth - originX) + originY * originY),
                    radius2 = (int) Math.sqrt((AppConfig.screenWidth - originX) * (AppConfig.screenWidth - originX) + (AppConfig.screenHeight - originY) * (AppConfig.screenHeight - originY));
            revealRadius = radius1 > radius2 ? radius1 : radius2;
        }
    }

    /**
     * 显示链接标题面板（含揭示动画）
     */
    public void showLinkTitlesReveal() {
        // The panel is made visible before the animation starts so the reveal has something to
        // clip.
        linkTitlesPanel.setVisibility(View.VISIBLE);
        pageState = stateTitles;
        // Lollipop and later use a circular reveal from the touch point out to revealRadius; older
        // versions imitate it by growing the panel from scale 0 while moving it from the touch
        // point back to its centre.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator revealAnim = ViewAnimationUtils.createCircularReveal(linkTitlesPanel, (int) touchX, (int) touchY, 0, revealRadius);
            revealAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            revealAnim.setDuration(AppConfig.animDuration);
            revealAnim.start();
            revealAnim.addListener(new LinkTitlesAnimatorListener(this));
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            // The start offset is the touch point's distance from the screen centre, e.g. touchX
            // 900 on a 1080-wide screen starts the panel 360 px to the right.
            ValueAnimator xAnim = ObjectAnimator.ofFloat(linkTitlesPanel, "translationX", touchX - AppConfig.screenWidth / 2, 0);
            xAnim.setDuration(AppConfig.animDuration);
            ValueAnimator yAnim = ObjectAnimator.ofFloat(linkTitlesPanel, "translationY", touchY - AppConfig.screenHeight / 2, 0);
            yAnim.setDuration(AppConfig.animDuration);
            ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(linkTitlesPanel, "scaleX", 0.0f, 1);
            scaleXAnim.setDuration(AppConfig.animDuration);
            ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(linkTitlesPanel, "scaleY", 0.0f, 1);
            scaleYAnim.setDuration(AppConfig.animDuration);
            animatorSet.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim);
            animatorSet.start();
            animatorSet.addListener(new LinkTitlesAnimationEndListener(this));
        }
    }

    /**
     * 显示链接标题面板（无动画）
     */
    public void showLinkTitlesPanel() {
        // Same state change as showLinkTitlesReveal but without animation, and it asks the
        // link-titles fragment to load its content directly.
        linkTitlesPanel.setVisibility(View.VISIBLE);
        pageState = stateTitles;
        ((LinkTitlesFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_link_titles)).loadContent();
    }

    /**
     * 隐藏链接标题面板（含揭示动画）
     */
    public void hideLinkTitlesReveal() {
        // The state returns to idle at once, before the shrinking animation ends; this method does
        // not change the panel's visibility itself.
        pageState = stateIdle;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs the reveal in reverse, from revealRadius down to 0, around the same stored
            // origin.
            Animator revealAnim = ViewAnimationUtils.createCircularReveal(linkTitlesPanel, (int) touchX, (int) touchY, revealRadius, 0);
            revealAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            revealAnim.setDuration(AppConfig.animDuration);
            revealAnim.start();
            revealAnim.addListener(new LinkTitlesHideListener(this));
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator xAnim = ObjectAnimator.ofFloat(linkTitlesPanel, "translationX", 0, touchX - AppConfig.screenWidth / 2);
            xAnim.setDuration(AppConfig.animDuration);
            ValueAnimator yAnim = ObjectAnimator.ofFloat(linkTitlesPanel, "translationY", 0, touchY - AppConfig.screenHeight / 2);
            yAnim.setDuration(AppConfig.animDuration);
            ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(linkTitlesPanel, "scaleX", 1, 0.0f);
            scaleXAnim.setDuration(AppConfig.animDuration);
            ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(linkTitlesPanel, "scaleY", 1, 0.0f);
            scaleYAnim.setDuration(AppConfig.animDuration);
            animatorSet.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim);
            animatorSet.start();
            animatorSet.addListener(new MainPanelHideListener(this));
        }
    }

    /**
     * 显示分类链接页面
     */
    public void showCatLinks(String siteId) {
        // Slides the panel in from one panel-width to the right; siteId is handed to
        // CategoryAnimationListener and not used here.
        pageState = stateCategory;
        catLinksPanel.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(AppConfig.animDuration);
        catLinksPanel.startAnimation(animation);
        animation.setAnimationListener(new CategoryAnimationListener(this, siteId));
    }

    /**
     * 隐藏分类链接页面
     */
    public void hideCatLinks() {
        // Slides the panel out to the left; it is not set to GONE here, only the animation
        // listener is attached.
        pageState = stateIdle;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(AppConfig.animDuration);
        catLinksPanel.startAnimation(animation);
        animation.setAnimationListener(new HideViewAnimationListener(this));
    }

    /**
     * 滑动显示标签面板
     */
    public void slideTabsPanelIn(float posYFrom, float posYTo) {
        tabsPanel.setVisibility(View.VISIBLE);
        // A duration of 0 with fillAfter jumps the panel straight to posYTo and holds it there, so
        // repeated calls let it follow a drag.
        Animation animation = new TranslateAnimation(0.0f, 0.0f, posYFrom, posYTo);
        animation.setDuration(0);
        animation.setFillAfter(true);
        tabsPanel.startAnimation(animation);
    }

    /**
     * 显示标签面板
     */
    public void showTabsPanel(float posYFrom, long duration) {
        // Resets the news pager to its first category before sliding the panel down from posYFrom
        // to its resting place.
        newsPager.setCurrentItem(AppConfig.homeList.size() - 1);
        tabsPanel.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0.0f, 0.0f, posYFrom, 0.0f);
        animation.setDuration(duration);
        tabsPanel.startAnimation(animation);
        animation.setAnimationListener(new ShowViewAnimationListener(this));
        previousPageState = stateIdle;
        pageState = stateTabs;
    }

    /**
     * 隐藏标签面板（带动画）
     */
    public void slideTabsPanelOut(float posYFrom, long duration) {
        // Visibility goes to GONE first while the animation still runs, moving the panel from
        // posYFrom to tabBarHeight above its place.
        tabsPanel.setVisibility(View.GONE);
        Animation animation = new TranslateAnimation(0.0f, 0.0f, posYFrom, 0.0f - tabBarHeight);
        animation.setDuration(duration);
        tabsPanel.startAnimation(animation);
    }

    /**
     * 从原位置隐藏标签面板
     */
    public void hideTabsPanel(long duration) {
        // Same as slideTabsPanelOut, but always starting from the resting position.
        tabsPanel.setVisibility(View.GONE);
        Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - tabBarHeight);
        animation.setDuration(duration);
        tabsPanel.startAnimation(animation);
    }

    /**
     * 设置Pager背景色
     */
    public void setPagerBackground(int color) {
        newsPager.setBackgroundColor(color);
    }

    /**
     * 隐藏新闻页面，并从指定位置收起新闻
     */
    public void hideNewsFromPosition(int posYFrom) {
        tabsPanel.setVisibility(View.GONE);
        newsPager.setVisibility(View.GONE);
        // HomeFragment only animates when the release point lies between 60 dp and 396 dp.
        // posYFrom / dpToPx(341) is integer division: it is 0 below 341 dp, which gives the full
        // animDuration, and 1 from 341 dp up to 396 dp, which gives a duration of 0.
        if (posYFrom > dpToPx(60) && posYFrom < dpToPx(396)) {
            homeFragment.slideOutNews(posYFrom, (AppConfig.animDuration * (1 - posYFrom / dpToPx(341))));
        }
        previousPageState = stateTabs;
        pageState = stateIdle;
    }

    /**
     * 恢复首页视图
     */
    public void resetHomeView() {
        // Returns from the tabs state to the home screen: it hides both news layers, resets the
        // pager to the first category, slides the tabs bar up, has HomeFragment slide its news
        // panel out and restores a white pager background.
        tabsPanel.setVisibility(View.GONE);
        newsPager.setVisibility(View.GONE);
        newsPager.setCurrentItem(AppConfig.homeList.size() - 1);
        Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - tabBarHeight);
        animation.setDuration(AppConfig.animDuration);
        tabsPanel.startAnimation(animation);
        homeFragment.slideOutNewsPanel();
        setPagerBackground(Color.argb(255, 255, 255, 255));
        previousPageState = stateTabs;
        pageState = stateIdle;
    }

    /**
     * 切换到首页中央页
     */
    private void goToCenterPage() {
        // Page 1 of HomeLinksPagerAdapter is HomeFragment; page 0 is BestLinksFragment.
        homePager.setCurrentItem(1);
    }

    /**
     * 切换到首页左侧页
     */
    private void goToLeftPage() {
        homePager.setCurrentItem(0);
    }

    /**
     * 关闭当前标签页
     */
    public void closeCurrentTab() {
        // With one tab left the list is cleared and the whole web layer closes; otherwise the
        // current tab is removed and the pager moves to the previous index, or stays at 0 when the
        // first tab was removed. E.g. removing index 2 of 4 tabs leaves 3 and selects index 1.
        int currentIndex = webPager.getCurrentItem();
        if (webFragments.size() == 1) {
            webFragments.clear();
            inWebTabsMode = false;
            findViewById(R.id.lyt_web_tabs_btns).setVisibility(View.GONE);
            tvTabIndex.setVisibility(View.GONE);
            hideWebPanel();
        } else if (currentIndex > 0) {
            webFragments.remove(currentIndex);
            // notifyDataSetChanged must follow the removal; because getItemPosition returns
            // POSITION_NONE, every page is rebuilt from webFragments.
            webAdapter.notifyDataSetChanged();
            webPager.setCurrentItem(currentIndex - 1);
        } else {
            webFragments.remove(0);
            webAdapter.notifyDataSetChanged();
            webPager.setCurrentItem(0);
        }
        updateTabIndex();
        tvTabCount.setText("" + webFragments.size());
    }

    /**
     * 打开链接
     */
    public void openUrl(String url) {
        // Wraps the URL in the same map shape as news items (type web, empty title). The first tab
        // needs a fresh adapter while later tabs are appended to the existing one, and either way
        // the web layer is shown.
        HashMap<String, String> urlMap = new HashMap<>();
        urlMap.put("type", "web");
        urlMap.put("url", url);
        urlMap.put("title", "");
        if (webFragments.size() > 0) {
            addWebTab(urlMap);
            showWebTabsBar();
        } else {
            addWebTabFirst(urlMap);
            showWebTabsBar();
        }
    }

    /**
     * 打开新闻条目
     */
    public void openItem(HashMap<String, String> itemMap) {
        // The item id is recorded as viewed only once, since hasViewed skips duplicates; the map
        // must contain an id, and it then opens as a tab just as in openUrl.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        if (!dbHelper.hasViewed(itemMap.get("id"))) {
            dbHelper.addViewed(itemMap.get("id"));
        }
        if (webFragments.size() > 0) {
            addWebTab(itemMap);
            showWebTabsBar();
        } else {
            addWebTabFirst(itemMap);
            showWebTabsBar();
        }
    }

    /**
     * 添加首个Web标签页
     */
    private void addWebTabFirst(HashMap<String, String> itemData) {
        // A new WebPagerAdapter is made whenever the list was empty, which also covers the first
        // call while webAdapter is still null; addWebTab depends on this having happened.
        WebBrowserFragment fragment = WebBrowserFragment.newInstance(itemData);
        webFragments.add(fragment);
        webAdapter = new WebPagerAdapter(getSupportFragmentManager());
        webPager.setAdapter(webAdapter);
        webPager.setCurrentItem(0);
    }

    /**
     * Builds the same web map as openUrl and installs a fresh adapter, but does not show the web
     * layer.
     */
    private void addInitialUrlTab(String url) {
        HashMap<String, String> urlData = new HashMap<>();
        urlData.put("type", "web");
        urlData.put("url", url);
        urlData.put("title", "");
        WebBrowserFragment fragment = WebBrowserFragment.newInstance(urlData);
        webFragments.add(fragment);
        webAdapter = new WebPagerAdapter(getSupportFragmentManager());
        webPager.setAdapter(webAdapter);
        webPager.setCurrentItem(0);
    }

    /**
     * Requires webAdapter from addWebTabFirst. The offscreen limit grows with the tab count so
     * every tab stays alive, and the new tab, appended last, is selected; e.g. with 3 tabs the new
     * one is index 3.
     */
    private void addWebTab(HashMap<String, String> urlData) {
        WebBrowserFragment fragment = WebBrowserFragment.newInstance(urlData);
        webFragments.add(fragment);
        webAdapter.notifyDataSetChanged();
        webPager.setOffscreenPageLimit(webFragments.size());
        webPager.setCurrentItem(webFragments.size() - 1);
        tvTabIndex.setVisibility(View.GONE);
    }

    /**
     * URL form of addWebTab that leaves tvTabIndex unchanged.
     */
    private void addWebTabUrl(String url) {
        HashMap<String, String> urlData = new HashMap<>();
        urlData.put("type", "web");
        urlData.put("url", url);
        urlData.put("title", "");
        WebBrowserFragment fragment = WebBrowserFragment.newInstance(urlData);
        webFragments.add(fragment);
        webAdapter.notifyDataSetChanged();
        webPager.setOffscreenPageLimit(webFragments.size());
        webPager.setCurrentItem(webFragments.size() - 1);
    }

    /**
     * 显示二维码扫描器
     */
    public void showQrScanner() {
        // Slides in from the right; previousPageState is set to idle so hideQrScanner returns
        // there.
        qrScanPanel.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(AppConfig.animDuration);
        qrScanPanel.startAnimation(animation);
        previousPageState = stateIdle;
        pageState = stateQr;
    }

    /**
     * 隐藏二维码扫描器
     */
    public void hideQrScanner() {
        // Visibility goes to GONE before the slide-out, and the animation still plays on the view.
        qrScanPanel.setVisibility(View.GONE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(AppConfig.animDuration);
        qrScanPanel.startAnimation(animation);
        pageState = previousPageState;
    }

    /**
     * 打开URL并关闭二维码扫描器
     */
    public void openUrlAndHideQr(String url) {
        // Ignored when idle or already in the web state, so after the first open (which sets the
        // web state) further calls do nothing.
        if (pageState != stateIdle && pageState != stateWeb) {
            qrScanPanel.setVisibility(View.GONE);
            pageState = stateIdle;
            openUrl(url);
        }
    }

    /**
     * 显示扫描结果
     */
    public void showScanResult(String resultText) {
        // Runs only when a non-idle, non-web state is active and the result panel is not yet
        // shown, so repeated results are dropped. Words are split on single spaces; a word that
        // contains a dot but does not end with one is coloured and collected as a URL. E.g. "see
        // a.com now." yields the single URL a.com.
        if (pageState != stateIdle && pageState != stateWeb && qrResultPanel.getVisibility() != View.VISIBLE) {
            showScanResultPanel();
            tvScanResult.setText("");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_panel));
            scanUrls = new ArrayList<>();
            String[] words = resultText.split(" ");
            List<Highlight> highlights = new ArrayList<>();
            int index = 0;
            for (String word : words) {
                // A space highlight goes before every word except the first, restoring the
                // separators that split removed.
                if (index > 0) {
                    highlights.add(new Highlight.HighlightBuilder(" ").setForegroundColor(getResources().getColor(R.color.text_bg)).build());
                }
                if (word.contains(".") && !word.endsWith(".")) {
                    highlights.add(new Highlight.HighlightBuilder(word).setForegroundColor(getResources().getColor(R.color.main_panel)).build());
                    scanUrls.add(word);
                } else {
                    highlights.add(new Highlight.HighlightBuilder(word).setForegroundColor(getResources().getColor(R.color.text_bg)).build());
                }
                index++;
            }
            tvScanResult.setText(HighlightSpans.toSpannableList(highlights));
            findViewById(R.id.img_close_result).setOnClickListener(new ScanResultCloseListener(this));
            tvScanResult.setOnClickListener(new ScanUrlOpenListener(this));
            // The long-press listener gets the whole raw text, not only the URLs.
            tvScanResult.setOnLongClickListener(new UrlLongClickListener(this, resultText));
        }
    }

    /**
     * 打开扫描到的URL
     */
    final void openScanUrl() {
        // With no URLs nothing happens. With one URL both scanner panels close and it opens
        // directly, and with several the user picks one in showUrlChooser. scanUrls must already
        // have been built by showScanResult.
        if (scanUrls.size() != 0) {
            if (scanUrls.size() == 1) {
                qrScanPanel.setVisibility(View.GONE);
                qrResultPanel.setVisibility(View.GONE);
                openUrl(scanUrls.get(0));
            } else {
                showUrlChooser();
            }
        }
    }

    /**
     * 显示URL选择对话框
     */
    private void showUrlChooser() {
        // One row per URL, with a 1 px divider before every row except the first; each row's
        // listener gets its index into scanUrls.
        Dialog chooserDialog = new Dialog(this);
        chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooserDialog.setContentView(R.layout.dialog_urls);
        LinearLayout urlListLayout = (LinearLayout) chooserDialog.findViewById(R.id.lyt_urls);
        urlListLayout.removeAllViews();
        for (int i = 0; i < scanUrls.size(); i++) {
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                View divider = new View(this);
                divider.setBackgroundColor(getResources().getColor(R.color.dv_news));
                urlListLayout.addView(divider, dividerParams);
            }
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(40));
            TextView optionView = new TextView(this);
            optionView.setText(scanUrls.get(i));
            optionView.setTextSize(17.0f);
            optionView.setTextColor(getResources().getColor(R.color.main_panel));
            optionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            optionView.setOnClickListener(new DialogOptionClickListener(this, chooserDialog, i));
            urlListLayout.addView(optionView, itemParams);
        }
        chooserDialog.setCancelable(true);
        chooserDialog.findViewById(R.id.img_close).setOnClickListener(new DialogDismissClickListener(this, chooserDialog));
        chooserDialog.show();
    }

    /**
     * 复制文本到剪贴板
     */
    final void copyToClipboard(String text) {
        // Any exception from the clipboard call is caught, and in that case no toast is shown.
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Toast.makeText(this, getResources().getText(R.string.text_copied), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Slides the result panel in from the right edge.
     */
    private void showScanResultPanel() {
        qrResultPanel.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(AppConfig.animDuration);
        qrResultPanel.startAnimation(animation);
    }

    final void hideScanResultPanel() {
        qrResultPanel.setVisibility(View.GONE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(AppConfig.animDuration);
        qrResultPanel.startAnimation(animation);
    }

    /**
     * Saves the current state in previousPageState before switching to the web state so
     * hideWebPanel can return to it; the home button goes back to its home icon.
     */
    private void showWebTabsBar() {
        setHomeButtonHome();
        tvTabCount.setText("" + webFragments.size());
        webBgPanel.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(AppConfig.animDuration);
        webBgPanel.startAnimation(animation);
        previousPageState = pageState;
        pageState = stateWeb;
    }

    /**
     * Restores the control bar and arrows, slides the web layer out and returns to
     * previousPageState. When that state is tabs, the visible news list refreshes its scroll
     * state.
     */
    private void hideWebPanel() {
        if (homeFragment.newsHomeLayout != null) {
            homeFragment.newsHomeLayout.setVisibility(View.GONE);
        }
        if (controlPanel.getVisibility() == View.GONE) {
            showControlPanel();
        }
        setNavIcons(R.drawable.arrow_left, R.drawable.arrow_right);
        webBgPanel.setVisibility(View.GONE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(AppConfig.animDuration);
        webBgPanel.startAnimation(animation);
        pageState = previousPageState;
        if (pageState == stateTabs && newsFragments.size() > 0) {
            int fragmentIndex = AppConfig.homeList.size() - 1 - newsPager.getCurrentItem();
            // Clamped because newsFragments holds only the pages created so far.
            if (fragmentIndex >= newsFragments.size()) {
                fragmentIndex = newsFragments.size() - 1;
            }
            newsFragments.get(fragmentIndex).updateScrollState();
        }
    }

    /**
     * Acts only in the web state, forwarding to the current tab's fragment; goBack below works the
     * same way.
     */
    private void goForward() {
        if (pageState == stateWeb) {
            webFragments.get(webPager.getCurrentItem()).goForward();
        }
    }

    private void goBack() {
        if (pageState == stateWeb) {
            webFragments.get(webPager.getCurrentItem()).goBack();
        }
    }

    public void setNavIcons(int leftIconRes, int rightIconRes) {
        imgLeft.setImageResource(leftIconRes);
        imgRight.setImageResource(rightIconRes);
    }

    private void showMenu() {
        animateMenuIn();
    }

    /**
     * Slides the menu up from below while the background fades in.
     */
    private void animateMenuIn() {
        TranslateAnimation moveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        moveAnim.setDuration(AppConfig.animDuration);
        menuPanel.setAnimation(moveAnim);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(AppConfig.animDuration);
        menuBg.setAnimation(alphaAnim);
        menuBg.setVisibility(View.VISIBLE);
        menuPanel.setVisibility(View.VISIBLE);
        // 非网页状态下保存、刷新、分享为灰色，不响应点击
        findViewById(R.id.lyt_save).setOnClickListener(pageState == stateWeb ? this : null);
        findViewById(R.id.lyt_refresh).setOnClickListener(pageState == stateWeb ? this : null);
        findViewById(R.id.lyt_share).setOnClickListener(pageState == stateWeb ? this : null);
        // In the web state the save entry reads save for news tabs and bookmark for other pages;
        // it reads the current tab, so webFragments must not be empty whenever pageState is
        // stateWeb.
        tvSave.setText(getResources().getText(pageState == stateWeb ? (webFragments.get(webPager.getCurrentItem()).isNewsItem() ? R.string.save : R.string.bookmark) : R.string.save));
        imgSave.setImageResource(pageState == stateWeb ? (webFragments.get(webPager.getCurrentItem()).isNewsItem() ? R.drawable.save_news : R.drawable.save_bookmark) : R.drawable.save_disabled);
        imgRefresh.setImageResource(pageState == stateWeb ? R.drawable.refresh : R.drawable.refresh_disabled);
        imgShare.setImageResource(pageState == stateWeb ? R.drawable.share : R.drawable.share_disabled);
        tvSave.setTextColor(getResources().getColor(pageState == stateWeb ? R.color.menu_2_title_textColor : R.color.menu_2_title_disabled_textColor));
        tvRefresh.setTextColor(getResources().getColor(pageState == stateWeb ? R.color.menu_2_title_textColor : R.color.menu_2_title_disabled_textColor));
        tvShare.setTextColor(getResources().getColor(pageState == stateWeb ? R.color.menu_2_title_textColor : R.color.menu_2_title_disabled_textColor));
    }

    /**
     * Both views go to GONE at once while their animations run; MenuHideAnimationListener is
     * attached to the slide.
     */
    final void hideMenu() {
        TranslateAnimation moveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        moveAnim.setDuration(AppConfig.animDuration);
        menuPanel.setAnimation(moveAnim);
        moveAnim.setAnimationListener(new MenuHideAnimationListener(this));
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(AppConfig.animDuration);
        menuBg.setAnimation(alphaAnim);
        menuBg.setVisibility(View.GONE);
        menuPanel.setVisibility(View.GONE);
    }

    /**
     * Swaps the menu for the share sheet; menuBg is left as the menu set it.
     */
    private void showShareSheet() {
        menuPanel.setVisibility(View.GONE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(AppConfig.animDuration);
        shareContent.setAnimation(animation);
        shareContent.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showShareSheet it also fades menuBg in, so it works when no menu background is
     * showing.
     */
    public void showShareSheetFromMenu() {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(AppConfig.animDuration);
        menuBg.setAnimation(alphaAnim);
        menuBg.setVisibility(View.VISIBLE);
        menuPanel.setVisibility(View.GONE);
        TranslateAnimation moveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        moveAnim.setDuration(AppConfig.animDuration);
        shareContent.setAnimation(moveAnim);
        shareContent.setVisibility(View.VISIBLE);
    }

    /**
     * shareContent stays VISIBLE here; only menuBg is hidden, and HideWidgetAnimationListener
     * receives the end of the slide.
     */
    final void hideShareSheet() {
        TranslateAnimation moveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        moveAnim.setDuration(AppConfig.animDuration);
        shareContent.setAnimation(moveAnim);
        moveAnim.setAnimationListener(new HideWidgetAnimationListener(this));
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(AppConfig.animDuration);
        menuBg.setAnimation(alphaAnim);
        menuBg.setVisibility(View.GONE);
    }

    public void showControlPanel() {
        // Skipped during tab overview or when the panel is already visible; this method does not
        // set VISIBLE itself, and only ShowWidgetAnimationListener receives the animation events.
        if (!inWebTabsMode && controlPanel.getVisibility() != View.VISIBLE) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(AppConfig.panelAnimDuration);
            animation.setAnimationListener(new ShowWidgetAnimationListener(this));
            controlPanel.startAnimation(animation);
        }
    }

    public void hideControlPanel() {
        // The GONE check makes repeated calls do nothing; the slide-down starts and then the panel
        // is set to GONE.
        if (controlPanel.getVisibility() != View.GONE) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(AppConfig.panelAnimDuration);
            controlPanel.startAnimation(animation);
            controlPanel.setVisibility(View.GONE);
        }
    }

    /**
     * homeIsNewsList records which icon is showing so onHomeClick and onBackPressed act to match
     * it.
     */
    public void setHomeButtonList() {
        imgHome.setImageResource(R.drawable.news_list_up);
        homeIsNewsList = true;
    }

    public void setHomeButtonHome() {
        imgHome.setImageResource(R.drawable.home);
        homeIsNewsList = false;
    }

    /**
     * In the tabs state this scrolls to top or resets home depending on homeIsNewsList; when idle
     * on the left page it goes to the centre; in the web state it closes the web layer. Other
     * states ignore the click.
     */
    private void onHomeClick() {
        if (pageState == stateTabs) {
            if (homeIsNewsList) {
                if (newsFragments.size() != 0) {
                    newsFragments.get(AppConfig.homeList.size() - 1 - newsPager.getCurrentItem()).scrollToTop();
                }
            } else {
                resetHomeView();
            }
        } else if (pageState == stateIdle) {
            if (homePager.getCurrentItem() == 0) {
                goToCenterPage();
            }
        } else if (pageState == stateWeb) {
            hideWebPanel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending restart finishes and relaunches with the same intent, marked Restarted and
        // without a transition animation; a pending finish only closes the activity.
        resumed = true;
        MobclickAgent.onResume(this);
        if (restartRequested) {
            restartRequested = false;
            Intent intent = getIntent();
            intent.putExtra("Restarted", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intent);
        } else if (finishRequested) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        // All clickable views set up in initViews route here by id; save, refresh and share only
        // reach this method in the web state, because animateMenuIn removes their listener
        // otherwise.
        switch (view.getId()) {
            case R.id.lyt_back:
                closeActivity();
                break;
            case R.id.lyt_left:
                goBack();
                break;
            case R.id.lyt_right:
                goForward();
                break;
            case R.id.lyt_menu_btn:
                showMenu();
                break;
            case R.id.lyt_web_tabs:
                toggleWebTabs();
                break;
            case R.id.lyt_home:
                onHomeClick();
                break;
            case R.id.img_delete:
                clearAllTabs();
                break;
            case R.id.img_zoom:
                hideWebTabsButtons();
                break;
            case R.id.lyt_menu_bg:
                hideMenu();
                break;
            case R.id.lyt_check_version:
                startActivityAnimated(AppVersionActivity.class);
                break;
            case R.id.lyt_settings:
                startActivityAnimated(SettingsActivity.class);
                break;
            case R.id.lyt_downloads:
                startActivityAnimated(DownloadsActivity.class);
                break;
            case R.id.lyt_bookmarks:
                startActivityAnimated(BookmarksActivity.class);
                break;
            case R.id.lyt_save:
                saveCurrentPage();
                break;
            case R.id.lyt_refresh:
                refreshPage();
                break;
            case R.id.lyt_share:
                openShare();
                break;
            case R.id.img_menu_close:
                hideMenu();
                break;
            case R.id.lyt_share_wechat:
                shareTo(shareWechat);
                break;
            case R.id.lyt_share_moments:
                shareTo(shareMoments);
                break;
            case R.id.lyt_share_qq:
                shareTo(shareQq);
                break;
            case R.id.lyt_share_qzone:
                shareTo(shareQzone);
                break;
            case R.id.lyt_share_clipboard:
                shareTo(shareClipboard);
                break;
            case R.id.lyt_share_more:
                shareTo(shareMore);
                break;
        }
    }

    public void closeTabsButtons() {
        hideWebTabsButtons();
    }

    /**
     * The flag is turned off before showControlPanel, which refuses to run while inWebTabsMode is
     * true.
     */
    private void hideWebTabsButtons() {
        inWebTabsMode = false;
        findViewById(R.id.lyt_web_tabs_btns).setVisibility(View.GONE);
        tvTabIndex.setVisibility(View.GONE);
        showControlPanel();
    }

    /**
     * Resets the snapshot tag list, then closes the current tab through closeCurrentTab.
     */
    private void clearAllTabs() {
        loadedViewTags = new ArrayList<>();
        closeCurrentTab();
    }

    private void toggleWebTabs() {
        // Outside the web state with tabs open, the button brings the web layer back; in the web
        // state it enters tab overview, clearing snapshot tracking and hiding the control bar so
        // the shrunken pages show.
        if (webFragments.size() > 0 && pageState != stateWeb) {
            showWebTabsBar();
            webFragments.get(webPager.getCurrentItem()).updateNavArrows();
        } else if (pageState == stateWeb) {
            inWebTabsMode = true;
            loadedViewTags = new ArrayList<>();
            snapshotCount = 0;
            findViewById(R.id.lyt_web_tabs_btns).setVisibility(View.VISIBLE);
            tvTabIndex.setVisibility(View.VISIBLE);
            updateTabIndex();
            hideControlPanel();
        }
    }

    /**
     * Needs a current tab whose map has a non-null title. An empty title falls back to a fixed
     * string, and thumb stays empty when the tab has none; every option except shareMore goes
     * through ShareHelper.
     */
    private void shareTo(int option) {
        hideShareSheet();
        HashMap<String, String> webData = webFragments.get(webPager.getCurrentItem()).getCurrentItem();
        String title = webData.get("title");
        if (title.isEmpty()) {
            title = "Browser.example";
        }
        String url = webData.get("url"),
                thumb = "";
        if (webData.containsKey("thumb")) {
            thumb = webData.get("thumb");
        }
        ShareHelper helper = new ShareHelper(this);
        switch (option) {
            case shareWechat:
                helper.shareToWeixin(url, title, thumb);
                break;
            case shareMoments:
                helper.shareToWeixinCircle(url, title, thumb);
                break;
            case shareQq:
                helper.shareToQQ(url, title, thumb);
                break;
            case shareQzone:
                helper.shareToQZone(url, title, thumb);
                break;
            case shareClipboard:
                helper.copyToClipboard(title, url);
                break;
            case shareMore:
                shareText(title, url);
                break;
        }
    }

    /**
     * Generic send intent carrying the title and URL as text and the URL as HTML text; the chooser
     * heading shows both.
     */
    private void shareText(String title, String url) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Browser.example");
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        intent.putExtra(Intent.EXTRA_HTML_TEXT, url);
        startActivity(Intent.createChooser(intent, title + "  " + url));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are also forwarded to UMShareAPI, which needs them for the share flows it
        // started.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * News tabs are stored in the database unless their id is already there; any other page is
     * sent to best-links editing.
     */
    private void saveCurrentPage() {
        hideMenu();
        HashMap<String, String> currentPageData = webFragments.get(webPager.getCurrentItem()).getCurrentItem();
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        if (currentPageData.get("type").equals("news")) {
            if (!dbHelper.hasNews(currentPageData.get("id"))) {
                dbHelper.addNews(currentPageData);
            }
        } else {
            addToBestLinks(currentPageData);
        }
    }

    /**
     * Closes the web layer and the tabs view, moves to page 0 (BestLinksFragment) and opens its
     * editor with the page data.
     */
    private void addToBestLinks(HashMap<String, String> itemData) {
        hideWebPanel();
        if (pageState == stateTabs) {
            resetHomeView();
        }
        homePager.setCurrentItem(0);
        bestLinksFragment.editLink(itemData);
    }

    private void refreshPage() {
        hideMenu();
        webFragments.get(webPager.getCurrentItem()).refresh();
    }

    private void openShare() {
        showShareSheet();
    }

    /**
     * Closes the menu first, then opens the screen with a slide-in from the right.
     */
    private void startActivityAnimated(Class targetActivity) {
        hideMenu();
        startActivity(new Intent(this, targetActivity));
        overridePendingTransition(R.anim.slide_in_right, R.anim.anim_no);
    }

    private void startActivityPlain(Class targetActivity) {
        startActivity(new Intent(this, targetActivity));
    }

    /**
     * One-based position over the total, e.g. current index 0 of 3 tabs shows "1/3".
     */
    final void updateTabIndex() {
        tvTabIndex.setText((webPager.getCurrentItem() + 1) + "/" + webFragments.size());
    }

    public void showHomeLinks() {
        homePager.setCurrentItem(1);
    }

    /**
     * Page 2 of the home pager is WeatherFragment.
     */
    public void showHomeWeather() {
        homePager.setCurrentItem(2);
    }

    /**
     * Like the onCreate setup, but it also lays out under the navigation bar and makes it
     * transparent.
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            Window window = getWindow();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_panel));
        }
    }

    /**
     * Must run after setContentView. It creates the fragment lists and the three home fragments
     * before the adapter that returns them, starts on the centre page, finds all panels and routes
     * the buttons to onClick.
     */
    private void initViews() {
        webFragments = new ArrayList<>();
        newsFragments = new ArrayList<>();
        bestLinksFragment = new BestLinksFragment();
        homeFragment = new HomeFragment();
        weatherFragment = new WeatherFragment();
        homePager = (ViewPager) findViewById(R.id.vp_home_links);
        homeAdapter = new HomeLinksPagerAdapter(getSupportFragmentManager());
        homePager.setAdapter(homeAdapter);
        homePager.setCurrentItem(1);
        homeLinkPage = 1;
        homePager.setOnPageChangeListener(new MainPageChangeListener(this));
        controlPanel = (RelativeLayout) findViewById(R.id.lyt_control_panel);
        webBgPanel = (RelativeLayout) findViewById(R.id.lyt_web_bg);
        linkTitlesPanel = (RelativeLayout) findViewById(R.id.lyt_link_titles);
        catLinksPanel = (RelativeLayout) findViewById(R.id.lyt_cat_links);
        qrScanPanel = (RelativeLayout) findViewById(R.id.lyt_qr_scan);
        menuBg = (RelativeLayout) findViewById(R.id.lyt_menu_bg);
        webPager = (ViewPager) findViewById(R.id.web_pager);
        tabsPanel = (RelativeLayout) findViewById(R.id.lyt_tabs_panel);
        menuPanel = (LinearLayout) findViewById(R.id.lyt_menu);
        shareContent = (LinearLayout) findViewById(R.id.lyt_share_content);
        qrResultPanel = (RelativeLayout) findViewById(R.id.lyt_qr_result);
        tvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        tvTabCount = (TextView) findViewById(R.id.tv_tab_count);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgSave = (ImageView) findViewById(R.id.img_save);
        imgRefresh = (ImageView) findViewById(R.id.img_refresh);
        imgShare = (ImageView) findViewById(R.id.img_share);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvTabIndex = (TextView) findViewById(R.id.tv_tab_index);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_main_statusbar).setVisibility(View.VISIBLE);
        }
        tabBarHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        // Model list that WebPagerAdapter checks to decide whether to snapshot pages in tab
        // overview; it is rebuilt on every initViews.
        AppConfig.phoneModels = new ArrayList<>();
        AppConfig.phoneModels.add("100C");
        AppConfig.phoneModels.add("X9077");
        findViewById(R.id.lyt_left).setOnClickListener(this);
        findViewById(R.id.lyt_right).setOnClickListener(this);
        findViewById(R.id.lyt_menu_btn).setOnClickListener(this);
        findViewById(R.id.img_menu_close).setOnClickListener(this);
        findViewById(R.id.lyt_home).setOnClickListener(this);
        findViewById(R.id.lyt_web_tabs).setOnClickListener(this);
        findViewById(R.id.lyt_check_version).setOnClickListener(this);
        findViewById(R.id.lyt_settings).setOnClickListener(this);
        findViewById(R.id.lyt_downloads).setOnClickListener(this);
        findViewById(R.id.lyt_bookmarks).setOnClickListener(this);
        findViewById(R.id.lyt_back).setOnClickListener(this);
        findViewById(R.id.lyt_share_wechat).setOnClickListener(this);
        findViewById(R.id.lyt_share_moments).setOnClickListener(this);
        findViewById(R.id.lyt_share_qq).setOnClickListener(this);
        findViewById(R.id.lyt_share_qzone).setOnClickListener(this);
        findViewById(R.id.lyt_share_clipboard).setOnClickListener(this);
        findViewById(R.id.lyt_share_more).setOnClickListener(this);
        findViewById(R.id.img_zoom).setOnClickListener(this);
        findViewById(R.id.img_delete).setOnClickListener(this);
        menuBg.setOnClickListener(this);
        menuBg.setOnTouchListener(new MainTouchListener(this));
        webPager.setOnPageChangeListener(new MainPageSelectedListener(this));
    }

    /**
     * Integer conversion densityDpi * dp / 160 that drops fractions, e.g. 60 dp at 480 dpi is 180
     * px.
     */
    private int dpToPx(int dp) {
        return (getResources().getDisplayMetrics().densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 注册推送接收器
     */
    public void registerPushReceiver() {
        // Only senders holding the package-scoped permission can deliver to this receiver;
        // registration happens in initMainUi, so offline launches register none.
        pushReceiver = new PushReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(ACTION_MESSAGE_RECEIVED);
        registerReceiver(pushReceiver, filter, getPackageName() + ".permission.JPUSH_MESSAGE", null);
    }

    /**
     * 注销推送接收器
     */
    @Override
    protected void onDestroy() {
        // The null check covers launches that never reached initMainUi.
        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the topmost layer in this order: share sheet, menu, web, tabs, link titles,
        // category links, scan result, scanner. In the web state it leaves tab overview, closes
        // the layer at display index 0, or goes back in history. When idle it moves toward the
        // centre home page, closes the weather city list, and otherwise needs two presses to exit.
        if (shareContent.getVisibility() == View.VISIBLE) {
            hideShareSheet();
        } else if (menuPanel.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else if (pageState == stateWeb) {
            if (inWebTabsMode) {
                hideWebTabsButtons();
            } else if (webFragments.get(webPager.getCurrentItem()).getDisplayIndex() == 0) {
                hideWebPanel();
            } else {
                goBack();
            }
        } else if (pageState == stateTabs) {
            if (homeIsNewsList) {
                newsFragments.get(AppConfig.homeList.size() - 1 - newsPager.getCurrentItem()).scrollToTop();
            } else {
                resetHomeView();
            }
        } else if (pageState == stateTitles) {
            hideLinkTitlesReveal();
        } else if (pageState == stateCategory) {
            hideCatLinks();
        } else if (qrResultPanel.getVisibility() == View.VISIBLE) {
            hideScanResultPanel();
        } else if (pageState == stateQr) {
            if (qrScanPanel.getVisibility() == View.VISIBLE) {
                hideQrScanner();
            } else {
                // A scanner state without a visible panel just drops back to idle.
                pageState = stateIdle;
            }
        } else {
            if (homePager.getCurrentItem() == 0) {
                goToCenterPage();
            } else if (homePager.getCurrentItem() == 2) {
                if (weatherFragment.isCityListVisible()) {
                    weatherFragment.hideCityList();
                } else {
                    showHomeLinks();
                }
            } else {
                // The second press exits; the first shows a toast and posts ResetFlagRunnable to
                // run 2000 ms later.
                if (backPressedOnce) {
                    finish();
                } else {
                    backPressedOnce = true;
                    UIText toastText = new UIText(this);
                    toastText.setTextColor(getResources().getColor(R.color.text_w));
                    toastText.setBackgroundColor(getResources().getColor(R.color.toast_bg));
                    toastText.setTextSize(15);
                    toastText.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
                    Toast toast = new Toast(this);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toastText.setText(getResources().getText(R.string.click_again));
                    toast.setView(toastText);
                    toast.show();
                    new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
                }
            }
        }
    }

    /**
     * 推送接收器
     */
    public class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Parses the extras JSON into a map that must contain type. In the web state the item
            // is inserted right after the current tab and selected; otherwise news opens through
            // openItem and everything else through openUrl. A toast names the pushed type, and it
            // is empty for unknown types.
            if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String extrasJson = intent.getStringExtra(EXTRA_EXTRAS);
                if (!PushFilter.isEmpty(extrasJson)) {
                    HashMap<String, String> pushData = jsonParser.parseNotification(extrasJson);
                    String noticeMessage = "";
                    if (pushData.get("type").equals("news")) {
                        noticeMessage = getResources().getString(R.string.pushed_news);
                    } else if (pushData.get("type").equals("app")) {
                        noticeMessage = getResources().getString(R.string.pushed_app);
                    } else if (pushData.get("type").equals("web")) {
                        noticeMessage = getResources().getString(R.string.pushed_web);
                    }
                    if (pageState == stateWeb) {
                        WebBrowserFragment fragment = WebBrowserFragment.newInstance(pushData);
                        // E.g. with tab 1 of 3 current, the item goes to index 2 and later tabs
                        // shift right.
                        int insertIndex = webPager.getCurrentItem() + 1;
                        webFragments.add(insertIndex, fragment);
                        webAdapter.notifyDataSetChanged();
                        webPager.setCurrentItem(insertIndex);
                        tvTabCount.setText("" + webFragments.size());
                    } else if (pushData.get("type").equals("news")) {
                        openItem(pushData);
                    } else {
                        openUrl(pushData.get("url"));
                    }
                    UIText messageText = new UIText(MainActivity.this);
                    messageText.setTextColor(getResources().getColor(R.color.text_w));
                    messageText.setBackgroundColor(getResources().getColor(R.color.toast_bg));
                    messageText.setTextSize(15);
                    messageText.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
                    Toast pushToast = new Toast(MainActivity.this);
                    pushToast.setDuration(Toast.LENGTH_SHORT);
                    messageText.setText(noticeMessage);
                    pushToast.setView(messageText);
                    pushToast.show();
                }
            }
        }
    }

    /**
     * 首页新闻分类Pager适配器
     */
    public class NewsPagerAdapter extends FragmentStatePagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same reversed mapping as getItem, so tab titles line up with their pages.
            return AppConfig.homeList.get(AppConfig.homeList.size() - 1 - position).get("title");
        }

        @Override
        public Fragment getItem(int position) {
            // Each page created here is also appended to newsFragments.
            NewsFragment fragment = NewsFragment.newInstance(AppConfig.homeList.get(AppConfig.homeList.size() - 1 - position).get("catid"));
            newsFragments.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return AppConfig.homeList.size();
        }

    }

    /**
     * 首页链接Pager适配器
     */
    public class HomeLinksPagerAdapter extends FragmentPagerAdapter {

        public HomeLinksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments made in initViews, so the pager shows the same instances the
            // activity calls into.
            return position == 0 ? bestLinksFragment : (position == 1 ? homeFragment : weatherFragment);
        }

        @Override
        public int getCount() {
            // Fixed three pages: links, home and weather.
            return 3;
        }

    }

    /**
     * Web浏览器Pager适配器
     */
    class WebPagerAdapter extends FragmentStatePagerAdapter {

        private long unusedId;
        final MainActivity mainActivity = MainActivity.this;

        public WebPagerAdapter(FragmentManager fm) {
            super(fm);
            unusedId = 0;
        }

        // 标签预览模式下缩小页面；列表中的机型会先截取页面快照显示在前景层
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Called whenever the pager matches views to pages, so it serves to restyle every
            // page: 0.6 scale and a touch-catching front layer in tab overview, full size with
            // that layer hidden otherwise.
            if (inWebTabsMode) {
                view.setScaleX(0.6f);
                view.setScaleY(0.6f);
                // Only on listed models: a page without a tag gets a new tag and a bitmap of its
                // current drawing is put in img_front, while a tagged page is drawn once per
                // overview, tracked by loadedViewTags. Views not yet measured are skipped.
                if (AppConfig.phoneModels.contains(Build.MODEL)) {
                    String viewTag = (String) view.getTag();
                    if (viewTag == null && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                        view.setTag("WebFragmentView" + webViewTagCounter);
                        loadedViewTags.add("WebFragmentView" + webViewTagCounter);
                        webViewTagCounter++;
                        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        view.draw(canvas);
                        ((ImageView) view.findViewById(R.id.img_front)).setImageBitmap(bitmap);
                        snapshotCount++;
                        Toast.makeText(MainActivity.this, Build.BRAND + "\n" + Build.MANUFACTURER + "\n" + Build.MODEL + "\n" + snapshotCount + viewTag, Toast.LENGTH_LONG).show();
                    } else if (!loadedViewTags.contains(viewTag) && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                        loadedViewTags.add(viewTag);
                        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        view.draw(canvas);
                        ((ImageView) view.findViewById(R.id.img_front)).setImageBitmap(bitmap);
                    }
                }
                view.findViewById(R.id.lyt_front).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lyt_front).setOnTouchListener(new MainTouchHelperListener(this));
            } else {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.findViewById(R.id.lyt_front).setVisibility(View.GONE);
            }
            return super.isViewFromObject(view, object);
        }

        @Override
        public Fragment getItem(int position) {
            WebBrowserFragment browserFragment = webFragments.get(position);
            if (inWebTabsMode) {
            }
            return browserFragment;
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged rebuild every page, so removals and inserts in
         * webFragments show up.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return webFragments.size();
        }

    }

    /**
     * 消息处理器
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Reads the JSON from the message's "value" string; only what 3 is handled, parsing
            // the categories and then building the UI that onCreate deferred.
            String responseJson = msg.getData().getString("value");
            if (msg.what == 3) {
                AppConfig.homeList = jsonParser.parseHome(responseJson);
                initMainUi();
            }
        }
    }
}
