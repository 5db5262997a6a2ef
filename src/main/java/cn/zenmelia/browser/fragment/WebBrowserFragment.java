/*
 * Browser screen that keeps its own back/forward list (history, a list of string maps with an
 * index into it) and shows the selected entry in an ObservableWebView. loadCurrentPage shows an
 * entry: it clamps the index, loads the URL or the bundled asset page, records the visit, and
 * refreshes the search field and the activity's arrows. Link taps reach openUrl, which jumps to a
 * known entry, offers a download bar for file links, fetches news articles on a worker thread, or
 * inserts a web entry. Scroll callbacks hide or show the search bar under a timed lock.
 */
package cn.zenmelia.browser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.activity.MainActivity;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.widget.ObservableWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Create instances through newInstance, so history holds an entry before onCreateView calls
 * loadCurrentPage.
 */
public class WebBrowserFragment extends Fragment {
    /**
     * The host activity, cast in onCreate; attaching to any other activity type throws
     * ClassCastException there.
     */
    MainActivity activity;
    private float scaleFactor;
    private ObservableWebView webView;
    private RelativeLayout searchLayout;
    ImageView clearImage;
    private ImageView searchImage;
    EditText searchInput;

    private DownloadManager downloadManager;
    private DownloadReceiver downloadReceiver;
    private RelativeLayout downloadBgLayout;
    private LinearLayout downloadLayout;
    private TextView fileUrlText;
    private RelativeLayout iconLayout;
    private TextView fileFormatText;
    /**
     * Set by openUrl when a file link is tapped and read by startDownload once the download is
     * confirmed.
     */
    private String currentDownloadUrl;

    /**
     * Shown only while the current entry has a blank URL, with clearImage hidden at the same time.
     */
    TextView urlHintText;

    /**
     * Read from the "Gender" preference (0 when unset) and sent with each news entry's request in
     * loadCurrentPage.
     */
    private int genderCode;
    private ProgressBar progressBar;

    private String unusedText;

    /**
     * Decor view UI flags, saved when a custom view is shown and restored when it is hidden.
     */
    private int savedUiVisibility;
    private int savedOrientation;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private String auxText;
    private boolean unusedFlag;
    private boolean firstLoad = true;

    /**
     * Position of the shown entry in history; loadCurrentPage pulls it back to the last entry when
     * it runs past the end.
     */
    int currentIndex = 0;
    /**
     * Every entry has "type" and "url", and news entries also carry "id", "title", "thumb" and
     * "updatetime". New entries go right after currentIndex, so the entries ahead of it are kept.
     */
    ArrayList<HashMap<String, String>> history = new ArrayList<HashMap<String, String>>();

    /**
     * True from a search bar toggle until ScrollLockReset runs, so one fling moves the bar only
     * once.
     */
    boolean scrollLocked;
    /**
     * Last vertical scroll step reported to WebScrollListener, kept so a change of direction can
     * be detected.
     */
    int scrollDelta;

    /**
     * Fixed by newInstance from the first entry's type. It routes non-file link taps to
     * loadNewsArticle and adds an extra request to each load in loadCurrentPage.
     */
    private boolean newsMode;

    View.OnKeyListener enterKeyListener = new EnterKeyListener(this);

