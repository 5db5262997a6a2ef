/*
 * Robolectric tests that drive the main screen with clicks, touches and direct scan callbacks,
 * then check view visibility, tab counts, the URLs the web tabs loaded and the rows in the
 * database. Each test starts the stub server and launches MainActivity through AppHost. Tests call
 * host.settle after any step that queues work, fetches data or animates, so results are checked
 * only once that work has run. The best links page is read as a grid of four tiles per row, and
 * tile turns a flat index into a cell. startMain, fragmentView and loadedUrls are package-visible
 * statics so MenuJobsTest can reuse them.
 */
package cn.zenmelia.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.zenmelia.browser.R;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.fragment.BestLinksFragment;
import cn.zenmelia.browser.fragment.HomeFragment;
import cn.zenmelia.browser.util.AppConfig;
import stubserver.AppHost;

/** Jobs 10 (best links page), 11 (site directory) and 12 (QR scan) on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LinksJobsTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own AppHost.
	 */
	private final AppHost host = new AppHost();

	/** Launches as a later run (categories picked, offered update declined) until the main screen shows. */
	static MainActivity startMain(AppHost host) throws Exception {
		AppHost.startServer();
		// The two arguments are passed to launchLaterRun as they stand. The cast holds only while
		// the activity it returns is the main screen.
		return (MainActivity) host.launchLaterRun("2,3,4,5", 167);
	}

	/**
	 * Returns the root view of the first attached fragment of the given type, or null if there is
	 * none. Callers dereference the result directly, so a missing fragment fails with a
	 * NullPointerException rather than an assertion.
	 */
	static View fragmentView(MainActivity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	/** The url each open web tab loaded last. */
	static List<String> loadedUrls(MainActivity main) {
		List<String> urls = new ArrayList<>();
		// Each child of web_pager is one tab holding a wv_content WebView, so the list follows
		// child order. An entry is null for a tab that never loaded a page.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.web_pager);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			urls.add(shadowOf((WebView) tabs.getChildAt(i).findViewById(R.id.wv_content)).getLastLoadedUrl());
		}
		return urls;
	}

	/**
	 * Maps a flat index to row index / 4 and column index % 4. For example, index 5 gives row 1
	 * and the id named tv_item_1. The column id is looked up by name because each column has its
	 * own id.
	 */
	private static TextView tile(View bestLinks, int index) {
		ViewGroup rows = (ViewGroup) bestLinks.findViewById(R.id.lyt_links);
		View row = rows.getChildAt(index / 4);
		return (TextView) row.findViewById(bestLinks.getResources().getIdentifier("tv_item_" + index % 4, "id", bestLinks.getContext().getPackageName()));
	}

	@Test
	public void bestLinksShowOpenAddEditDelete() throws Exception {
		MainActivity main = startMain(host);
		View page = fragmentView(main, BestLinksFragment.class);
		// 4 add_goods tiles, then the "add" tile
		assertEquals("Dukan", tile(page, 0).getText().toString());
		assertEquals(main.getString(R.string.add_link), tile(page, 4).getText().toString());

		((View) tile(page, 1).getParent()).performClick();
		host.settle(500);
		// Opening a tile shows the web panel with exactly one tab, loaded with that tile's URL.
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_tab_count)).getText().toString());
		assertEquals("http://dict.example/", shadowOf((WebView) main.findViewById(R.id.web_pager).findViewById(R.id.wv_content)).getLastLoadedUrl());
		// lyt_home leaves the web panel so the best links page can be used again. The tab itself
		// stays open.
		main.findViewById(R.id.lyt_home).performClick();
		host.settle(500);

		((View) tile(page, 4).getParent()).performClick();
		// The add tile opens the add panel in place on the same page.
		assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_add_bg).getVisibility());
		// both fields are needed
		((EditText) page.findViewById(R.id.et_url)).setText("http://mine.example/");
		page.findViewById(R.id.tv_confirm).performClick();
		// With only the URL filled in, confirm leaves the panel open.
		assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_add_bg).getVisibility());
		((EditText) page.findViewById(R.id.et_title)).setText("Mine");
		((EditText) page.findViewById(R.id.et_url)).setText("http://mine.example/");
		page.findViewById(R.id.tv_confirm).performClick();
		host.settle(600);
		// The new link takes slot 4, right after the four ads tiles, and the add tile moves to
		// slot 5. The link is also stored as a favorite.
		assertEquals("Mine", tile(page, 4).getText().toString());
		assertEquals(main.getString(R.string.add_link), tile(page, 5).getText().toString());
		assertTrue(new DatabaseHelper(main).isFavorite("http://mine.example/"));

		// the same url again only changes the title
		((View) tile(page, 5).getParent()).performClick();
		((EditText) page.findViewById(R.id.et_title)).setText("Renamed");
		((EditText) page.findViewById(R.id.et_url)).setText("http://mine.example/");
		// Confirming the same URL again keeps one favorite row and replaces only its title. The
		// tile stays in slot 4.
		page.findViewById(R.id.tv_confirm).performClick();
		host.settle(600);
		assertEquals("Renamed", tile(page, 4).getText().toString());
		assertEquals("Renamed", new DatabaseHelper(main).getFavorites().get(0).get("title"));
		assertEquals(1, new DatabaseHelper(main).getFavorites().size());

		// long press on an own link: delete mode; not on an ads tile or the "add" tile
		((View) tile(page, 0).getParent()).performLongClick();
		((View) tile(page, 5).getParent()).performLongClick();
		// Long presses on an ads tile (0) and the add tile (5) leave the delete bar hidden.
		assertEquals(View.GONE, page.findViewById(R.id.lyt_finish_delete).getVisibility());
		((View) tile(page, 4).getParent()).performLongClick();
		// Tile 4 sits in the second row (4 / 4 = 1) at column 0 (4 % 4), so its delete icon is
		// img_delete_0 there.
		View row2 = ((ViewGroup) page.findViewById(R.id.lyt_links)).getChildAt(1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_finish_delete).getVisibility());
		assertEquals(View.VISIBLE, row2.findViewById(R.id.img_delete_0).getVisibility());
		row2.findViewById(R.id.img_delete_0).performClick();
		// Deleting removes the favorite, and the add tile falls back to slot 4.
		assertTrue(new DatabaseHelper(main).getFavorites().isEmpty());
		assertEquals(main.getString(R.string.add_link), tile(page, 4).getText().toString());
		page.findViewById(R.id.tv_finish_delete).performClick();
		host.settle(300);
		assertEquals(View.GONE, page.findViewById(R.id.lyt_finish_delete).getVisibility());
	}

	@Test
	public void siteDirectoryListsOpensAndShowsMore() throws Exception {
		MainActivity main = startMain(host);
		View home = fragmentView(main, HomeFragment.class);
		// lyt_more_link opens the site directory panel. The longer wait covers the fetch from the
		// stub server.
		home.findViewById(R.id.lyt_more_link).performClick();
		host.settle(1500);
		View titles = main.findViewById(R.id.lyt_link_titles);
		assertEquals(View.VISIBLE, titles.getVisibility());
		ViewGroup cats = (ViewGroup) titles.findViewById(R.id.lyt_links);
		// The stub data yields five category rows.
		assertEquals(5, cats.getChildCount());
		assertEquals("Xewer torbeketliri", ((TextView) cats.getChildAt(0).findViewById(R.id.tv_cat_title)).getText().toString());

		// a site opens in a tab and the panel closes
		cats.getChildAt(1).findViewById(R.id.tv_item_1).performClick();
		host.settle(1000);
		assertEquals(View.GONE, titles.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_web_bg).getVisibility());
		assertEquals("http://library.example/", shadowOf((WebView) main.findViewById(R.id.web_pager).findViewById(R.id.wv_content)).getLastLoadedUrl());
		main.findViewById(R.id.lyt_home).performClick();
		host.settle(500);

		// the first category button opens the same list (once), "more" slides in all links of that site
		home.findViewById(R.id.lyt_zenmelia).performClick();
		host.settle(1000);
		assertEquals(View.VISIBLE, titles.getVisibility());
		// Still five rows after the panel is opened a second time, so the rows are not added
		// twice.
		assertEquals(5, cats.getChildCount());
		cats.getChildAt(1).findViewById(R.id.tv_cat_links_more).performClick();
		host.settle(1500);
		View more = main.findViewById(R.id.lyt_cat_links);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("Oqush-bilim", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
		// tv_ta_count shows the number of links for that site. lyt_left slides the panel out
		// again.
		assertEquals("15", ((TextView) more.findViewById(R.id.tv_ta_count)).getText().toString());
		more.findViewById(R.id.lyt_left).performClick();
		host.settle(1000);
		assertEquals(View.GONE, more.getVisibility());

		// close; another site's "more" shows only its own links (14: four rows of three and one of two); one opens in a tab
		home.findViewById(R.id.lyt_more_link).performClick();
		host.settle(1500);
		// lyt_close hides the directory. It is then reopened so a different category's "more" can
		// be checked.
		titles.findViewById(R.id.lyt_close).performClick();
		host.settle(1000);
		assertEquals(View.GONE, titles.getVisibility());
		home.findViewById(R.id.lyt_more_link).performClick();
		host.settle(1500);
		cats.getChildAt(0).findViewById(R.id.tv_cat_links_more).performClick();
		host.settle(1500);
		assertEquals("14", ((TextView) more.findViewById(R.id.tv_ta_count)).getText().toString());
		ViewGroup rows = (ViewGroup) more.findViewById(R.id.lyt_links);
		// With three links per row, 14 links need ceil(14 / 3) = 5 rows.
		assertEquals(5, rows.getChildCount());
		// Row 2, column 1 is link index 2 * 3 + 1 = 7 of that site.
		rows.getChildAt(2).findViewById(R.id.tv_item_1).performClick();
		host.settle(1000);
		assertEquals(View.GONE, more.getVisibility());
		// The tab opened earlier from the directory was kept when going home, so this link makes a
		// second tab.
		assertEquals("2", ((TextView) main.findViewById(R.id.tv_tab_count)).getText().toString());
		assertTrue(loadedUrls(main).contains("http://photo-news.example/"));
		// that tab is left like any other
		main.findViewById(R.id.lyt_home).performClick();
		host.settle(500);
		assertEquals(View.GONE, main.findViewById(R.id.lyt_web_bg).getVisibility());
	}

	@Test
	public void qrScanOpensUrlOrShowsText() throws Exception {
		MainActivity main = startMain(host);
		View home = fragmentView(main, HomeFragment.class);
		// onScanned is called directly to stand for a camera read, and the test asserts it returns
		// true.
		QRCodeView camera = (QRCodeView) main.findViewById(R.id.zxingview);
		View scanner = main.findViewById(R.id.lyt_qr_scan);
		home.findViewById(R.id.img_qr_scan).performClick();
		host.settle(500);
		assertEquals(View.VISIBLE, scanner.getVisibility());
		scanner.findViewById(R.id.img_flash).performClick();
		// Each tap on img_flash toggles the light on the same QRCodeView.
		assertTrue(camera.isFlashOn());
		scanner.findViewById(R.id.img_flash).performClick();
		assertFalse(camera.isFlashOn());

		// one url: opened in a tab
		assertTrue(camera.onScanned("news.example/today"));
		host.settle(500);
		assertEquals(View.GONE, scanner.getVisibility());
		// The scan closes the scanner and opens exactly one tab, since each test starts from a
		// fresh launch.
		assertEquals(Arrays.asList("http://news.example/today"), loadedUrls(main));
		main.findViewById(R.id.lyt_home).performClick();
		host.settle(500);

		// text from the best links entry: result panel, url-like words coloured, long press copies, tap chooses
		fragmentView(main, BestLinksFragment.class).findViewById(R.id.img_qr_scan).performClick();
		host.settle(500);
		String text = "Visit shop.example or dict.example today.";
		assertTrue(camera.onScanned(text));
		host.settle(500);
		TextView result = (TextView) main.findViewById(R.id.tv_scan_result);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_qr_result).getVisibility());
		Spanned spanned = (Spanned) result.getText();
		assertEquals(text, spanned.toString());
		// The URL-like word takes the main_panel colour and a plain word keeps text_bg.
		assertEquals(main.getResources().getColor(R.color.main_panel), colourAt(spanned, text.indexOf("dict")));
		assertEquals(main.getResources().getColor(R.color.text_bg), colourAt(spanned, text.indexOf("today")));
		result.performLongClick();
		// A long press copies the whole scanned text, not only the URL-like words.
		assertEquals(text, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		result.performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		ViewGroup options = (ViewGroup) chooser.findViewById(R.id.lyt_urls);
		// The chooser dialog lists three entries for this text with two URL-like words. The third
		// entry opens dict.example with no trailing slash.
		assertEquals(3, options.getChildCount());
		options.getChildAt(2).performClick();
		host.settle(500);
		assertFalse(chooser.isShowing());
		assertEquals(View.GONE, main.findViewById(R.id.lyt_qr_result).getVisibility());
		assertTrue(loadedUrls(main).contains("http://dict.example"));

		// one url-like word among text: a tap opens it directly
		main.findViewById(R.id.lyt_home).performClick();
		host.settle(500);
		home.findViewById(R.id.img_qr_scan).performClick();
		host.settle(500);
		// With a single URL-like word, a tap on the result opens it with no chooser. This is the
		// third tab, after news and dict.
		assertTrue(camera.onScanned("Write to mail.example"));
		host.settle(500);
		result.performClick();
		host.settle(500);
		assertTrue(loadedUrls(main).contains("http://mail.example"));
		assertEquals("3", ((TextView) main.findViewById(R.id.tv_tab_count)).getText().toString());

		// close
		main.findViewById(R.id.lyt_home).performClick();
		host.settle(500);
		home.findViewById(R.id.img_qr_scan).performClick();
		host.settle(500);
		// img_back hides the scanner without a scan.
		scanner.findViewById(R.id.img_back).performClick();
		host.settle(500);
		assertEquals(View.GONE, scanner.getVisibility());
	}

	/**
	 * Reads the last ForegroundColorSpan covering the character at index. If no span covers it,
	 * the array is empty and indexing it throws.
	 */
	private static int colourAt(Spanned text, int index) {
		ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
		return spans[spans.length - 1].getForegroundColor();
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void siteDirectoryFourLinksARow() throws Exception {
		// Under the xxhdpi qualifier the directory rows hold four links instead of three.
		MainActivity main = startMain(host);
		fragmentView(main, HomeFragment.class).findViewById(R.id.lyt_more_link).performClick();
		host.settle(1500);
		ViewGroup cats = (ViewGroup) main.findViewById(R.id.lyt_link_titles).findViewById(R.id.lyt_links);
		assertEquals(5, cats.getChildCount());
		// 14 links: three rows of four and one of two
		assertEquals(4, ((ViewGroup) cats.getChildAt(0).findViewById(R.id.lyt_links)).getChildCount());
		// Row 0, column 3 is that category's fourth link.
		cats.getChildAt(0).findViewById(R.id.tv_item_3).performClick();
		host.settle(1000);
		assertEquals(Arrays.asList("http://daily.example/"), loadedUrls(main));
	}

	@Test
	public void bestLinksFetchAdsWhenStartedWithoutThem() throws Exception {
		AppHost.startServer();
		AppHost.registerServices();
		// Clearing the shared static bestLinks makes the fragment fetch the ads itself. The plain
		// start skips the later-run launch, so registerServices is called here instead.
		AppConfig.bestLinks = null;
		MainActivity main = (MainActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The wait covers that fetch. The ads tiles and the add tile then sit where the later-run
		// launch puts them.
		host.settle(1500);
		View page = fragmentView(main, BestLinksFragment.class);
		assertEquals("Dukan", tile(page, 0).getText().toString());
		assertEquals(main.getString(R.string.add_link), tile(page, 4).getText().toString());
	}
}
