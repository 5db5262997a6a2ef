/*
 * Exercises DatabaseHelper's history, bookmark, saved-news, download and viewed-news tables
 * through the Robolectric application context. Robolectric gives each test a fresh application and
 * files, so every test starts on empty tables. The history test traces exact millisecond times
 * through the day windows and the 500-row trim.
 */
package cn.zenmelia.browser.database;

import static cn.zenmelia.browser.data.JsonParserTest.data;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import cn.zenmelia.browser.data.JsonParser;

/**
 * The database operations the web tabs, the bookmarks screen, the best links page, the downloads
 * screen and the clear-data confirm call.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

	@Test
	public void historyByDayAndTrim() {
		// With no rows at all, the oldest time is 0.
		assertEquals(0, db.getOldestHistoryTime());
		long now = 1750000000000L, minute = 60000L, day = 86400000L;
		// as the web tab records a visit: a known url only gets the new time
		db.addHistory("http://a.example/", now - day - minute);
		db.addHistory("http://b.example/", now - day);
		db.addHistory("http://c.example/", now);
		// Moves a from a day ago to one minute before now, so a now falls in today's window.
		db.updateHistoryTime("http://a.example/", now - minute);
		assertTrue(db.isInHistory("http://a.example/"));
		assertFalse(db.isInHistory("http://d.example/"));

		// a day window includes both ends, newest first; its last time equals the oldest time,
		// which ends the history page's walk back over the days
		ArrayList<HashMap<String, String>> today = db.getHistoryBetween(now - minute, now);
		assertEquals(2, today.size());
		assertEquals("http://c.example/", today.get(0).get("url"));
		// Trace: a at now-minute and c at now fall in [now-minute, now]. The newest comes first,
		// so c leads, and a's time equals the window's start, which shows the lower end is
		// included.
		assertEquals(String.valueOf(now - minute), today.get(1).get("time"));
		ArrayList<HashMap<String, String>> yesterday = db.getHistoryBetween(now - 2 * day, now - minute - 1);
		assertEquals(1, yesterday.size());
		// Only b, at now-day, falls in the earlier window. Being the oldest row, its time is what
		// getOldestHistoryTime returns.
		assertEquals(String.valueOf(db.getOldestHistoryTime()), yesterday.get(0).get("time"));

		// past 500 rows the oldest go
		for (int i = 1; i <= 500; i++) {
			db.addHistory("http://e.example/" + i, now - 2 * day - i * minute);
		}
		db.trimHistory();
		assertEquals(500, db.getHistoryBetween(0, Long.MAX_VALUE).size());
		// Trace: 3 + 500 = 503 rows, so the trim drops the three oldest (i = 500, 499 and 498),
		// leaving i = 497 as the oldest.
		assertEquals(now - 2 * day - 497 * minute, db.getOldestHistoryTime());
		assertTrue(db.isInHistory("http://c.example/"));

		db.clearHistory();
		assertEquals(0, db.getOldestHistoryTime());
	}

	@Test
	public void bookmarksAndSavedNews() throws Exception {
		db.addFavorite("", "http://a.example/");
		db.addFavorite("B", "http://b.example/");
		assertTrue(db.isFavorite("http://a.example/"));
		// The title comes first and the url second, and the url picks the row whose title is
		// replaced.
		db.updateFavoriteTitle("A", "http://a.example/");
		ArrayList<HashMap<String, String>> tiles = db.getFavorites();
		assertEquals(2, tiles.size());
		assertEquals("A", tiles.get(0).get("title"));
		assertEquals("http://a.example/", tiles.get(0).get("url"));
		db.removeFavorite("http://a.example/");
		assertFalse(db.isFavorite("http://a.example/"));
		// getFavorites and getFavoriteList both return url and title rows.
		assertEquals("http://b.example/", db.getFavoriteList().get(0).get("url"));
		db.clearFavorites();
		assertEquals(0, db.getFavoriteList().size());

		// saved news come back newest first
		ArrayList<HashMap<String, String>> news = new JsonParser().parseNews(data("news.json"));
		db.addNews(news.get(2));
		db.addNews(news.get(0));
		assertTrue(db.hasNews("1001"));
		ArrayList<HashMap<String, String>> saved = db.getNews();
		assertEquals(2, saved.size());
		// news.get(0) was added after news.get(2) and comes back first.
		assertEquals("1001", saved.get(0).get("id"));
		assertEquals(news.get(0).get("title"), saved.get(0).get("title"));
		assertEquals(news.get(0).get("thumb"), saved.get(0).get("thumb"));
		assertEquals(news.get(0).get("url"), saved.get(0).get("url"));
		db.removeNews("1001");
		assertFalse(db.hasNews("1001"));
		db.clearNews();
		assertEquals(0, db.getNews().size());
	}

	@Test
	public void downloadsAndViewedNews() {
		db.addDownload(5);
		db.addDownload(12);
		assertTrue(db.isDownloaded(5));
		// Download ids come back in the order they were added.
		assertArrayEquals(new long[]{5, 12}, db.getDownloadIds());
		db.removeDownload(5);
		assertFalse(db.isDownloaded(5));
		assertArrayEquals(new long[]{12}, db.getDownloadIds());

		assertFalse(db.hasViewed("1001"));
		db.addViewed("1001");
		assertTrue(db.hasViewed("1001"));
	}
}