    /**
     * The page map must hold "type" and "url"; a missing "type" throws NullPointerException here.
     * Any type containing "news", not only one equal to it, turns on news mode.
     */
    public static WebBrowserFragment newInstance(HashMap<String, String> page) {
        WebBrowserFragment fragment = new WebBrowserFragment();
        fragment.newsMode = page.get("type").contains("news");
        fragment.history.add(page);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();

        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadReceiver = new DownloadReceiver();

        // Private preferences file named after the package.
        SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
        genderCode = settings.getInt("Gender", 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        // The status bar spacer is shown only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.findViewById(R.id.view_statusbar).setVisibility(View.VISIBLE);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no connected network a dialog is shown, but the view is still built and the load
        // below still runs.
        if (networkInfo == null || !networkInfo.isConnected()) {
            showNetworkDialog();
        }

        webView = (ObservableWebView) v.findViewById(R.id.wv_content);
        // The WebView keeps no saved state of its own; the page comes back from history through
        // loadCurrentPage.
        webView.setSaveEnabled(false);
        configureWebView();

        searchLayout = (RelativeLayout) v.findViewById(R.id.lyt_search);
        searchImage = (ImageView) v.findViewById(R.id.img_search);
        clearImage = (ImageView) v.findViewById(R.id.img_clear);
        searchInput = (EditText) v.findViewById(R.id.et_search);

        downloadBgLayout = (RelativeLayout) v.findViewById(R.id.lyt_download_bg);
        downloadLayout = (LinearLayout) v.findViewById(R.id.lyt_download);
        fileUrlText = (TextView) v.findViewById(R.id.tv_file_url);
        iconLayout = (RelativeLayout) v.findViewById(R.id.lyt_icon);
        fileFormatText = (TextView) v.findViewById(R.id.tv_file_format);
        urlHintText = (TextView) v.findViewById(R.id.tv_url_hint);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_loading);

        v.findViewById(R.id.lyt_front).setOnTouchListener(new TouchUpListener(this));

        // Must run after the lookups above, because loadCurrentPage uses webView, searchInput,
        // urlHintText and clearImage.
        loadCurrentPage();

        webView.setOnScrollChangedCallback(new WebScrollListener(this));
        v.findViewById(R.id.img_share).setOnClickListener(new ShareClickListener(this));
        clearImage.setOnClickListener(new ClearClickListener(this));
        searchImage.setOnClickListener(new SearchSubmitClickListener(this));

        v.findViewById(R.id.tv_download).setOnClickListener(new DownloadClickListener(this));
        searchInput.setOnKeyListener(enterKeyListener);

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        downloadBgLayout.setOnTouchListener(new DownloadBgTouchListener(this));
        return v;
    }

    private void showNetworkDialog() {
        Dialog dialog = new Dialog(activity);
        // requestFeature has to run before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_msg);
        textView.setText(getResources().getString(R.string.connect_network_refresh));
        // Not cancelable, so only the yes button's listener can close it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_yes).setOnClickListener(new DialogDismissClickListener(this, dialog));
        dialog.show();
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        // Built-in zoom stays on for pinch gestures; the on-screen zoom buttons are hidden on API
        // 12 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Debugging of page contents is enabled only for builds flagged debuggable.
            WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.setWebChromeClient(new BrowserChromeClient());
        webView.setWebViewClient(new BrowserWebViewClient());
    }

    final void hideSearchBar() {
        // The visibility guard keeps repeated calls from restarting the animation. The bar slides
        // up by its own height, and the activity is asked to hide its control panel too.
        if (searchLayout.getVisibility() != View.GONE) {
            activity.hideControlPanel();
            TranslateAnimation slideUp = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            slideUp.setDuration(AppConfig.slideAnimDuration);
            searchLayout.startAnimation(slideUp);
            searchLayout.setVisibility(View.GONE);
        }
    }

