/*
 * Drives the main screen's web tabs end to end under Robolectric. Each test starts on the main
 * screen and acts through clicks, Enter key events and direct WebViewClient calls. After each
 * action the host runs the app's clock so posted work and fetches finish before the asserts. The
 * helpers find the current tab's fragment through the ViewPager adapter, read what its WebView
 * last loaded from the Robolectric shadow, and read visit times from the history table.
 * MainActivity keeps static flags across tests, so the setup clears them before each launch.
 */
package cn.zenmelia.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.fragment.WebBrowserFragment;
import stubserver.AppHost;

/** Job 8: web tabs opened from the main screen, their address box, toolbar and overview. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsJobsTest {
	/**
	 * A new host and main screen are built before every test, so no tab state carries over between
	 * tests.
	 */
	AppHost host;
	MainActivity main;

	/** A later run: saved picks, the update declined, through the splash to the main screen. */
	@Before
	public void launch() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity.needsReload = MainActivity.restartRequested = false; // left by other screens' tests
		host = new AppHost();
		main = LinksJobsTest.startMain(host);
	}

	WebBrowserFragment tab() {
		ViewPager pager = (ViewPager) main.findViewById(R.id.web_pager);
		// getView() on the result is only non-null if the adapter's getItem hands back the
		// fragment already shown at that position rather than a fresh one.
		return (WebBrowserFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	WebView webView() {
		return (WebView) tab().getView().findViewById(R.id.wv_content);
	}

	String shownUrl() {
		// The shadow records the last url passed to loadUrl; no page is actually fetched or
		// rendered by the WebView.
		return shadowOf(webView()).getLastLoadedUrl();
	}

	void click(int id) {
		main.findViewById(id).performClick();
		// Half a second of the app's clock lets click handlers, animations and posted runnables
		// finish before the caller asserts.
		host.settle(500);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Types into the tab's address box and presses Enter (key down and up). */
	void type(String address) {
		EditText box = (EditText) tab().getView().findViewById(R.id.et_search);
		box.setText(address);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Both halves of the key press are sent, so the test holds whichever action the box's
		// listener reacts to.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		host.settle(300);
	}

	long historyTime(String url) {
		// Scans every row from time 0 to Long.MAX_VALUE and returns the stored time of the first
		// row whose url matches exactly.
		for (HashMap<String, String> row : new DatabaseHelper(main).getHistoryBetween(0, Long.MAX_VALUE))
			if (row.get("url").equals(url))
				return Long.parseLong(row.get("time"));
		// A url never visited gives -1, which is why callers assert a time greater than 0.
		return -1;
	}

	@Test
	public void tabsLoadPagesNavigateAndShowOverview() {
		// the home search opens a blank tab on the start page, then an address is typed
		click(R.id.img_search);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		assertEquals("file:///android_asset/izda.html", shownUrl());
		assertEquals(View.VISIBLE, tab().getView().findViewById(R.id.tv_url_hint).getVisibility());
		assertEquals("1", text(R.id.tv_tab_count));
		type("shop.example/");
		assertEquals("http://shop.example/", shownUrl());
		assertTrue(historyTime("http://shop.example/") > 0);

		type("books.example/");
		assertEquals("http://books.example/", shownUrl());
		long loaded = historyTime("http://books.example/");
		assertTrue(loaded > 0);
		click(R.id.lyt_left);
		// lyt_left and lyt_right step back and forward through the tab's own list of entries, not
		// the WebView's history.
		assertEquals("http://shop.example/", shownUrl());
		click(R.id.lyt_right);
		assertEquals("http://books.example/", shownUrl());
		// Moves the app's clock on a full second, so the refreshed visit can be recorded with a
		// time strictly later than loaded.
		host.settle(1000);
		click(R.id.lyt_menu_btn);
		click(R.id.lyt_refresh);
		assertEquals("http://books.example/", shownUrl());
		// A refresh records the visit again, moving the row's time forward rather than keeping the
		// first one.
		assertTrue(historyTime("http://books.example/") > loaded);

		// a second tab from the home page, then the overview: index, zoomed-out pages, close
		click(R.id.lyt_home);
		click(R.id.lyt_2);
		// The new tab counts as the second tab and becomes the current one, which is why the
		// overview shows 2/2.
		assertEquals("2", text(R.id.tv_tab_count));
		click(R.id.lyt_web_tabs);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_web_tabs_btns).getVisibility());
		assertEquals("2/2", text(R.id.tv_tab_index));
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.web_pager);
		// In the overview, the pages in the pager are drawn scaled down to 0.6 of their size.
		assertEquals(0.6f, pager.getChildAt(0).getScaleX(), 0.001f);
		click(R.id.img_delete);
		assertEquals("1", text(R.id.tv_tab_count));
		assertEquals("1/1", text(R.id.tv_tab_index));
		// Deleting the current, second tab leaves the first tab, still on books.example, as
		// current.
		assertEquals("http://books.example/", shownUrl());
		click(R.id.img_zoom);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_web_tabs_btns).getVisibility());
		// Leaving the overview restores the page's scale to 1.
		assertEquals(1f, pager.getChildAt(0).getScaleX(), 0.001f);
	}

	@Test
	public void newsTabBuildsEntryFromFetchedArticle() {
		ViewGroup news = (ViewGroup) main.findViewById(R.id.lyt_news_home_back);
		// Five pixels below the first item's top edge, so the touch lands inside that item rather
		// than on the container's edge.
		float y = news.getChildAt(0).getTop() + 5;
		news.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
		// A raw down and up pair is sent because the item is reached through touch handling, not
		// through performClick on the container.
		news.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y, 0));
		host.settle(500);
		assertEquals("http://www.portal.example/news/1001.html", shownUrl());

		// a link in the article is fetched; its title and first picture make the new entry
		String next = "http://www.portal.example/news/1002.html";
		// The client is called as the WebView would call it for a tapped link, and true means the
		// app takes over the load itself.
		assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), next));
		// Gives the background fetch of the linked article time to reach the server and return
		// before the entry is read.
		host.settle(1000);
		HashMap<String, String> entry = tab().getCurrentItem();
		assertEquals("news", entry.get("type"));
		// The entry's id matches the number in the article's url, 1002.
		assertEquals("1002", entry.get("id"));
		assertEquals("New bus lines start in Urumchi", entry.get("title"));
		assertEquals("http://img.portal.example/img/news_2.png", entry.get("thumb"));
		assertEquals(next, shownUrl());
		assertTrue(historyTime(next) > 0);
		click(R.id.lyt_left);
		assertEquals("http://www.portal.example/news/1001.html", shownUrl());
		// a linked page without a picture gives an entry without one
		shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "http://www.portal.example/app/biz/index.html");
		host.settle(1000);
		assertEquals("Biz heqqide", tab().getCurrentItem().get("title"));
		// With no picture on the linked page, the thumb is an empty string rather than a missing
		// key.
		assertEquals("", tab().getCurrentItem().get("thumb"));
	}

	@Test
	public void scrollingHidesAndShowsTheSearchBar() {
		click(R.id.lyt_1);
		View search = tab().getView().findViewById(R.id.lyt_search);
		// Scrolling down by 100 hides both the tab's search bar and the main screen's control
		// panel.
		webView().scrollTo(0, 100);
		host.settle(1000);
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lyt_control_panel).getVisibility());
		// the first move back up only turns the direction; the next one shows the bar again
		webView().scrollTo(0, 50);
		assertEquals(View.GONE, search.getVisibility());
		// A second upward move in a row brings the bar and the panel back.
		webView().scrollTo(0, 0);
		host.settle(500);
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_control_panel).getVisibility());
	}

	@Test
	public void addressesInsertAfterCurrentAndKnownOnesJump() {
		click(R.id.lyt_1);
		type("books.example/");
		click(R.id.lyt_left);
		// typed while back: goes right after the current page, the forward page stays
		type("http://film.example/");
		click(R.id.lyt_right);
		assertEquals("http://books.example/", shownUrl());
		// a link to a page already in the tab's history goes back to it
		shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "http://shop.example/");
		// The link does not add a new entry; the tab moves back to index 0, so one step forward
		// leads to film again.
		host.settle(300);
		assertEquals("http://shop.example/", shownUrl());
		click(R.id.lyt_right);
		assertEquals("http://film.example/", shownUrl());

		// closing the only tab leaves the web state
		click(R.id.lyt_web_tabs);
		click(R.id.img_delete);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		assertEquals("0", text(R.id.tv_tab_count));
		// pageState returns to 0 once the last tab is gone.
		assertEquals(0, main.pageState);
	}
}
