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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.fragment.BestLinksFragment;
import cn.zenmelia.browser.fragment.HomeFragment;
import stubserver.AppHost;

/** Job 9 (menu, save, share) and job 20 (Back key) on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	private final AppHost host = new AppHost();
	private final Application app = RuntimeEnvironment.getApplication();

	private static TextView firstTile(MainActivity main) {
		View row = ((ViewGroup) LinksJobsTest.fragmentView(main, BestLinksFragment.class).findViewById(R.id.lyt_links)).getChildAt(0);
		return (TextView) row.findViewById(R.id.tv_item_0);
	}

	/** Opens the menu, then the share sheet, and taps the given share entry. */
	private void share(MainActivity main, int entry) {
		main.findViewById(R.id.lyt_menu_btn).performClick();
		main.findViewById(R.id.lyt_share).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_share_content).getVisibility());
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
		assertEquals(main.getString(R.string.bookmark), ((TextView) main.findViewById(R.id.tv_save)).getText().toString());
		main.findViewById(R.id.lyt_save).performClick();
		host.settle(800);
		View bestLinks = LinksJobsTest.fragmentView(main, BestLinksFragment.class);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_home_links)).getCurrentItem());
		assertEquals(View.VISIBLE, bestLinks.findViewById(R.id.lyt_add_bg).getVisibility());
		assertEquals("http://shop.example/", ((EditText) bestLinks.findViewById(R.id.et_url)).getText().toString());
		bestLinks.findViewById(R.id.tv_cancel).performClick();

		// back to the tab; share to each app, copy, system share
		main.findViewById(R.id.lyt_web_tabs).performClick();
		host.settle(500);
		String[] packages = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone"};
		int[] entries = {R.id.lyt_share_wechat, R.id.lyt_share_moments, R.id.lyt_share_qq, R.id.lyt_share_qzone};
		for (int i = 0; i < entries.length; i++) {
			share(main, entries[i]);
			Intent sent = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(packages[i], sent.getPackage());
			assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://shop.example/"));
			host.settle(500);
		}
		share(main, R.id.lyt_share_clipboard);
		assertEquals("http://shop.example/", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		host.settle(500);
		share(main, R.id.lyt_share_more);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		host.settle(500);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_share_content).getVisibility());

		// refresh loads the page again
		main.findViewById(R.id.lyt_menu_btn).performClick();
		main.findViewById(R.id.lyt_refresh).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.lyt_menu).getVisibility());

		// the menu's entries open their screens
		int[] screens = {R.id.lyt_check_version, R.id.lyt_settings, R.id.lyt_downloads, R.id.lyt_bookmarks};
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
		String title = ((TextView) item.findViewById(R.id.tv_title)).getText().toString().substring(1);
		float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
		news.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		news.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_web_bg).getVisibility());

		main.findViewById(R.id.lyt_menu_btn).performClick();
		assertEquals(main.getString(R.string.save), ((TextView) main.findViewById(R.id.tv_save)).getText().toString());
		main.findViewById(R.id.lyt_save).performClick();
		main.findViewById(R.id.lyt_menu_btn).performClick();
		main.findViewById(R.id.lyt_save).performClick();
		java.util.ArrayList<HashMap<String, String>> saved = new DatabaseHelper(main).getNews();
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
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://dict.example/");

		// share sheet, menu
		share(main, R.id.lyt_share);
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
		assertEquals("http://dict.example/", shadowOf(web).getLastLoadedUrl());
		main.onBackPressed();
		assertEquals("http://shop.example/", shadowOf(web).getLastLoadedUrl());
		main.onBackPressed();
		host.settle(500);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		// panels
		View home = LinksJobsTest.fragmentView(main, HomeFragment.class);
		int[][] panels = {{R.id.lyt_more_link, R.id.lyt_link_titles}, {R.id.img_qr_scan, R.id.lyt_qr_scan}};
		for (int[] panel : panels) {
			home.findViewById(panel[0]).performClick();
			host.settle(1000);
			assertEquals(View.VISIBLE, main.findViewById(panel[1]).getVisibility());
			main.onBackPressed();
			host.settle(1000);
			assertEquals(View.GONE, main.findViewById(panel[1]).getVisibility());
		}
		// pages 0 and 2 go back to page 1
		ViewPager pages = (ViewPager) main.findViewById(R.id.vp_home_links);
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
		host.settle(2500);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
