/*
 * Runs JsonParser over the data files read from disk and over empty, null or HTML text where a
 * JSON reply is expected. Several parse methods fill static AppConfig fields instead of returning
 * a value, so the tests read those fields. They check object identity to show that a bad reply
 * leaves the previous value in place. List parsers answer bad input with an empty list, while
 * single-object parsers give null or an object with empty fields.
 */
package cn.zenmelia.browser.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import cn.zenmelia.browser.model.Category;
import cn.zenmelia.browser.model.LinkItem;
import cn.zenmelia.browser.model.Section;
import cn.zenmelia.browser.model.WeatherInfo;
import cn.zenmelia.browser.util.AppConfig;
import stubserver.AppHost;

/**
 * JsonParser on the stand-in server's data files (good replies) and on empty or malformed replies.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
	private final JsonParser parser = new JsonParser();

	/** A data file of the stand-in server, as text. */
	public static String data(String name) throws Exception {
		// The folder comes from the stub.data system property and defaults to stubs/data, relative
		// to the working directory; the bytes are decoded as UTF-8.
		return new String(Files.readAllBytes(new File(System.getProperty("stub.data", "stubs/data"), name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void homeCategoriesWeatherAndMusic() throws Exception {
		// The replace calls only match the file's exact spacing; if they do not match, the text
		// stays unchanged and the asserts below fail.
		String help = data("categories.json")
				.replace("\"catid_list\": [", "\"catid_list\": [{\"catid\": \"0\", \"title\": \"Yoq\"},")
				.replace("\"music_list\"", "\"weather_info\": {\"week\": \"Jume\", \"city\": \"Urumchi\", \"weather\": \"Ochuq\","
						+ " \"grados\": \"26\", \"ads_city_id\": \"991\", \"weather_id\": \"101\"}, \"music_list\"");
		AppConfig.adsCityId = "";
		// parseHome fills adsCityId only when it is empty and keeps a weatherCityId that is
		// already chosen, so both are set before the call.
		AppConfig.weatherCityId = "103";
		ArrayList<HashMap<String, String>> cats = parser.parseHome(help);
		// catid "0" dropped, the home entry stays first
		assertEquals(8, cats.size());
		assertEquals("1", cats.get(0).get("catid"));
		assertEquals("Xewerler", cats.get(1).get("title"));
		assertEquals("3", cats.get(1).get("girl"));
		// an empty ads city is taken from the reply, a chosen weather city is kept
		assertEquals("991", AppConfig.adsCityId);
		assertEquals("103", AppConfig.weatherCityId);
		// The reply's grados value is stored under the key temperature.
		assertEquals("26", AppConfig.weatherSummary.get("temperature"));
		assertEquals("Urumchi", AppConfig.weatherSummary.get("city"));
		assertEquals(3, AppConfig.musicList.size());
		assertEquals("http://music.portal.example/music/track1.wav", AppConfig.musicList.get(0).get("play_url"));

		parser.parseWeatherSummary(help.replace("\"26\"", "\"-4\""));
		assertEquals("-4", AppConfig.weatherSummary.get("temperature"));
		HashMap<String, String> summary = AppConfig.weatherSummary;
		parser.parseWeatherSummary("");
		// An empty reply leaves the very same summary map in place, not a new or cleared one.
		assertSame(summary, AppConfig.weatherSummary);

		assertNull(parser.parseHome(""));
		// parseHome gives null for empty or non-JSON text, unlike parseNews, which gives an empty
		// list.
		assertNull(parser.parseHome("<html>502 Bad Gateway</html>"));
	}

	@Test
	public void newsOfBothTypes() throws Exception {
		ArrayList<HashMap<String, String>> news = parser.parseNews(data("news.json"));
		assertEquals(41, news.size());
		HashMap<String, String> first = news.get(0);
		assertEquals("1001", first.get("id"));
		assertEquals("http://img.portal.example/img/news_1.png", first.get("thumb"));
		// Plain news items carry only thumb, and the extra picture keys are absent.
		assertNull(first.get("thumb2"));
		assertEquals("1750000000000", first.get("updatetime"));
		assertEquals("http://www.portal.example/news/1001.html", first.get("url"));
		HashMap<String, String> three = news.get(3);
		assertEquals("news_3img", three.get("type"));
		assertEquals("http://img.portal.example/img/news_4.png", three.get("thumb"));
		// A news_3img item spreads its three pictures over thumb, thumb2 and thumb3, here news_4
		// to news_6.
		assertEquals("http://img.portal.example/img/news_6.png", three.get("thumb3"));

		// A null reply still gives an empty list, not null.
		assertEquals(0, parser.parseNews(null).size());
		assertEquals(0, parser.parseNews("<html>502 Bad Gateway</html>").size());
		// a news_3img item without its thumb array spoils the whole page
		assertEquals(0, parser.parseNews("{\"hewerler\": [{\"id\": \"1\", \"type\": \"news\", \"thumb\": \"a.png\"},"
				+ " {\"id\": \"2\", \"type\": \"news_3img\", \"thumb\": \"b.png\"}]}").size());
	}

	@Test
	public void welcomeAdsFillTheSixLists() throws Exception {
		parser.parseWelcome(data("ads.json"));
		assertEquals(2, AppConfig.adList.size());
		assertEquals("3000", AppConfig.adList.get(0).get("load_time"));
		assertEquals(5, AppConfig.homeButtons.size());
		assertEquals(17, AppConfig.siteList.size());
		assertEquals("web", AppConfig.siteList.get(0).get("type"));
		assertEquals(4, AppConfig.bestLinks.size());
		assertEquals(3, AppConfig.weatherImages.size());
		assertEquals(2, AppConfig.categoryAds.size());
		// Each category ad carries the category it belongs to, its position in that category's
		// list and its own items.
		assertEquals(3, AppConfig.categoryAds.get(0).position);
		assertEquals(2, AppConfig.categoryAds.get(0).catId);
		assertEquals("big_pic_ad", AppConfig.categoryAds.get(0).adType);
		assertEquals("left_img_ad", AppConfig.categoryAds.get(1).adType);
		assertEquals(2, AppConfig.categoryAds.get(1).items.size());

		ArrayList<HashMap<String, String>> ads = AppConfig.adList;
		parser.parseWelcome("");
		// An empty reply keeps the same adList object, so ads already loaded stay in use.
		assertSame(ads, AppConfig.adList);
	}

	@Test
	public void appUpdateFields() throws Exception {
		LinkItem update = parser.parseAppUpdate(data("version.json"));
		assertEquals("cn.zenmelia.browser", update.packageName);
		assertEquals(167, update.versionCode);
		assertEquals("1.6.7", update.versionName);
		assertEquals("1.5 MB", update.appSize);
		assertEquals("http://api.browser.example/download/zenmelia-1.6.7.apk", update.downloadUrl);
		assertEquals(3, update.updateNotes.length);

		// A reply that parses but has no fields gives an object whose fields are null, while text
		// that is not JSON gives null itself.
		assertNull(parser.parseAppUpdate("{\"status\": \"error\"}").packageName);
		assertNull(parser.parseAppUpdate(""));
	}

	@Test
	public void weatherDetailAsServed() {
		// The weather detail goes over HTTP through the proxy that startServer sets, so the server
		// must be running before the fetch.
		AppHost.startServer();
		WeatherInfo w = parser.parseWeatherDetail(new TextLoader().fetchText("http://api.browser.example/index.php?m=ver1&a=get_weather&id=103"));
		assertEquals("Ghulja", w.city);
		assertEquals("22", w.temperature);
		assertEquals("w_rain", w.skyIcon);
		assertEquals("Yamghurluq", w.sky);
		assertEquals("2", w.backgroundIndex);
		assertTrue(w.hijriDay.matches("\\d{4}-\\d\\d-\\d\\d"));
		// This value changes from run to run, so only its shape is checked, as is hijriDay's shape
		// above.
		assertTrue(w.updateTime.matches("\\d{10}"));
		assertEquals(5, w.days.size());
		assertEquals("24", w.days.get(0).get("max"));

		WeatherInfo bad = parser.parseWeatherDetail("<html>502 Bad Gateway</html>");
		assertNull(bad.city);
		// A bad reply gives an object with a null city and an empty day list, never null.
		assertEquals(0, bad.days.size());
	}

	@Test
	public void citiesAndSites() throws Exception {
		ArrayList<Section> cities = parser.parseCities(data("cities.json"));
		assertEquals(3, cities.size());
		assertEquals("Shinjang", cities.get(0).name);
		assertEquals(5, cities.get(0).items.size());
		assertEquals("101", cities.get(0).items.get(0).get("id"));
		assertEquals("991", cities.get(0).items.get(0).get("ads_id"));
		assertEquals(0, parser.parseCities("").size());

		ArrayList<Category> sites = parser.parseSites(data("sites.json"));
		assertEquals(5, sites.size());
		assertEquals("11", sites.get(0).id);
		assertEquals(14, sites.get(0).links.size());
		assertEquals("http://news.example/", sites.get(0).links.get(0).get("url"));
		assertEquals(0, parser.parseSites("<html>").size());

		// parseSiteInfo builds one Category from the info object and its list, which is why it
		// returns null on bad input instead of an empty list.
		Category more = parser.parseSiteInfo("{\"info\": {\"siteid\": \"13\", \"title\": \"Sodiger\"}, \"list\": [{\"title\": \"Shop\", \"url\": \"http://shop.example/\"}]}");
		assertEquals("Sodiger", more.title);
		assertEquals("http://shop.example/", more.links.get(0).get("url"));
		assertNull(parser.parseSiteInfo("<html>"));
	}
}
