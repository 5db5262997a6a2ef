/*
 * Robolectric tests of the main screen's menu, the share sheet and the Back key, reusing
 * LinksJobsTest's launch and lookup helpers. Activities started by taps are read from the
 * application shadow's queue. Each getNextStartedActivity call takes the oldest one, so every tap
 * is matched to its own intent in order. The Back test layers states one on another and checks
 * that each press closes only the topmost state. The last press finishes the activity only within
 * the double-press window.
 */
package cn.zenmelia.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.zenmelia.browser.R;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.fragment.BestLinksFragment;
import cn.zenmelia.browser.fragment.HomeFragment;
import stubserver.AppHost;

/** Job 9 (menu, save, share) and job 20 (Back key) on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	private final AppHost host = new AppHost();
	/**
	 * The application shadow records every startActivity call made from the main screen.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static TextView firstTile(MainActivity main) {
		View row = ((ViewGroup) LinksJobsTest.fragmentView(main, BestLinksFragment.class).findViewById(R.id.lyt_links)).getChildAt(0);
		return (TextView) row.findViewById(R.id.tv_item_0);
	}

	/**
	 * Asserts the sheet became visible, so every share call first checks that the sheet opened.
	 */
	private static void openShareSheet(MainActivity main) {
		main.findViewById(R.id.lyt_menu_btn).performClick();
		main.findViewById(R.id.lyt_share).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_share_content).getVisibility());
	}

	/** Opens the menu, then the share sheet, and taps the given share entry. */
	private static void share(MainActivity main, int entry) {
		openShareSheet(main);
		main.findViewById(entry).performClick();
	}

	@Test
	public void menuSavesWebPageSharesAndOpensScreens() throws Exception {
		MainActivity main = LinksJobsTest.startMain(host);
		((View) firstTile(main).getParent()).performClick();
		host.settle(500);

		// save on a web page: the best links add panel with its url
		main.findViewById(R.id.lyt_menu_btn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_menu).getVisibility());
		// On a web page the save entry reads "bookmark". On a news item it reads "save".
		assertEquals(main.getString(R.string.bookmark), ((TextView) main.findViewById(R.id.tv_save)).getText().toString());
		main.findViewById(R.id.lyt_save).performClick();
		host.settle(800);
		View bestLinks = LinksJobsTest.fragmentView(main, BestLinksFragment.class);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		// Saving a web page hides the web panel and moves the pager to page 0, the best links
		// page, with the add panel filled in.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_home_links)).getCurrentItem());
		assertEquals(View.VISIBLE, bestLinks.findViewById(R.id.lyt_add_bg).getVisibility());
		assertEquals("http://shop.example/", ((EditText) bestLinks.findViewById(R.id.et_url)).getText().toString());
		// Cancel closes the add panel. lyt_web_tabs then brings back the open tab for the share
		// steps.
		bestLinks.findViewById(R.id.tv_cancel).performClick();

		// back to the tab; share to each app, copy, system share
		main.findViewById(R.id.lyt_web_tabs).performClick();
		host.settle(500);
		// Parallel arrays in which two share entries target the same package. Each share must send
		// ACTION_SEND to that package, with the page URL in the text and the fixed subject.
		String[] packages = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone"};
		int[] entries = {R.id.lyt_share_wechat, R.id.lyt_share_moments, R.id.lyt_share_qq, R.id.lyt_share_qzone};
		for (int i = 0; i < entries.length; i++) {
			share(main, entries[i]);
			Intent sent = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(packages[i], sent.getPackage());
			assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://shop.example/"));
			assertEquals("Browser.example", sent.getStringExtra(Intent.EXTRA_SUBJECT));
			// The wait lets the sheet close before the next entry reopens it.
			host.settle(500);
		}
		share(main, R.id.lyt_share_clipboard);
		assertEquals("http://shop.example/", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		host.settle(500);
		share(main, R.id.lyt_share_more);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The system share wraps the SEND intent in a chooser. The page URL appears exactly in
		// EXTRA_HTML_TEXT and inside EXTRA_TEXT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://shop.example/", send.getStringExtra(Intent.EXTRA_HTML_TEXT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://shop.example/"));
		host.settle(500);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_share_content).getVisibility());

		// refresh loads the page again (its history row gets a new time)
		String visited = new DatabaseHelper(main).getHistoryBetween(0, Long.MAX_VALUE).get(0).get("time");
		main.findViewById(R.id.lyt_menu_btn).performClick();
		main.findViewById(R.id.lyt_refresh).performClick();
		// Refresh closes the menu at once and writes a newer time to that history row.
		assertEquals(View.GONE, main.findViewById(R.id.lyt_menu).getVisibility());
		assertTrue(Long.parseLong(new DatabaseHelper(main).getHistoryBetween(0, Long.MAX_VALUE).get(0).get("time")) > Long.parseLong(visited));

		// the menu's entries open their screens
		int[] screens = {R.id.lyt_check_version, R.id.lyt_settings, R.id.lyt_downloads, R.id.lyt_bookmarks};
		// Parallel to screens. Each entry reopens the menu first, since choosing an entry closes
		// it.
		Class<?>[] opened = {AppVersionActivity.class, SettingsActivity.class, DownloadsActivity.class, BookmarksActivity.class};
		for (int i = 0; i < screens.length; i++) {
			main.findViewById(R.id.lyt_menu_btn).performClick();
			main.findViewById(screens[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void menuSavesNewsItem() throws Exception {
		MainActivity main = LinksJobsTest.startMain(host);
		host.settle(1500);
		ViewGroup news = (ViewGroup) LinksJobsTest.fragmentView(main, HomeFragment.class).findViewById(R.id.lyt_news_home_back);
		View item = news.getChildAt(0);
		// The first character of the shown title is dropped, because the saved news title is
		// compared without it.
		String title = ((TextView) item.findViewById(R.id.tv_title)).getText().toString().substring(1);
		// A down and an up at the item's centre, 50 ms apart and sent to the list container, act
		// as a tap.
		float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
		news.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		news.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_web_bg).getVisibility());

		main.findViewById(R.id.lyt_menu_btn).performClick();
		assertEquals(main.getString(R.string.save), ((TextView) main.findViewById(R.id.tv_save)).getText().toString());
		main.findViewById(R.id.lyt_save).performClick();
		main.findViewById(R.id.lyt_menu_btn).performClick();
		// Saving the same news item twice leaves one stored row. The web panel stays open, unlike
		// saving a page as a bookmark.
		main.findViewById(R.id.lyt_save).performClick();
		List<HashMap<String, String>> saved = new DatabaseHelper(main).getNews();
		assertEquals(1, saved.size());
		assertEquals(title, saved.get(0).get("title"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_web_bg).getVisibility());
	}

	@Test
	public void backClosesEachStateThenExits() throws Exception {
		MainActivity main = LinksJobsTest.startMain(host);
		((View) firstTile(main).getParent()).performClick();
		host.settle(500);
		WebView web = (WebView) main.findViewById(R.id.web_pager).findViewById(R.id.wv_content);
		// Following a link to dict.example gives the tab a page history, so a later Back can
		// return to shop.example.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://dict.example/");

		// share sheet, menu
		openShareSheet(main);
		main.onBackPressed();
		host.settle(500);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_share_content).getVisibility());
		main.findViewById(R.id.lyt_menu_btn).performClick();
		main.onBackPressed();
		assertEquals(View.GONE, main.findViewById(R.id.lyt_menu).getVisibility());
		// tabs overview, then the page history, then the web panel
		main.findViewById(R.id.lyt_web_tabs).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_web_tabs_btns).getVisibility());
		main.onBackPressed();
		assertEquals(View.GONE, main.findViewById(R.id.lyt_web_tabs_btns).getVisibility());
		// Closing the tabs overview keeps the current page. Only the next Back steps back in the
		// page history.
		assertEquals("http://dict.example/", shadowOf(web).getLastLoadedUrl());
		main.onBackPressed();
		assertEquals("http://shop.example/", shadowOf(web).getLastLoadedUrl());
		// With no history left, Back closes the web panel.
		main.onBackPressed();
		host.settle(500);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		// panels: a site's "more", the site directory, the scan result, the scanner
		View home = LinksJobsTest.fragmentView(main, HomeFragment.class);
		int[] panels = {R.id.lyt_cat_links, R.id.lyt_link_titles, R.id.lyt_qr_result, R.id.lyt_qr_scan};
		home.findViewById(R.id.lyt_more_link).performClick();
		host.settle(1500);
		// findViewById returns the first "more" button, which belongs to the first category.
		main.findViewById(R.id.lyt_link_titles).findViewById(R.id.tv_cat_links_more).performClick();
		host.settle(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_cat_links).getVisibility());
		// Back closes the "more" panel. The directory is then reopened so the loop starts with it
		// on top.
		main.onBackPressed();
		host.settle(1000);
		home.findViewById(R.id.lyt_more_link).performClick();
		host.settle(1500);
		// each Back closes the panel on top: the one before is gone, the next is shown
		for (int i = 1; i < panels.length; i++) {
			if (i == 2) {
				home.findViewById(R.id.img_qr_scan).performClick();
				((QRCodeView) main.findViewById(R.id.zxingview)).onScanned("plain text");
				host.settle(1000);
			}
			assertEquals(View.GONE, main.findViewById(panels[i - 1]).getVisibility());
			assertEquals(View.VISIBLE, main.findViewById(panels[i]).getVisibility());
			main.onBackPressed();
			host.settle(1000);
		}
		assertEquals(View.GONE, main.findViewById(R.id.lyt_qr_scan).getVisibility());
		// news tabs (swipe up on the home news)
		View news = home.findViewById(R.id.lyt_news_home_back);
		// A swipe up from y 600 to 300 at x 200, with events 20 ms apart.
		float[] ys = {600, 590, 450, 300, 300};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			news.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 200, ys[i], 0));
		}
		host.settle(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_tabs_panel).getVisibility());
		main.onBackPressed();
		host.settle(1000);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_tabs_panel).getVisibility());
		// pages 0 and 2 go back to page 1
		ViewPager pages = (ViewPager) main.findViewById(R.id.vp_home_links);
		// From page 0 or page 2, Back returns the pager to page 1 instead of exiting.
		for (int page : new int[] {0, 2}) {
			pages.setCurrentItem(page);
			host.settle(500);
			main.onBackPressed();
			host.settle(500);
			assertEquals(1, pages.getCurrentItem());
		}

		// first Back: "press again" toast; after 2 s it counts as the first again; a quick second Back exits
		main.onBackPressed();
		assertEquals(main.getString(R.string.click_again), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// Waiting 2.5 s, past the 2 s window, resets the count, so the next Back only shows the
		// toast again.
		host.settle(2500);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void greyedMenuEntriesDoNothingOutsideWebState() throws Exception {
		MainActivity main = LinksJobsTest.startMain(host);
		((View) firstTile(main).getParent()).performClick();
		host.settle(500);
		main.findViewById(R.id.lyt_menu_btn).performClick();
		// Back closes the menu. The tab overview then deletes the only tab, leaving a count of 0.
		main.onBackPressed();
		main.findViewById(R.id.lyt_web_tabs).performClick();
		main.findViewById(R.id.img_delete).performClick();
		host.settle(500);
		assertEquals("0", ((TextView) main.findViewById(R.id.tv_tab_count)).getText().toString());

		main.findViewById(R.id.lyt_menu_btn).performClick();
		// With no tab open, save, refresh and share do nothing: the menu stays visible and the
		// share sheet never opens.
		for (int entry : new int[] {R.id.lyt_save, R.id.lyt_refresh, R.id.lyt_share}) {
			main.findViewById(entry).performClick();
		}
		host.settle(500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_menu).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lyt_share_content).getVisibility());
	}
}
