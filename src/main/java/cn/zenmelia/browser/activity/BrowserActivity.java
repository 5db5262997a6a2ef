/*
 * Shows the URL from the intent's "url" extra in a WebView and supports full-screen video.
 * onCreate configures the WebView through initWebView before calling loadUrl. UrlWebViewClient
 * sends every link back through loadUrl, so navigation stays in this WebView and gets a scheme
 * added when one is missing. FullscreenChromeClient puts video views on the window's decor view
 * and restores the saved system UI flags when they close. onDestroy blanks, clears and destroys
 * the WebView before the activity is torn down.
 */
package cn.zenmelia.browser.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.zenmelia.browser.R;

public class BrowserActivity extends Activity {
    /**
     * 全屏视频播放View
     */
    private View customView;
    /**
     * 全屏之前系统UI可视性
     */
    private int savedUiVisibility;
    /**
     * 全屏之前窗口方向
     */
    private int savedOrientation;
    /**
     * 全屏视频播放View回调
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * 要展示的url
     */
    private String url;
    /**
     * 显示内容的WebView
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_panel));
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_browser);
        // The extra must be present, because loadUrl calls contains on it directly.
        url = getIntent().getStringExtra("url");
        initWebView();
        loadUrl(url);
    }

    /**
     * 加载url，缺少协议时补上http://
     */
    private void loadUrl(String url) {
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_content);
        // View state is not saved, so a recreated activity loads again from the intent's url.
        webView.setSaveEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // 网页内容的宽度自适应屏幕宽度
        webSettings.setUseWideViewPort(true);
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 缩小内容以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // Runs only above HONEYCOMB. Pinch zoom stays on while the on-screen zoom buttons are
        // hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //开启webview调试支持 (debuggable builds only)
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.setWebChromeClient(new FullscreenChromeClient());
        webView.setWebViewClient(new UrlWebViewClient());

        findViewById(R.id.img_back).setOnClickListener(new BrowserBackClickListener(this));
    }

    /**
     * 处理webView
     * 1.加载空网页
     * 2.清除记录等
     * 3.释放资源
     */
    @Override
    public void onDestroy() {
        // Loading blank content first stops the page before caches and form data are cleared. The
        // clients are detached so no callback reaches this activity during destroy, and the field
        // is nulled after destroy.
        webView.loadUrl("about:blank");
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearFormData();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * 退出activity
     */
    final void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * 全屏显示内容的WebView设置
     */
    public class FullscreenChromeClient extends WebChromeClient {

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Shown in place of a video before it plays, as a bitmap decoded from the empty
            // drawable.
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.empty);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while a view is up hides the current view instead of showing
            // the new one, and tells the new one's callback that it is hidden.
            if (customView != null) {
                onHideCustomView();
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            // The UI flags in effect before full screen are saved here so onHideCustomView can put
            // them back.
            savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            savedOrientation = getRequestedOrientation();
            //记录系统状态
            customViewCallback = callback;
            //全屏 隐藏状态栏
            ((FrameLayout) getWindow().getDecorView())
                    .addView(customView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The immersive flags hide both system bars, and the layout flags let the custom view
            // draw where the bars were.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            customView = null;
            // Restores the flags saved in onShowCustomView. customViewCallback must be non-null,
            // so this only works after a show has stored one.
            getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /**
     * 主显示区域的WebView设置
     */
    public class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
