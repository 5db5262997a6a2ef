/*
 * WebView that reports every change of scroll position to a single ScrollCallback, after WebView
 * has handled the change itself; setting a new callback replaces the old one, and null stops the
 * reports.
 */
package cn.zenmelia.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView: 每次滚动都报给设置的ScrollCallback
 */
public class ObservableWebView extends WebView {

	/**
	 * 滚动回调
	 */
	public interface ScrollCallback {
		void onScrollChanged(int x, int y, int oldX, int oldY);
	}

	private ScrollCallback scrollCallback;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		// super runs first so the view's own scroll handling is finished before the callback sees
		// the new position.
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollCallback != null)
			scrollCallback.onScrollChanged(x, y, oldX, oldY);
	}

	public void setOnScrollChangedCallback(ScrollCallback callback) {
		scrollCallback = callback;
	}

}
