/*
 * Robolectric tests of the weather shown by WeatherActivity and by MainActivity's third home page,
 * with the cities and weather served by the local server. Each screen fetches the weather for the
 * city in AppConfig.weatherCityId, or for the server's first city when it is empty. Picking a city
 * from the list reloads the weather and saves both CityId and AdsCityId to SharedPreferences.
 * forgetCity runs after every test and clears the static city fields. The first test also counts
 * the threads named Timer- to check that the clock stops when the screen is destroyed.
 */
package cn.zenmelia.browser.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.util.AppConfig;
import stubserver.AppHost;

/**
 * Job 13: the weather of WeatherActivity and of MainActivity's third page, against the stand-in
 * server (cities of stubs/data/cities.json, weather of weather.json).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		AppHost.startServer();
	}

	@After
	public void forgetCity() {
		// the saved city stays in AppConfig for the tests that follow
		AppConfig.weatherCityId = "";
		// Both are static fields, so a value left here would decide which city the next test's
		// screen loads first.
		AppConfig.adsCityId = "";
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int iconOf(View root, int id) {
		// Returns the resource id the image's drawable was built from, so icons can be compared
		// with R.drawable values.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The row of the city picker that shows this city. */
	static View cityRow(View root, String title) {
		ViewGroup cities = (ViewGroup) root.findViewById(R.id.lyt_cities);
		for (int i = 0; i < cities.getChildCount(); i++) {
			View row = cities.getChildAt(i);
			// Only a clickable TextView whose text is exactly the title counts, so other children
			// of the list are skipped.
			if (row instanceof TextView && ((TextView) row).getText().toString().equals(title) && row.hasOnClickListeners()) {
				return row;
			}
		}
		throw new AssertionError("no city row " + title);
	}

	/** The threads of the clock timers that still run. */
	static long timerThreads() throws InterruptedException {
		// The short sleep lets timers that were just cancelled end their threads before they are
		// counted. java.util.Timer names its threads Timer- followed by a number.
		Thread.sleep(100);
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void weatherScreenShowsCityAndSavesPickedCity() throws Exception {
		// the weather backgrounds come with the ads, as MainActivity's ads fetch leaves them
		new JsonParser().parseWelcome(new TextLoader().fetchText("http://elan.portal.example/?m=version2&do=app_ads&os=endroid&screen=480&gender=0&city="));
		AppConfig.weatherCityId = "102";
		// The baseline count, taken before the screen starts its clock.
		long timers = timerThreads();
		Activity weather = host.start(new Intent(app, WeatherActivity.class));
		View root = weather.getWindow().getDecorView();
		host.settle(1500);

		assertEquals("Qeshqer", text(root, R.id.tv_city));
		assertEquals(LocalDate.now().toString(), text(root, R.id.tv_date));
		assertEquals("31", text(root, R.id.tv_temp));
		assertEquals("Ochuq", text(root, R.id.tv_sky));
		// The Hijri day is computed with java.time's HijrahDate for today.
		assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd").format(HijrahDate.from(LocalDate.now())), text(root, R.id.tv_hijri_day));
		Calendar now = Calendar.getInstance();
		// The update time starts with month/day and a space. Calendar months count from 0, hence
		// the + 1.
		assertTrue(text(root, R.id.tv_update_time).startsWith((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + " "));
		assertTrue(text(root, R.id.tv_hour).matches("\\d\\d:\\d\\d"));
		assertEquals(R.drawable.w_sunny, iconOf(root, R.id.img_sky));
		assertNotNull(((ImageView) root.findViewById(R.id.img_weather_bg)).getDrawable());
		// five days, each under a line, and a last line
		ViewGroup days = (ViewGroup) root.findViewById(R.id.lyt_days);
		// Five days, each after a line, plus the closing line make 11 children. Day rows sit at
		// odd indices, so index 1 is today and index 3 is the next day.
		assertEquals(11, days.getChildCount());
		assertEquals(weather.getString(R.string.today), text(days.getChildAt(1), R.id.tv_day));
		assertEquals("22℃ / 32℃", text(days.getChildAt(3), R.id.tv_temp));

		root.findViewById(R.id.tv_select_city).performClick();
		host.settle(1000);
		assertEquals(View.VISIBLE, root.findViewById(R.id.lyt_city).getVisibility());
		// The row of the current city is marked with the city_bg colour.
		assertEquals(weather.getResources().getColor(R.color.city_bg), ((ColorDrawable) cityRow(root, "Qeshqer").getBackground()).getColor());
		cityRow(root, "Almuta").performClick();
		host.settle(1000);
		assertEquals(View.GONE, root.findViewById(R.id.lyt_city).getVisibility());
		assertEquals("Almuta", text(root, R.id.tv_city));

		root.findViewById(R.id.img_back).performClick();
		assertTrue(weather.isFinishing());
		SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		// Picking Almuta saves its weather id and its ads city id, and both are read back here.
		assertEquals("201", prefs.getString("CityId", null));
		assertEquals("727", prefs.getString("AdsCityId", null));
		// the clock stops with the screen
		host.stack.get(0).pause().stop().destroy();
		// Destroying the screen must cancel its timer, bringing the count back to the baseline.
		assertEquals(timers, timerThreads());
	}

	@Test
	public void mainWeatherPageShowsWeatherAndSavesPickedCity() throws Exception {
		AppConfig.homeList = null;
		AppHost.registerServices();
		MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
		host.settle(1500);
		((ViewPager) main.findViewById(R.id.vp_home_links)).setCurrentItem(2);
		host.settle(1500);
		View page = main.weatherFragment.getView();
		// no saved city: the server answers its first city
		assertEquals("Urumchi", text(page, R.id.tv_city));
		assertEquals("26", text(page, R.id.tv_temp));
		assertTrue(text(page, R.id.tv_hour).matches("\\d\\d:\\d\\d"));
		// at most four days, each under a line
		assertEquals(8, ((ViewGroup) page.findViewById(R.id.lyt_days)).getChildCount());

		page.findViewById(R.id.tv_select_city).performClick();
		host.settle(1000);
		cityRow(page, "Ghulja").performClick();
		host.settle(1000);
		assertEquals("Ghulja", text(page, R.id.tv_city));
		assertEquals(R.drawable.w_rain, iconOf(page, R.id.img_sky));

		page.findViewById(R.id.img_back).performClick();
		host.settle(500);
		// The page's back button moves the pager back to index 1 instead of finishing
		// MainActivity.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_home_links)).getCurrentItem());
		SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		assertEquals("103", prefs.getString("CityId", null));
		assertEquals("999", prefs.getString("AdsCityId", null));
	}
}
