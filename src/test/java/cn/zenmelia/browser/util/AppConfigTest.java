/*
 * Checks AppConfig's static helpers: category ordering, file type and MIME detection, format
 * styles and ad slots. The helpers work on shared static lists, homeList and categoryAds, which
 * the tests assign directly or fill by running JsonParser on the data files, so each test sets up
 * what it reads.
 */
package cn.zenmelia.browser.util;

import static cn.zenmelia.browser.data.JsonParserTest.data;
import static org.junit.Assert.*;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.data.JsonParser;

/**
 * AppConfig's helpers as the category picker, the main screen, the news lists, the web tabs and the
 * downloads screen use them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	private static String catids(ArrayList<HashMap<String, String>> list) {
		StringBuilder ids = new StringBuilder();
		for (HashMap<String, String> map : list) {
			// Joins the catids with commas and no leading comma, so a whole order compares as one
			// string.
			ids.append(ids.length() == 0 ? "" : ",").append(map.get("catid"));
		}
		return ids.toString();
	}

	@Test
	public void categoryOrder() throws Exception {
		AppConfig.homeList = new JsonParser().parseHome(data("categories.json"));
		// the picker's list (entry 0 left out), by rank
		ArrayList<HashMap<String, String>> picker = new ArrayList<HashMap<String, String>>(AppConfig.homeList.subList(1, 8));
		AppConfig.sortByKey(picker, "boy");
		assertEquals("2,3,4,7,6,5,8", catids(picker));
		AppConfig.sortByKey(picker, "girl");
		assertEquals("5,6,2,8,7,4,3", catids(picker));

		// saved picks first in their order (an id no longer served is skipped), the rest by rank;
		// the main screen applies it on every start, so twice gives the same
		AppConfig.moveCategoriesFirst("7,99,3,5,2", "girl");
		// Trace: entry 1 stays first, then the saved 7, 3, 5 and 2 follow in that order, with 99
		// skipped. The rest, 6, 8 and 4, follow the girl order shown above.
		assertEquals("1,7,3,5,2,6,8,4", catids(AppConfig.homeList));
		AppConfig.moveCategoriesFirst("7,99,3,5,2", "girl");
		assertEquals("1,7,3,5,2,6,8,4", catids(AppConfig.homeList));
	}

	@Test
	public void fileTypes() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertTrue(AppConfig.isKnownFileType("http://www.portal.example/files/guide.pdf"));
		assertTrue(AppConfig.isKnownFileType("http://api.browser.example/download/zenmelia-1.6.7.apk"));
		// The extension check ignores case, as PHOTOS.ZIP shows.
		assertTrue(AppConfig.isKnownFileType("http://www.portal.example/files/PHOTOS.ZIP"));
		for (String page : new String[]{"http://www.portal.example/news/1001.html", "http://shop.example/", "http://shop.example",
				"http://api.portal.example/index.php?m=ver1&a=help"}) {
			// A page ending in .html, a bare host with or without a slash, and a query string all
			// count as pages, not files.
			assertFalse(page, AppConfig.isKnownFileType(page));
		}

		assertEquals("application/pdf", AppConfig.getMimeType("/sdcard/Android/data/cn.zenmelia.browser/files/guide.pdf"));
		assertEquals("application/zip", AppConfig.getMimeType("http://www.portal.example/files/photos.zip"));
		assertEquals("application/vnd.android.package-archive", AppConfig.getMimeType("brightleaf.apk"));
		assertEquals("*/*", AppConfig.getMimeType("/sdcard/notes"));

		assertArrayEquals(new int[]{R.drawable.file_bg_doc, R.color.file_doc}, AppConfig.getFormatStyle("guide.pdf"));
		assertArrayEquals(new int[]{R.drawable.file_bg_zip, R.color.file_zip}, AppConfig.getFormatStyle("photos.zip"));
		int[] other = AppConfig.getFormatStyle("notes.xyz");
		assertArrayEquals(new int[]{R.drawable.file_bg_other, R.color.file_other}, other);
		// both ids resolve, as the download bar and the downloads list use them
		assertNotNull(res.getDrawable(other[0], null));
		// getColor throws Resources.NotFoundException for an unknown id, so the bare call is the
		// check.
		res.getColor(other[1], null);
	}

	@Test
	public void adSlotsOfACategory() throws Exception {
		AppConfig.categoryAds = null;
		// With categoryAds null, every category gets {{-1}, {-1}}.
		assertTrue(Arrays.deepEquals(new int[][]{{-1}, {-1}}, AppConfig.findItemsByCategory("2")));
		new JsonParser().parseWelcome(data("ads.json"));
		// Category 2 pairs entry 0 of categoryAds with its position 3, the values JsonParserTest
		// reads from the same file.
		assertTrue(Arrays.deepEquals(new int[][]{{0}, {3}}, AppConfig.findItemsByCategory("2")));
		assertTrue(Arrays.deepEquals(new int[][]{{1}, {2}}, AppConfig.findItemsByCategory("3")));
		assertTrue(Arrays.deepEquals(new int[][]{{-1}, {-1}}, AppConfig.findItemsByCategory("1")));
	}
}
