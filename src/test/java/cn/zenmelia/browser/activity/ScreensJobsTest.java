/*
 * Robolectric tests that drive the screens reached from MainActivity's menu and from Settings by
 * clicking views, then check the view tree, the intents each click starts and the rows left in
 * DatabaseHelper and SharedPreferences. AppHost starts the local server and the activities, and
 * its settle call lets queued work run for the given milliseconds and returns the activity then on
 * top, which the helpers below hand back. Each test seeds the database or preferences directly
 * before opening a screen, so the screens read that data when they are built. setUp runs before
 * every test and resets the static MainActivity flag and the first-run picks. startMain clears
 * AppConfig.homeList first, so every MainActivity loads its home list again.
 */
package cn.zenmelia.browser.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.fragment.BookmarkFragment;
import cn.zenmelia.browser.fragment.FavoriteFragment;
import cn.zenmelia.browser.fragment.HistoryFragment;
import cn.zenmelia.browser.util.AppConfig;
import stubserver.AppHost;

/**
 * Jobs 14-19 and 21: the screens reached from MainActivity's menu and Settings, downloads, push
 * messages and the browser screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Opened under the package name, the same file the app's screens write, so tests can both seed
	 * values and read back what a click saved.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	private final DatabaseHelper db = new DatabaseHelper(app);
	private final AppHost host = new AppHost();
	/**
	 * The live-push broadcasts are sent with this permission, so only receivers that hold it get
	 * them.
	 */
	private final String pushPermission = app.getPackageName() + ".permission.JPUSH_MESSAGE";

	/**
	 * The columns a device's DownloadManager gives and Robolectric's leaves out: the file name of
	 * the destination and the size as an int.
	 */
	@Implements(DownloadManager.class)
	public static class DeviceDownloadManager extends ShadowDownloadManager {
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			return new CursorWrapper(super.query(query)) {
				@Override
				public String getString(int column) {
					return column == getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)
							? Uri.parse(super.getString(getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath() : super.getString(column);
				}

				@Override
				public int getInt(int column) {
					// The long size is cast down to int. The 1536 bytes used below fit, but any
					// size above Integer.MAX_VALUE would wrap.
					return column == getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES) ? (int) getLong(column) : super.getInt(column);
				}
			};
		}
	}

	@Before
	public void setUp() {
		AppHost.startServer();
		// The flag is static, so a value left by an earlier test in the same run would carry over
		// into this one.
		MainActivity.restartRequested = false;
		// picked on the first run (job 1)
		prefs.edit().putInt("Gender", 0).putString("PreferredCatIds", "2,3,4,5").commit();
	}

	private MainActivity startMain(Intent intent) throws Exception {
		AppConfig.homeList = null;
		AppHost.registerServices();
		MainActivity main = (MainActivity) host.start(intent);
		// 1500 ms gives the home page's loads from the server time to finish before anything is
		// asserted.
		host.settle(1500);
		return main;
	}

	private Activity fromMenu(MainActivity main, int entry) {
		// The menu has to be opened first so that the entry's view can take the click. The
		// activity that the entry starts is what settle returns.
		main.findViewById(R.id.lyt_menu_btn).performClick();
		main.findViewById(entry).performClick();
		return host.settle(500);
	}

	private Activity click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return host.settle(300);
	}

	private static Intent started(Activity activity) {
		// Each call takes the next started intent off the shadow's queue, so the tests read it
		// right after the click that started it. It is null when nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void tapYes() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
	}

	private static HashMap<String, String> news(String id) {
		HashMap<String, String> item = new HashMap<>();
		item.put("id", id);
		item.put("title", "News " + id);
		item.put("thumb", "http://img.portal.example/img/news_1.png");
		// Set 7,200,000 ms (two hours) back, which is why the saved-news row is expected to read
		// "2" followed by hours_ago.
		item.put("updatetime", String.valueOf(System.currentTimeMillis() - 7200000L));
		item.put("url", "http://www.portal.example/news/" + id + ".html");
		return item;
	}

	private static <T extends Fragment> View page(Activity activity, Class<T> type) {
		// Returns the view of the first fragment of the given type. An AssertionError fails the
		// test when no such fragment is attached.
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type);
	}

	/** Edit, select the first row, delete; edit, select all, delete: as the saved news and bookmarks pages do. */
	private static void deleteFirstThenAll(Activity activity, View page, int[] rows) {
		ViewGroup list = (ViewGroup) page.findViewById(R.id.lyt_content);
		// The first click only enters edit mode, and the button then reads cancel.
		page.findViewById(R.id.tv_delete).performClick();
		assertEquals(activity.getString(R.string.cancel), text(page, R.id.tv_delete));
		list.getChildAt(0).findViewById(R.id.img_select).performClick();
		// Once one row is selected, the same button switches to delete.
		assertEquals(activity.getString(R.string.delete), text(page, R.id.tv_delete));
		page.findViewById(R.id.tv_delete).performClick();
		// Records the count after the single delete. With two seeded rows this is 1.
		rows[0] = list.getChildCount();
		// This click starts edit mode again, and after select all the next click deletes the rest,
		// so rows[1] is 0.
		page.findViewById(R.id.tv_delete).performClick();
		page.findViewById(R.id.tv_all).performClick();
		page.findViewById(R.id.tv_delete).performClick();
		rows[1] = list.getChildCount();
	}

	@Test
	public void bookmarksScreenShowsHistorySavedNewsAndBookmarks() throws Exception {
		long now = System.currentTimeMillis();
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		// An hour before today's 00:00, with the current seconds kept because only the hour and
		// minute are reset. That places it on the previous day and gives two day groups: today,
		// open, and the earlier day, folded.
		db.addHistory("http://www.portal.example/index.html", midnight.getTimeInMillis() - 3600000L);
		db.addHistory("http://www.portal.example/news/1001.html", now);
		db.addNews(news("1001"));
		db.addNews(news("1002"));
		db.addFavorite("Portal", "http://www.portal.example/");
		db.addFavorite("Shop", "http://shop.example/");
		MainActivity main = startMain(new Intent(app, MainActivity.class));
		Activity bookmarks = fromMenu(main, R.id.lyt_bookmarks);
		assertTrue(bookmarks instanceof BookmarksActivity);

		// history: today open, yesterday folded
		View history = page(bookmarks, HistoryFragment.class);
		ViewGroup days = (ViewGroup) history.findViewById(R.id.lyt_content);
		assertEquals(2, days.getChildCount());
		assertEquals(View.VISIBLE, days.getChildAt(0).findViewById(R.id.lyt_day_content).getVisibility());
		assertEquals(View.GONE, days.getChildAt(1).findViewById(R.id.lyt_day_content).getVisibility());
		days.getChildAt(1).findViewById(R.id.img_show_hide).performClick();
		assertEquals(View.VISIBLE, days.getChildAt(1).findViewById(R.id.lyt_day_content).getVisibility());
		((ViewGroup) days.getChildAt(0).findViewById(R.id.lyt_day_content)).getChildAt(0).performClick();
		assertEquals("http://www.portal.example/news/1001.html", started(bookmarks).getStringExtra("url"));
		history.findViewById(R.id.tv_clear).performClick();
		tapYes();
		assertEquals(0, days.getChildCount());
		// An empty history table gives 0 as its oldest time.
		assertEquals(0, db.getOldestHistoryTime());

		// saved news
		click(bookmarks, R.id.tv_favorite);
		// The saved-news tab is the pager's second page, at index 1.
		assertEquals(1, ((ViewPager) bookmarks.findViewById(R.id.bookmark_pager)).getCurrentItem());
		View saved = page(bookmarks, FavoriteFragment.class);
		View first = ((ViewGroup) saved.findViewById(R.id.lyt_content)).getChildAt(0);
		assertEquals("2" + bookmarks.getString(R.string.hours_ago), text(first, R.id.tv_time));
		first.performClick();
		// Only the prefix is checked, since the order of the two saved news items is not asserted.
		assertTrue(started(bookmarks).getStringExtra("url").startsWith("http://www.portal.example/news/100"));
		int[] rows = new int[2];
		deleteFirstThenAll(bookmarks, saved, rows);
		// Two saved items: one is left after the single delete and none after delete-all. The
		// table must be empty as well.
		assertArrayEquals(new int[]{1, 0}, rows);
		assertEquals(0, db.getNews().size());

		// bookmarks
		click(bookmarks, R.id.tv_bookmark);
		View marks = page(bookmarks, BookmarkFragment.class);
		ViewGroup list = (ViewGroup) marks.findViewById(R.id.lyt_content);
		// The first bookmark added, Portal, is expected to be the first row.
		assertEquals("http://www.portal.example/", text(list.getChildAt(0), R.id.tv_url));
		list.getChildAt(0).performClick();
		assertEquals("http://www.portal.example/", started(bookmarks).getStringExtra("url"));
		deleteFirstThenAll(bookmarks, marks, rows);
		assertArrayEquals(new int[]{1, 0}, rows);
		assertEquals(0, db.getFavoriteList().size());
	}

	@Test
	@Config(shadows = DeviceDownloadManager.class)
	public void fileLinkIsDownloadedAndListed() throws Exception {
		MainActivity main = startMain(new Intent(app, MainActivity.class));
		main.openUrl("http://www.portal.example/news/1001.html");
		host.settle(500);
		WebView web = (WebView) main.findViewById(R.id.wv_content);
		// the user taps the page's link to guide.pdf
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/files/guide.pdf");
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_download_bg).getVisibility());
		assertEquals("pdf", text(main.getWindow().getDecorView(), R.id.tv_file_format));
		// Confirming enqueues exactly one request with the system DownloadManager, which the query
		// below reads back.
		click(main, R.id.tv_download);

		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query());
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
		assertEquals("http://www.portal.example/files/guide.pdf", request.getUri().toString());
		// the system finishes it and says so, twice
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		request.setTotalSize(1536);
		// The completion broadcast arrives twice for the same id, yet the database must hold that
		// id only once.
		for (int i = 0; i < 2; i++) {
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		}
		host.settle(100);
		assertArrayEquals(new long[]{id}, db.getDownloadIds());

		Activity downloads = fromMenu(main, R.id.lyt_downloads);
		ViewGroup list = (ViewGroup) downloads.findViewById(R.id.lyt_content);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("guide.pdf", text(row, R.id.tv_title));
		// 1536 bytes divided by 1024 is 1.5, shown with two decimals and a KB suffix.
		assertEquals(String.format("%.2f", 1.5) + "KB", text(row, R.id.tv_url));
		// A pdf is expected in the file_doc colour.
		assertEquals(downloads.getResources().getColor(R.color.file_doc), ((TextView) row.findViewById(R.id.tv_file_format)).getCurrentTextColor());
		row.performClick();
		Intent open = started(downloads);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		// The path comes from the file-name column that DeviceDownloadManager derives from the
		// local URI.
		assertTrue(open.getData().getPath().endsWith("/guide.pdf"));

		downloads.findViewById(R.id.tv_delete).performClick();
		// Edit mode shows a selector on each row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_select).getVisibility());
		downloads.findViewById(R.id.tv_all).performClick();
		downloads.findViewById(R.id.tv_delete).performClick();
		// Delete-all removes both the rows and the stored ids.
		assertEquals(0, list.getChildCount());
		assertEquals(0, db.getDownloadIds().length);
	}

	@Test
	public void failedDownloadLeavesTheOthersEditable() {
		// a failed download is reported complete too and gets no row; the finished one stays editable
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Enqueued straight on the manager, so the test needs neither the browser nor the shadow
		// from the test above.
		long failed = manager.enqueue(new DownloadManager.Request(Uri.parse("http://www.portal.example/files/missing.zip")));
		long done = manager.enqueue(new DownloadManager.Request(Uri.parse("http://www.portal.example/files/photos.zip")));
		((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(manager).getRequest(failed))).setStatus(DownloadManager.STATUS_FAILED);
		((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(manager).getRequest(done))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		db.addDownload(failed);
		db.addDownload(done);
		Activity downloads = host.start(new Intent(app, DownloadsActivity.class));
		downloads.findViewById(R.id.tv_delete).performClick();
		downloads.findViewById(R.id.tv_all).performClick();
		downloads.findViewById(R.id.tv_delete).performClick();
		// Only the successful download has a row, yet select-all and delete must clear both ids
		// from the database, the failed one included.
		assertEquals(0, ((ViewGroup) downloads.findViewById(R.id.lyt_content)).getChildCount());
		assertEquals(0, db.getDownloadIds().length);
	}

	@Test
	public void settingsOpensItsScreensAndClearsData() throws Exception {
		MainActivity main = startMain(new Intent(app, MainActivity.class));
		Activity settings = fromMenu(main, R.id.lyt_settings);
		assertTrue(settings instanceof SettingsActivity);
		// rows and screens are paired by index, and each click must start the activity at the same
		// position.
		int[] rows = {R.id.lyt_bookmarks, R.id.lyt_downloads, R.id.lyt_cat_order, R.id.lyt_push, R.id.lyt_version};
		Class<?>[] screens = {BookmarksActivity.class, DownloadsActivity.class, CategoryOrderActivity.class,
				PushSettingsActivity.class, AppVersionActivity.class};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(settings).getComponent().getClassName());
		}
		settings.findViewById(R.id.lyt_about).performClick();
		// About opens a web address passed as the url extra, and the row below it opens that
		// address in BrowserActivity.
		assertEquals("http://ads.example/app/biz/", started(settings).getStringExtra("url"));
		settings.findViewById(R.id.lyt_elan).performClick();
		Intent info = started(settings);
		assertEquals(BrowserActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("http://ads.example/app/elan/", info.getStringExtra("url"));

		db.addFavorite("Portal", "http://www.portal.example/");
		db.addHistory("http://www.portal.example/", System.currentTimeMillis());
		db.addNews(news("1001"));
		settings.findViewById(R.id.lyt_clear).performClick();
		// Answering no leaves every table as it was.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
		assertEquals(1, db.getFavoriteList().size());
		settings.findViewById(R.id.lyt_clear).performClick();
		tapYes();
		// Answering yes empties bookmarks, history and saved news together.
		assertEquals(0, db.getFavoriteList().size());
		assertEquals(0, db.getOldestHistoryTime());
		assertEquals(0, db.getNews().size());
	}

	@Test
	public void pushSettingsSaveEachSwitch() throws Exception {
		MainActivity main = startMain(new Intent(app, MainActivity.class));
		Activity push = click(fromMenu(main, R.id.lyt_settings), R.id.lyt_push);
		ViewGroup cats = (ViewGroup) push.findViewById(R.id.lyt_news_cats);
		// a line and a row per category
		assertEquals(2 * (AppConfig.homeList.size() - 1), cats.getChildCount());
		CheckBox news = (CheckBox) push.findViewById(R.id.cb_news_push);
		CheckBox first = (CheckBox) cats.getChildAt(1).findViewById(R.id.cb_push);
		CheckBox second = (CheckBox) cats.getChildAt(3).findViewById(R.id.cb_push);
		String firstKey = "PushCat" + AppConfig.homeList.get(1).get("catid");
		String secondKey = "PushCat" + AppConfig.homeList.get(2).get("catid");
		// With nothing saved yet, every switch starts checked.
		assertTrue(news.isChecked() && first.isChecked() && second.isChecked());

		push.findViewById(R.id.cb_app_push).performClick();
		push.findViewById(R.id.cb_web_push).performClick();
		first.performClick();
		// The default here is true, so reading false proves that false was stored.
		assertFalse(prefs.getBoolean("AppPush", true));
		assertFalse(prefs.getBoolean("WebPush", true));
		assertFalse(prefs.getBoolean(firstKey, true));

		// news off: every category off on screen, their saved values kept
		news.performClick();
		assertFalse(prefs.getBoolean("NewsPush", true));
		// Turning news off unchecks every category on screen.
		assertFalse(second.isChecked());
		second.performClick();
		assertFalse(second.isChecked());
		// The click while news is off leaves the box unchecked and the saved value untouched. The
		// default here is false, so true proves the stored true.
		assertTrue(prefs.getBoolean(secondKey, false));
		news.performClick();
		// Turning news back on shows the saved values again: first was turned off earlier, second
		// still stands.
		assertFalse(first.isChecked());
		assertTrue(second.isChecked());

		// with no home list loaded there are no category rows, and news still switches
		AppConfig.homeList = null;
		// homeList is cleared before the screen starts, so it is built without any category rows.
		push = host.start(new Intent(app, PushSettingsActivity.class));
		push.findViewById(R.id.cb_news_push).performClick();
		assertFalse(prefs.getBoolean("NewsPush", true));
	}

	@Test
	public void categoryOrderSavesPicksAndRestartsMain() throws Exception {
		MainActivity main = startMain(new Intent(app, MainActivity.class));
		Activity settings = fromMenu(main, R.id.lyt_settings);
		Activity order = click(settings, R.id.lyt_cat_order);
		// Girl switches the grid to that order, which the picks below follow.
		order.findViewById(R.id.lyt_girl).performClick();
		// girl order of categories.json: 5, 6, 2, 8, 7, 4, 3
		int[] cells = {R.id.lyt_cat_0, R.id.lyt_cat_1, R.id.lyt_cat_2};
		ViewGroup rows = (ViewGroup) order.findViewById(R.id.lyt_cat_items);
		for (int i = 0; i < 4; i++) {
			if (i == 3) {
				// fewer than four picks: back does nothing
				order.onBackPressed();
				assertFalse(order.isFinishing());
			}
			// Index i is row i / 3, cell i % 3. Indices 0 to 3 pick the first four categories, 5,
			// 6, 2 and 8, which is the string saved below.
			rows.getChildAt(i / 3).findViewById(cells[i % 3]).performClick();
		}
		order.findViewById(R.id.tv_ok).performClick();
		assertTrue(order.isFinishing());
		// Girl is stored as Gender 1.
		assertEquals(1, prefs.getInt("Gender", 0));
		assertEquals("5,6,2,8", prefs.getString("PreferredCatIds", null));

		// back in MainActivity, which starts anew with the new order
		settings.onBackPressed();
		// The bottom of the stack is the first MainActivity. Pausing and resuming it is what makes
		// it finish and start a new instance with the saved order.
		host.stack.get(0).pause().resume();
		Activity restarted = host.settle(1500);
		assertTrue(main.isFinishing());
		assertTrue(restarted instanceof MainActivity);
		assertNotSame(main, restarted);
		ViewPager pager = (ViewPager) restarted.findViewById(R.id.news_pager);
		int n = pager.getAdapter().getCount();
		// The titles are read by counting back from the end of the pager, so the checks hold
		// however many pages come before them.
		assertEquals("Salametlik", pager.getAdapter().getPageTitle(n - 2));
		assertEquals("Sayahet", pager.getAdapter().getPageTitle(n - 5));

		// with nothing saved yet, three picks are still too few
		prefs.edit().remove("PreferredCatIds").commit();
		order = host.start(new Intent(app, CategoryOrderActivity.class));
		rows = (ViewGroup) order.findViewById(R.id.lyt_cat_items);
		// With the saved string removed and only three cells picked, the four-pick rule still
		// holds, and back is refused.
		for (int i = 0; i < 3; i++) {
			rows.getChildAt(0).findViewById(cells[i]).performClick();
		}
		order.onBackPressed();
		assertFalse(order.isFinishing());
	}

	@Test
	public void pushOpensItemAndLivePushInsertsTab() throws Exception {
		// A start intent carrying a push's type, url and id must open that page as the only tab
		// and mark the item as viewed.
		MainActivity main = startMain(new Intent(app, MainActivity.class).putExtra("type", "news")
				.putExtra("url", "http://www.portal.example/news/1001.html").putExtra("id", "1001"));
		ViewPager tabs = (ViewPager) main.findViewById(R.id.web_pager);
		assertEquals(1, tabs.getAdapter().getCount());
		assertEquals("http://www.portal.example/news/1001.html", shadowOf((WebView) main.findViewById(R.id.wv_content)).getLastLoadedUrl());
		assertTrue(db.hasViewed("1001"));

		// A live push of type web with an empty id arrives while a tab is open. It must add a
		// second tab, select it, raise the tab count to 2 and show the pushed_web toast.
		app.sendBroadcast(new Intent(MainActivity.ACTION_MESSAGE_RECEIVED).putExtra(MainActivity.EXTRA_EXTRAS,
				"{\"type\":\"web\",\"title\":\"Portal\",\"url\":\"http://www.portal.example/index.html\",\"id\":\"\"}"), pushPermission);
		host.settle(500);
		assertEquals(2, tabs.getAdapter().getCount());
		assertEquals(1, tabs.getCurrentItem());
		assertEquals("2", text(main.getWindow().getDecorView(), R.id.tv_tab_count));
		assertEquals(main.getString(R.string.pushed_web), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void livePushOpensTabWhenNoPageIsOpen() throws Exception {
		MainActivity main = startMain(new Intent(app, MainActivity.class));
		// With no page open, a news push opens the first tab itself and marks its id as viewed.
		app.sendBroadcast(new Intent(MainActivity.ACTION_MESSAGE_RECEIVED).putExtra(MainActivity.EXTRA_EXTRAS,
				"{\"type\":\"news\",\"title\":\"News\",\"url\":\"http://www.portal.example/news/1002.html\",\"id\":\"1002\"}"), pushPermission);
		host.settle(500);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.web_pager)).getAdapter().getCount());
		assertEquals("http://www.portal.example/news/1002.html", shadowOf((WebView) main.findViewById(R.id.wv_content)).getLastLoadedUrl());
		assertTrue(db.hasViewed("1002"));
		assertEquals(main.getString(R.string.pushed_news), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void browserScreenLoadsUrlAndBackCloses() {
		Activity browser = host.start(new Intent(app, BrowserActivity.class).putExtra("url", "www.portal.example/app/biz/"));
		WebView web = (WebView) browser.findViewById(R.id.wv_content);
		assertEquals("http://www.portal.example/app/biz/", shadowOf(web).getLastLoadedUrl());
		// a link in the page stays in the same view
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.portal.example/");
		assertEquals("https://www.portal.example/", shadowOf(web).getLastLoadedUrl());
		// With a single page loaded, back closes the screen.
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}
}