    public void showSearchBar() {
        if (searchLayout.getVisibility() != View.VISIBLE) {
            activity.showControlPanel();
            // The bar starts ten of its own heights above its place, so it drops in from further
            // up than hideSearchBar sends it.
            TranslateAnimation slideDown = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -10.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideDown.setDuration(AppConfig.slideAnimDuration);
            searchLayout.startAnimation(slideDown);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    final void scheduleScrollUnlock() {
        // The Handler is bound to the calling thread's looper. The delay is three slide durations,
        // e.g. 900 ms if slideAnimDuration is 300.
        new Handler().postDelayed(new ScrollLockReset(this), AppConfig.slideAnimDuration * 3L);
    }

    public boolean isSearchBarVisible() {
        return searchLayout.getVisibility() == View.VISIBLE;
    }

    private void onFrontTouchUp() {
        activity.closeCurrentTab();
    }

    /**
     * The trimmed text becomes a web entry even when empty, and loadCurrentPage then shows the
     * asset page and the hint. Example: [A, B, C] at index 0 becomes [A, D, B, C] at index 1.
     */
    final void submitSearchUrl() {
        String url = searchInput.getText().toString().trim();
        HashMap<String, String> page = new HashMap<>();
        page.put("type", "web");
        page.put("url", url);
        page.put("title", "");
        if (currentIndex == history.size() - 1) {
            history.add(page);
        } else {
            history.add(currentIndex + 1, page);
        }
        currentIndex++;
        loadCurrentPage();
    }

    final void startDownload() {
        hideDownloadBar();
        // Needs currentDownloadUrl from openUrl. The download is allowed on Wi-Fi or mobile,
        // notified on completion, hidden from the system Downloads UI and saved in the app's
        // external files directory.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(currentDownloadUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        request.setMimeType(AppConfig.getMimeType(currentDownloadUrl));
        // Takes the last path segment, e.g. .../docs/report.pdf gives report.pdf.
        String fileName = currentDownloadUrl.substring(currentDownloadUrl.lastIndexOf("/") + 1);
        // Percent-encoded names are replaced by the URL hash plus the original extension
        if (fileName.contains("%")) {
            // hashCode can be negative, which gives names such as -12345.pdf.
            fileName = currentDownloadUrl.hashCode() + currentDownloadUrl.substring(currentDownloadUrl.lastIndexOf("."));
        }
        request.setDestinationInExternalFilesDir(getActivity(), null, fileName);
        downloadManager.enqueue(request);
    }

    private void loadHomePage() {
        webView.loadUrl("file:///android_asset/izda.html");
        updateNavArrows();
    }

    final void loadCurrentPage() {
        // Nothing happens while history is empty.
        if (history.size() != 0) {
            if (currentIndex >= history.size()) {
                currentIndex = history.size() - 1;
            }
            String url = history.get(currentIndex).get("url");
            // A blank URL shows the bundled asset page without loading anything remote, and that
            // visit is not recorded.
            if (url.trim().length() == 0) {
                webView.loadUrl("file:///android_asset/izda.html");
                urlHintText.setVisibility(View.VISIBLE);
                clearImage.setVisibility(View.GONE);
            } else {
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + url;
                }
                long timeMillis = Calendar.getInstance().getTimeInMillis();
                DatabaseHelper db = new DatabaseHelper(getActivity());
                // A known URL gets its time updated; a new one is added.
                if (db.isInHistory(url)) {
                    db.updateHistoryTime(url, timeMillis);
                } else {
                    db.addHistory(url, timeMillis);
                }
                webView.loadUrl(url);
                urlHintText.setVisibility(View.GONE);
                clearImage.setVisibility(View.VISIBLE);
            }
            firstLoad = false;
            // setText also fires the search field's text watcher.
            searchInput.setText(url);
            updateNavArrows();
            // In news mode each load also sends a request carrying the shown entry's "id" and the
            // gender code.
            if (newsMode) {
                TextLoader textLoader = new TextLoader();
                String textUrl = "http://api.vendor.example/index.php?m=ver1&a=boy_girl&id=" +
                        history.get(currentIndex).get("id") + "&gender=" + genderCode;
                textLoader.fetchText(textUrl);
            }
        }
    }

    public void updateNavArrows() {
        // Example: with three entries at index 2, the left arrow is enabled and the right is
        // disabled; at index 0 only the right one is enabled.
        int leftIcon = currentIndex > 0 ? R.drawable.arrow_left_enabled : R.drawable.arrow_left;
        int rightIcon = currentIndex == history.size() - 1 ? R.drawable.arrow_right : R.drawable.arrow_right_enabled;
        activity.setNavIcons(leftIcon, rightIcon);
    }

    private void showDownloadBar() {
        // The panel slides up from one of its own heights below while the backdrop fades in.
        // setAnimation lets both run when the views next draw.
        TranslateAnimation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Durations come from AppConfig.animDuration and are taken as milliseconds.
        slideUp.setDuration(AppConfig.animDuration);
        downloadLayout.setAnimation(slideUp);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(AppConfig.animDuration);
        downloadBgLayout.setAnimation(fadeIn);
        downloadBgLayout.setVisibility(View.VISIBLE);
    }

    final void hideDownloadBar() {
        // Mirrors showDownloadBar: the panel slides down and the backdrop fades out and is then
        // hidden.
        TranslateAnimation slideDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        slideDown.setDuration(AppConfig.animDuration);
        downloadLayout.setAnimation(slideDown);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(AppConfig.animDuration);
        downloadBgLayout.setAnimation(fadeOut);
        downloadBgLayout.setVisibility(View.GONE);
    }

    public void refresh() {
        // Reloads the current entry, which also records the visit again.
        loadCurrentPage();
    }

    public void goForward() {
        // No-op at the last entry; goBack is likewise a no-op at index 0.
        if (currentIndex < history.size() - 1) {
            currentIndex++;
            loadCurrentPage();
        }
    }

    public void goBack() {
        if (currentIndex > 0) {
            currentIndex--;
            loadCurrentPage();
        }
    }

    public boolean isNewsItem() {
        // Tests for an exact "news" match, unlike the contains test in newInstance.
        return history.get(currentIndex).get("type").equals("news");
    }

    public HashMap<String, String> getCurrentItem() {
        return history.get(currentIndex);
    }

    public int getDisplayIndex() {
        // A lone entry always reports 0.
        return history.size() == 1 ? 0 : currentIndex;
    }

    private void openUrl(String url) {
        // Checked first, so a link already in history, even a file link, jumps to that entry
        // instead of adding one. The match is on the exact stored string.
        if (indexOfUrl(url) >= 0) {
            currentIndex = indexOfUrl(url);
            loadCurrentPage();
        } else if (AppConfig.isKnownFileType(url)) {
            showDownloadBar();
            fileUrlText.setText(url);
            // Index 0 is a background resource for the icon; index 1 is a color resource for the
            // format text.
            int[] formatStyle = AppConfig.getFormatStyle(url);
            iconLayout.setBackgroundResource(formatStyle[0]);
            fileFormatText.setTextColor(getResources().getColor(formatStyle[1]));
            fileFormatText.setText(url.substring(url.lastIndexOf(".") + 1));
            currentDownloadUrl = url;
        } else if (newsMode) {
            loadNewsArticle(url);
        } else {
            // Any other link is inserted after the current entry, with the same insertion rule as
            // submitSearchUrl.
            HashMap<String, String> page = new HashMap<>();
            page.put("type", "web");
            page.put("url", url);
            page.put("title", "");
            if (currentIndex == history.size() - 1) {
                history.add(page);
            } else {
                history.add(currentIndex + 1, page);
            }
            currentIndex++;
            loadCurrentPage();
        }
    }

    private void loadNewsArticle(String articleUrl) {
        // The handler is created on the calling thread, the UI thread when reached from a link
        // tap, so handleMessage runs there and can touch views.
        NewsItemHandler handler = new NewsItemHandler(this, articleUrl);
        new Thread(new ContentFetchTask(this, articleUrl, handler)).start();
    }

    private void loadHtmlContent(String articleUrl, String html) {
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        DatabaseHelper db = new DatabaseHelper(getActivity());
        if (db.isInHistory(articleUrl)) {
            db.updateHistoryTime(articleUrl, timeMillis);
        } else {
            db.addHistory(articleUrl, timeMillis);
        }
        searchInput.setText(articleUrl);
        // Shows the fetched HTML directly rather than loading the URL, after the visit is
        // recorded. With a base URL call, '#' and '%' in the page are not read as URL syntax.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        updateNavArrows();
    }

    final String extractIdFromUrl(String url) {
        // Example: a URL ending in /news/123.html gives 123. A segment with no dot or a leading
        // dot comes back whole, and a trailing slash gives an empty string.
        String urlSuffix = url.substring(url.lastIndexOf("/") + 1);
        int dotIndex = urlSuffix.indexOf(".");
        return dotIndex > 0 ? urlSuffix.substring(0, dotIndex) : urlSuffix;
    }

    final String extractThumbnail(String html) {
        String imgPrefix = "img src=\"";
        if (html.length() < 1) {
            return "";
        }
        // Only the first image source in the page is considered.
        int startIndex = html.indexOf(imgPrefix);
        if (startIndex < 0) {
            return "";
        }
        // Looks at most 250 characters past the prefix. If there is no closing quote in that
        // window, or a quote right at its start, the whole window is returned; img src="a.jpg"
        // gives a.jpg.
        int endLimit = Math.min(startIndex + imgPrefix.length() + 250, html.length());
        String sub = html.substring(startIndex + imgPrefix.length(), endLimit);
        int quoteIndex = sub.indexOf("\"");
        return quoteIndex > 0 ? sub.substring(0, quoteIndex) : sub;
    }

    final String extractTitle(String html) {
        String titlePrefix = "<title>";
        if (html.length() < 1) {
            return "";
        }
        int startIndex = html.indexOf(titlePrefix);
        if (startIndex < 0) {
            return "";
        }
        // Uses the same 250-character window as extractThumbnail. A title ending later, or an
        // empty one, returns the window itself; <title>Hi</title> gives Hi.
        int endLimit = Math.min(startIndex + titlePrefix.length() + 250, html.length());
        String sub = html.substring(startIndex + titlePrefix.length(), endLimit);
        int endIndex = sub.indexOf("</title>");
        return endIndex > 0 ? sub.substring(0, endIndex) : sub;
    }

    private int indexOfUrl(String url) {
        // Linear scan that returns the first exact match, or -1 when there is none.
        for (int i = 0; i < history.size(); i++) {
            if (url.equals(history.get(i).get("url"))) {
                return i;
            }
        }
        return -1;
    }

    private String readAssetHtml() {
        String result = "";
        try {
            InputStreamReader reader = new InputStreamReader(getActivity().getResources().getAssets().open("izda.html"));
            BufferedReader bufferedReader = new BufferedReader(reader);
            // Lines are joined without separators. On any error the trace is printed and the text
            // read so far is returned.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                result = result + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setLoadProgress(int progress) {
        // The bar is visible only strictly between 0 and 100, so a finished load at 100 hides it.
        if (progress > 0 && progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses timers for every WebView in the process, not only this one; onResume
        // resumes them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        // Listens for completed downloads while resumed; DownloadReceiver records each finished
        // id.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        // Clears the page, stops loading, wipes cache and form data and detaches both clients
        // before destroy, after which webView is null.
        webView.loadUrl("about:blank");
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearFormData();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    int dpToPx(int dp) {
        // Integer math on screen density: at 480 dpi, 5 dp gives 480*5/160 = 15 px, and fractions
        // round down.
        return (getResources().getDisplayMetrics().densityDpi * dp) / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Stores each completed download id once, checking the database first; -1 is used when the id
     * extra is absent.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                long downloadId = intent.getLongExtra("extra_download_id", -1L);
                DatabaseHelper db = new DatabaseHelper(getActivity());
                if (!db.isDownloaded(downloadId)) {
                    db.addDownload(downloadId);
                }
            }
        }
    }

    public class BrowserChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns null once the fragment is detached, since there is no activity to load the
            // resource from.
            if (getActivity() == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.empty);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            setLoadProgress(progress);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second show request while a custom view is up hides the current one and drops the
            // new view instead of swapping.
            if (customView != null) {
                onHideCustomView();
            } else {
                // Saves the view, UI flags, orientation and callback, then adds the view full size
                // over the decor view, cast to FrameLayout.
                customView = view;
                savedUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                savedOrientation = getActivity().getRequestedOrientation();
                customViewCallback = callback;
                ((FrameLayout) getActivity().getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Immersive fullscreen flags for the custom (video) view
                getActivity().getWindow().getDecorView().setSystemUiVisibility(3846);
            }
        }

        /**
         * Must follow onShowCustomView, because it uses and clears customViewCallback. It removes
         * the view, restores the saved UI flags, then tells the WebView the view is gone.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(customView);
            customView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    public class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            openUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
