/*
 * Robolectric tests of the main screen's home page. They cover the weather and link tiles with
 * their pictures, the news preview and the music bar. They also cover the swipe that opens the
 * news category tabs, the news lists with refresh, load more and ads, and the fallback to cached
 * replies. Each test starts from launch, which resets static MainActivity flags and brings up the
 * main screen through LinksJobsTest.startMain. Actions are built MotionEvents or clicks followed
 * by host.settle, and results are read from views, Robolectric shadows and the static AppConfig
 * lists. Tests that change AppConfig or system properties restore them in finally blocks.
 */
package cn.zenmelia.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.data.FileCache;
import cn.zenmelia.browser.fragment.WebBrowserFragment;
import cn.zenmelia.browser.util.AppConfig;
import stubserver.AppHost;

/** Jobs 5-7: the home page, its music bar and the news category tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Track urls are built as MUSIC + n + ".wav" for n from 1 to 3.
	 */
	static final String MUSIC = "http://music.portal.example/music/track";
	AppHost host;
	MainActivity main;

	/** A later run: saved picks, the update declined, through the splash to the main screen. */
	@Before
	public void launch() throws Exception {
		// Touch mode is set before the activity starts, so its views run as under a finger rather
		// than keys.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity.needsReload = MainActivity.restartRequested = false; // left by other screens' tests
		host = new AppHost();
		main = LinksJobsTest.startMain(host);
	}

	static MotionEvent ev(int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and the position matter
		// to the views under test.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	/** A finger from (x0, y0) to (x1, y1) in ten moves. */
	void swipe(View view, float x0, float y0, float x1, float y1) {
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x0, y0));
		// Moves are spread evenly: from (100, 300) to (100, 100) each step lifts the finger 20 px,
		// ending at y = 100.
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x1, y1));
		// After the release the host settles for 1000 ms before the test reads any state.
		host.settle(1000);
	}

	String shownUrl() {
		ViewPager pager = (ViewPager) main.findViewById(R.id.web_pager);
		// The current tab is the adapter item at the pager's current index; its WebView shadow
		// gives the last url passed to loadUrl.
		WebBrowserFragment tab = (WebBrowserFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return shadowOf((WebView) tab.getView().findViewById(R.id.wv_content)).getLastLoadedUrl();
	}

	void click(int id) {
		main.findViewById(id).performClick();
		host.settle(500);
	}

	static int drawableOf(View image) {
		// Drawables are compared by the resource id they were created from, such as
		// R.drawable.selector_play against selector_pause.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** The 17 tiles share 6 pictures, loaded at once: each tile still gets its bitmap. */
	static void assertEveryTileHasItsPicture(MainActivity main) {
		for (int i = 1; i <= 17; i++) {
			// Tile views are found by the built names img_1 to img_17. Each must hold a
			// BitmapDrawable whose bitmap is not null.
			ImageView icon = (ImageView) main.findViewById(main.getResources().getIdentifier("img_" + i, "id", main.getPackageName()));
			assertTrue("tile " + i, icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a half-written picture file gives no bitmap
	public void homePageShowsWeatherLinksCategoriesAndNews() throws Exception {
		assertEquals("Urumchi", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
		assertEquals("26", ((TextView) main.findViewById(R.id.tv_temperature)).getText().toString());
		assertEquals("Ochuq", ((TextView) main.findViewById(R.id.tv_weather)).getText().toString());

		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_links_2).getVisibility());
		assertEquals("Mektep", ((TextView) main.findViewById(R.id.tv_17)).getText().toString());
		assertEveryTileHasItsPicture(main);
		click(R.id.lyt_17);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		// Tile 17 opens siteList index 16, because the tiles count from 1 and the list from 0.
		assertEquals(AppConfig.siteList.get(16).get("url"), shownUrl());

		click(R.id.lyt_home);
		click(R.id.lyt_nur);
		assertEquals("http://news.example/", shownUrl());
		// The tab counter reads 2 once this second page is open.
		assertEquals("2", ((TextView) main.findViewById(R.id.tv_tab_count)).getText().toString());
		click(R.id.lyt_home);
		click(R.id.lyt_zenmelia);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_link_titles).getVisibility());

		// the preview holds 10 items (each with a divider); a tap on the first opens it in a tab
		ViewGroup news = (ViewGroup) main.findViewById(R.id.lyt_news_home_back);
		assertEquals(20, news.getChildCount());
		// A point 5 px below the first child's top and 50 px in lies inside the first item, so a
		// down and then an up there make a tap on it.
		float y = news.getChildAt(0).getTop() + 5;
		news.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, y));
		news.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 50, y));
		host.settle(500);
		assertEquals("http://www.portal.example/news/1001.html", shownUrl());

		// the next time the preview is built, that title is drawn as viewed; with no picture
		// saved yet, the tiles load theirs again, and one left half-written is fetched anew
		FileCache files = new FileCache(main);
		// Clearing the cache removes the saved pictures. The test then writes one short file under
		// the first site's picture name, and that file must not stop every tile from getting a
		// bitmap.
		files.clear();
		Files.write(files.fileFor(AppConfig.siteList.get(0).get("pic")).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
		MainActivity again = (MainActivity) host.start(new Intent(main, MainActivity.class));
		host.settle(1000);
		ViewGroup preview = (ViewGroup) again.findViewById(R.id.lyt_news_home_back);
		int viewed = main.getResources().getColor(R.color.news_viewed_textColor);
		// Children alternate item and divider, so child 0 is the tapped item and child 2 is the
		// next item, which stays unviewed.
		assertEquals(viewed, ((TextView) preview.getChildAt(0).findViewById(R.id.tv_title)).getCurrentTextColor());
		assertNotEquals(viewed, ((TextView) preview.getChildAt(2).findViewById(R.id.tv_title)).getCurrentTextColor());
		assertEveryTileHasItsPicture(again);
	}

	@Test
	public void musicBarPlaysPausesAndSkips() {
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		// Each track gets MediaInfo(60000, 100): a 60 s duration and a 100 ms preparation delay.
		for (int i = 1; i <= 3; i++)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC + i + ".wav"), new ShadowMediaPlayer.MediaInfo(60000, 100));
		// Every MediaPlayer created is recorded. Only one is expected, and skips reuse it by
		// changing its data source.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		View play = main.findViewById(R.id.img_play);
		assertEquals(R.drawable.selector_play, drawableOf(play));

		click(R.id.img_play);
		assertEquals(1, players.size());
		ShadowMediaPlayer player = players.get(0);
		assertEquals(DataSource.toDataSource(MUSIC + "1.wav"), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(R.drawable.selector_pause, drawableOf(play));

		click(R.id.img_play);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		assertEquals(R.drawable.selector_play, drawableOf(play));

		click(R.id.img_next);
		assertEquals(DataSource.toDataSource(MUSIC + "2.wav"), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(R.drawable.selector_pause, drawableOf(play));

		// previous from the first track goes round to the last
		click(R.id.img_previous);
		click(R.id.img_previous);
		assertEquals(DataSource.toDataSource(MUSIC + "3.wav"), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	/** The one selected tab is marked and lies within the strip's visible width. */
	static void assertSelectedTabShown(ViewGroup tabs, int index) {
		// The strip is the view whose first child is the tabs row; its scrollX and width give the
		// visible window.
		View strip = (View) tabs.getParent(), tab = tabs.getChildAt(index);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			assertEquals(i == index, tabs.getChildAt(i).isSelected());
			// Each tab's background colour is compared with the selected tab's. Every other tab
			// must differ, which holds when only the selected tab has the selected colour and the
			// rest are transparent.
			assertEquals(i == index, ((ColorDrawable) tabs.getChildAt(i).getBackground()).getColor() == ((ColorDrawable) tab.getBackground()).getColor());
		}
		// The whole selected tab must have a positive width and lie inside the window from scrollX
		// to scrollX plus the strip's width.
		assertTrue(tab.getWidth() > 0 && tab.getLeft() >= strip.getScrollX() && tab.getRight() <= strip.getScrollX() + strip.getWidth());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so the tabs are wider than the strip
	public void swipeUpOpensNewsTabsAndHomeButtonReturns() {
		// Lifts the finger 200 px straight up, from y = 300 to y = 100, which opens the tabs
		// panel.
		swipe(main.findViewById(R.id.lyt_news_home_back), 100, 300, 100, 100);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_tabs_panel).getVisibility());
		assertEquals(View.VISIBLE, main.newsPager.getVisibility());
		int n = AppConfig.homeList.size();
		assertEquals(n, main.newsFragments.size());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < n; i++)
			assertEquals(AppConfig.homeList.get(n - 1 - i).get("title"), ((TextView) tabs.getChildAt(i)).getText().toString());
		assertEquals(n - 1, main.newsPager.getCurrentItem());
		assertSelectedTabShown(tabs, n - 1);

		// a tap on "Xewerler" shows the list of catid 2: header, 10 news, its ad, footer
		tabs.getChildAt(n - 2).performClick();
		host.settle(1000);
		assertEquals(n - 2, main.newsPager.getCurrentItem());
		assertSelectedTabShown(tabs, n - 2);
		assertEquals("2", main.newsFragments.get(1).categoryId);
		ListView list = (ListView) main.newsFragments.get(1).getView().findViewById(R.id.lv_items);
		assertEquals(13, list.getCount());

		// a row opens in a tab, and once redrawn its title is viewed
		list.performItemClick(null, 2, 2);
		host.settle(1500);
		assertEquals("http://www.portal.example/news/1002.html", shownUrl());
		// The child index is the adapter position minus the first visible position, because
		// ListView keeps only the visible rows as children.
		TextView title = (TextView) list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.tv_title);
		assertEquals(main.getResources().getColor(R.color.news_viewed_textColor), title.getCurrentTextColor());

		// home leaves the tab; scrolled down, home brings the list to the top, then collapses it
		click(R.id.lyt_home);
		// After 500 px of scrolling, the home icon switches to news_list_up, the state in which a
		// tap scrolls to the top rather than collapsing.
		list.scrollListBy(500);
		host.settle(500);
		assertEquals(R.drawable.news_list_up, drawableOf(main.findViewById(R.id.img_home)));
		click(R.id.lyt_home);
		host.settle(1000);
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_tabs_panel).getVisibility());
		click(R.id.lyt_home);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_tabs_panel).getVisibility());
		assertEquals(View.GONE, main.newsPager.getVisibility());
	}

	@Test
	public void shortOrSidewaysSwipeLeavesHome() {
		View news = main.findViewById(R.id.lyt_news_home_back);
		// lifted less than 100dp: the panel drags along, then slides back
		swipe(news, 100, 300, 100, 250);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_tabs_panel).getVisibility());
		// flatter than 45 degrees: no drag at all
		swipe(news, 50, 300, 300, 200);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_tabs_panel).getVisibility());
		// pageState must still read 0 after both swipes.
		assertEquals(0, main.pageState);
	}

	@Test
	public void newsListRefreshesLoadsMoreAndMixesInAds() {
		swipe(main.findViewById(R.id.lyt_news_home_back), 100, 300, 100, 100);
		// Page n - 2 is newsFragments index 1, the catid 2 list.
		main.newsPager.setCurrentItem(AppConfig.homeList.size() - 2);
		host.settle(1000);
		ListView list = (ListView) main.newsFragments.get(1).getView().findViewById(R.id.lv_items);

		// pulled past the refresh height, the first page is fetched again into a new adapter
		Object before = list.getAdapter();
		list.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 50));
		// Fifteen 10 px moves downward, with a settle after each. XListView turns each into
		// (int)(10 / 1.8) = 5 px of header, at most 75 px in all, before the release at y = 200.
		for (int y = 60; y <= 200; y += 10) {
			list.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, y));
			host.settle(100);
		}
		list.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 100, 200));
		host.settle(1500);
		// A refresh replaces the adapter, so the object differs, and the count is back to the
		// first page's 13.
		assertNotEquals(before, list.getAdapter());
		assertEquals(13, list.getCount());

		// the footer loads &page=2
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		host.settle(1500);
		assertEquals(23, list.getCount());

		// catid 2 has its big picture ad in row 3; row 4 shows news item 3 (1005) and opens it
		View ad = list.getAdapter().getView(4, null, list);
		assertNotNull(ad.findViewById(R.id.img_thumb));
		list.performItemClick(null, 4, 4);
		host.settle(500);
		assertTrue(shownUrl().equals("http://shop.example/") || shownUrl().equals("http://books.example/"));
		click(R.id.lyt_home);
		list.performItemClick(null, 5, 5);
		host.settle(500);
		assertEquals("http://www.portal.example/news/1005.html", shownUrl());

		// catid 3 (three news) has its left picture ad in row 2; the third news still follows it
		click(R.id.lyt_home);
		main.newsPager.setCurrentItem(AppConfig.homeList.size() - 3);
		host.settle(1000);
		list = (ListView) main.newsFragments.get(2).getView().findViewById(R.id.lv_items);
		// Six rows: the header, three news, one ad and the footer.
		assertEquals(6, list.getCount());
		// Counting the header as 0, position 3 holds the ad, read by its source text, and position
		// 4 holds the third news item after it.
		assertEquals("Dukan", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_source)).getText().toString());
		assertEquals("\u061CMarathon route announced", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void elevenLinksSkipTheSecondRow() {
		ArrayList<HashMap<String, String>> all = AppConfig.siteList;
		// Only the first 11 links are kept for this launch. The full list is restored in finally,
		// so later tests see it.
		AppConfig.siteList = new ArrayList<>(all.subList(0, 11));
		try {
			main = (MainActivity) host.start(new Intent(main, MainActivity.class));
			host.settle(500);
			assertEquals(View.GONE, main.findViewById(R.id.lyt_links_2).getVisibility());
			// With 11 links, the first six fill tiles 1 to 6 and the other five fill tiles 13 to
			// 17: index 6 lands on tile 13 and index 10 on tile 17.
			assertEquals(all.get(5).get("title"), ((TextView) main.findViewById(R.id.tv_6)).getText().toString());
			assertEquals(all.get(6).get("title"), ((TextView) main.findViewById(R.id.tv_13)).getText().toString());
			assertEquals(all.get(10).get("title"), ((TextView) main.findViewById(R.id.tv_17)).getText().toString());
			click(R.id.lyt_13);
			assertEquals(all.get(6).get("url"), shownUrl());
			// five links fill the slots they reach; a tap on the empty sixth slot reaches the
			// links panel and opens no news item
			AppConfig.siteList = new ArrayList<>(all.subList(0, 5));
			main = (MainActivity) host.start(new Intent(main, MainActivity.class));
			host.settle(500);
			assertEquals(all.get(4).get("title"), ((TextView) main.findViewById(R.id.tv_5)).getText().toString());
			View panel = main.findViewById(R.id.lyt_links_panel), empty = main.findViewById(R.id.lyt_6);
			int[] at = new int[2], of = new int[2];
			empty.getLocationInWindow(at);
			panel.getLocationInWindow(of);
			// Centre of the empty sixth tile, turned into the panel's own coordinates by
			// subtracting the panel's window position.
			float x = at[0] - of[0] + empty.getWidth() / 2, y = at[1] - of[1] + empty.getHeight() / 2;
			panel.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
			panel.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, y));
			host.settle(500);
			// No page opened, so the web layer stays hidden.
			assertEquals(View.GONE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		} finally {
			AppConfig.siteList = all;
		}
	}

	/** The main screen opened straight (no splash) while the server can't be reached: cached replies fill the home page. */
	@Test
	public void unreachableServerFallsBackToCachedReplies() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 gets a free port, and closing it leaves nothing listening there, so
		// requests through that proxy port fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		// Set to null so the home page must fill them again, which here can only come from cached
		// replies.
		AppConfig.weatherSummary = null;
		AppConfig.musicList = null;
		try {
			main = (MainActivity) host.start(new Intent(main, MainActivity.class));
			host.settle(1000);
			assertEquals("Urumchi", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
			// Three tracks and 20 preview children (10 items with dividers) are rebuilt from the
			// cache.
			assertEquals(3, AppConfig.musicList.size());
			assertEquals(20, ((ViewGroup) main.findViewById(R.id.lyt_news_home_back)).getChildCount());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
