/*
 * Shows the weather for a city full-screen and lets the user pick another city. onCreate binds the
 * views, starts a repeating clock timer and launches a background weather fetch. Results come back
 * through handler, a WeatherMessageHandler; loadCityList posts what=2 to it after parsing the
 * cached list. The pick lives in cityId until back press compares it with AppConfig.weatherCityId
 * and saves it.
 */
package cn.zenmelia.browser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.model.Section;
import cn.zenmelia.browser.model.WeatherInfo;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.widget.UIText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

public class WeatherActivity extends Activity {
	TextLoader httpFetcher;
	private ImageLoader imageLoader;
	private Timer timer;
	/**
	 * Parsed city groups. While null or empty, loadCityList parses the cache or downloads instead
	 * of showing them.
	 */
	ArrayList<Section> cityGroups;
	JsonParser jsonParser;
	AppCacheManager dataCache;
	WeatherInfo weatherInfo;

	private LinearLayout daysLayout, cityLayout, citiesLayout;
	private TextView cityText, dateText, dayText, tempText, skyText, hijriDayText, updateTimeText;
	TextView hourText;
	private ImageView skyImage, weatherBgImage;
	/**
	 * cityId starts as AppConfig.weatherCityId and changes with the user's pick. Nothing in this
	 * class assigns adsCityId; only saveCitySelection reads it.
	 */
	String cityId, adsCityId;
	
	/**
	 * Created during construction on the main thread, so its messages are handled there.
	 */
	Handler handler = new WeatherMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_weather);

		// initViews must run first. It creates the loader, parser, cache and views before the
		// timer's immediate tick and the fetch can use them.
		initViews();
		startRefreshTimer();
		loadWeather();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no more ticks reach the finished activity. timer is always set in
		// onCreate, so it is non-null here.
		timer.cancel();
		super.onDestroy();
	}

	final void loadWeather() {
		// Each call starts a separate thread for the network fetch, keeping it off the main
		// thread.
		new Thread(new WeatherFetchRunnable(this)).start();
	}

	/**
	 * Three paths: groups already in memory are shown at once; otherwise the "city_list" cache
	 * entry is parsed and what=2 posted; otherwise the list is downloaded on a new thread.
	 */
	final void loadCityList() {
		if (cityGroups == null || cityGroups.size() <= 0) {
			String response = dataCache.get("city_list");
			if (response != null) {
				cityGroups = jsonParser.parseCities(response);
	
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			} else {
				new Thread(new CityListFetchRunnable(this)).start();
			}
		} else {
			showCityList();
		}
	}

	/**
	 * Fills the header texts, the background image and one row per forecast day from weatherInfo.
	 * It touches views, so it must run on the main thread.
	 */
	final void updateWeatherViews() {
		// Returns unchanged until a fetch has filled weatherInfo.
		if (weatherInfo == null) {
			return;
		}

		cityText.setText(weatherInfo.city);
		dateText.setText(weatherInfo.date);
		dayText.setText(weatherInfo.day);
		tempText.setText(weatherInfo.temperature);
		skyText.setText(weatherInfo.sky);
		hijriDayText.setText(weatherInfo.hijriDay);
		// Appending "000" multiplies the seconds value by 1000 as text, e.g. "123" becomes
		// "123000" ms.
		updateTimeText.setText(formatTimestamp(weatherInfo.updateTime + "000"));
		// getIdentifier looks the drawable up by name at runtime and returns 0 for an unknown
		// name.
		skyImage.setImageResource(getResources().getIdentifier(weatherInfo.skyIcon, "drawable", getPackageName()));

		// A missing background index falls back to 0. A non-numeric one throws
		// NumberFormatException.
		int pic_id = weatherInfo.backgroundIndex == null ? 0 : Integer.parseInt(weatherInfo.backgroundIndex);
		if (AppConfig.weatherImages.size() > 0) {
			// Wraps an index past the list end: with 4 images, 6 gives 6 % 4 = 2, while 3 stays 3.
			int bgIndex = pic_id > AppConfig.weatherImages.size() - 1 ? pic_id % AppConfig.weatherImages.size() : pic_id;
			imageLoader.display(AppConfig.weatherImages.get(bgIndex).get("pic"), weatherBgImage, AppConfig.screenWidth);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, dpToPx(45));
		LayoutParams lineParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
		// Clears the old rows first, so repeated updates do not stack.
		daysLayout.removeAllViews();
		for (int i = 0; i < weatherInfo.days.size(); i++) {
			HashMap<String, String> day = weatherInfo.days.get(i);

			View line = new View(this);
			// A 1-pixel divider precedes each day row, and one more follows the loop, so n days
			// give n+1 dividers.
			line.setBackgroundColor(getResources().getColor(R.color.weather_s));
			daysLayout.addView(line, lineParams);

			View dayView = inflater.inflate(R.layout.weather_day, null);
			TextView tvDay = (TextView) dayView.findViewById(R.id.tv_day);
			TextView tvTemp = (TextView) dayView.findViewById(R.id.tv_temp);
			ImageView imageView = (ImageView) dayView.findViewById(R.id.img_icon);
			imageView.setImageResource(getResources().getIdentifier(day.get("icon"), "drawable", getPackageName()));

			// The first day shows the "today" string instead of its week name.
			if (i == 0) {
				tvDay.setText(getResources().getText(R.string.today));
			} else {
				tvDay.setText(day.get("week"));
			}

			// For example, min "3" and max "12" display as "3℃ / 12℃".
			tvTemp.setText(day.get("min") + "℃ / " + day.get("max") + "℃");
			daysLayout.addView(dayView, layoutParams);
		}

		// 最后一条分隔线
		View lastLine = new View(this);
		lastLine.setBackgroundColor(getResources().getColor(R.color.weather_s));
		daysLayout.addView(lastLine, lineParams);
	}

	final void showCityList() {
		// Rebuilds the whole list each time the panel opens.
		citiesLayout.removeAllViews();

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, dpToPx(35));
		LayoutParams lineParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
		LayoutParams spaceParams = new LayoutParams(LayoutParams.FILL_PARENT, dpToPx(10));
		// Dividers are inset 20dp on both sides. Headers and cities are 35dp tall, and a 10dp gap
		// ends each group.
		lineParams.setMargins(dpToPx(20), 0, dpToPx(20), 0);

		for (int i = 0; i < cityGroups.size(); i++) {
			Section group = cityGroups.get(i);
			UIText tvHead = new UIText(this);
			tvHead.setText(group.name);
			tvHead.setTextSize(15);
			tvHead.setGravity(Gravity.CENTER);
			tvHead.setTextColor(getResources().getColor(R.color.city_head));
			citiesLayout.addView(tvHead, layoutParams);

			View line = new View(this);
			line.setBackgroundColor(getResources().getColor(R.color.weather_s));
			citiesLayout.addView(line, lineParams);

			for (int j = 0; j < group.items.size(); j++) {
				HashMap<String, String> city = group.items.get(j);
				UIText textView = new UIText(this);
				textView.setText(city.get("title"));
				textView.setTextColor(getResources().getColor(R.color.weather_color));
				textView.setTextSize(15);
				// Highlights the currently chosen city. Every city map must hold an "id", or this
				// call throws.
				if (city.get("id").equals(cityId)) {
					textView.setBackgroundColor(getResources().getColor(R.color.city_bg));
				}
				textView.setGravity(Gravity.CENTER);
				// Each row gets its own listener holding that city's map.
				textView.setOnClickListener(new CitySelectClickListener(this, city));
				citiesLayout.addView(textView, layoutParams);
			}

			View space = new View(this);
			citiesLayout.addView(space, spaceParams);
		}

		// The panel slides in only after its content is built.
		slideInCityPanel();
	}

	private void slideInCityPanel() {
		// Moves along X only, from one panel width to the right into place.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(AppConfig.animDuration);
		// No transformation is kept after the end; the resting position comes from the layout.
		anim.setFillAfter(false);
		cityLayout.startAnimation(anim);
		// Visibility is set right after the animation starts, so the panel is laid out while it
		// slides in.
		cityLayout.setVisibility(View.VISIBLE);
	}

	final void slideOutCityPanel() {
		// Mirror of slideInCityPanel: from its place to one panel width to the right.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(AppConfig.animDuration);
		anim.setFillAfter(false);
		cityLayout.startAnimation(anim);
		cityLayout.setVisibility(View.GONE);
	}

	/**
	 * Publishes the choice to AppConfig, sets MainActivity.cityChanged, and persists both ids under
	 * "CityId" and "AdsCityId" in the package-named preferences.
	 */
	final void saveCitySelection() {
		// Other code reads these: HelpNewsTask uses weatherCityId and the ads request uses
		// adsCityId.
		AppConfig.weatherCityId = cityId;
		AppConfig.adsCityId = adsCityId;
		// A static flag on MainActivity; nothing in this class resets it.
		MainActivity.cityChanged = true;
		
		// Two separate editors are used, each committed synchronously.
		getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("CityId", cityId).commit();
		getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("AdsCityId", adsCityId).commit();
	}

	/**
	 * The argument is a time in milliseconds; a non-numeric value throws NumberFormatException.
	 * The month is made 1-based, e.g. "3/7 09:05".
	 */
	private String formatTimestamp(String timestamp) {
		// Calendar.getInstance uses the device's default time zone, so the shown time is local.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(timestamp));

		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		return ++month + "/" + date + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute);
	}

	private String padTwoDigits(int i) {
		// 7 becomes "07" and 12 stays "12"; hours and minutes are never negative.
		return i > 9 ? (i + "") : "0" + i;
	}

	/**
	 * A daemon timer cannot keep the process alive. It ticks once at once and then every 5000 ms,
	 * through ClockUpdateHandler, until onDestroy cancels it.
	 */
	private void startRefreshTimer() {
		ClockUpdateHandler clockHandler = new ClockUpdateHandler(this);
		timer = new Timer(true);
		timer.schedule(new ClockTickTask(this, clockHandler), 0L, 5000L);
	}

	private void initViews() {
		// Starting from the app-wide city lets onBackPressed detect a change by comparing the two.
		cityId = AppConfig.weatherCityId;
		httpFetcher = new TextLoader();
		imageLoader = new ImageLoader(this);
		jsonParser = new JsonParser();
		// The cache comes from getInstance rather than a new instance per screen.
		dataCache = AppCacheManager.getInstance(this);

		daysLayout = (LinearLayout) findViewById(R.id.lyt_days);
		cityLayout = (LinearLayout) findViewById(R.id.lyt_city);
		citiesLayout = (LinearLayout) findViewById(R.id.lyt_cities);
		cityText = (TextView) findViewById(R.id.tv_city);
		dateText = (TextView) findViewById(R.id.tv_date);
		dayText = (TextView) findViewById(R.id.tv_day);
		hourText = (TextView) findViewById(R.id.tv_hour);
		tempText = (TextView) findViewById(R.id.tv_temp);
		skyText = (TextView) findViewById(R.id.tv_sky);
		hijriDayText = (TextView) findViewById(R.id.tv_hijri_day);
		updateTimeText = (TextView) findViewById(R.id.tv_update_time);
		skyImage = (ImageView) findViewById(R.id.img_sky);
		weatherBgImage = (ImageView) findViewById(R.id.img_weather_bg);

		findViewById(R.id.tv_select_city).setOnClickListener(new CityListOpenClickListener(this));
		findViewById(R.id.img_refresh).setOnClickListener(new WeatherRefreshClickListener(this));
		findViewById(R.id.img_back).setOnClickListener(new WeatherBackClickListener(this));
	}

	private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example, densityDpi 480 and 45dp give 480 * 45 / 160 = 135 px. The integer division
        // truncates any fraction.
        return displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
    }

	/**
	 * Back first closes an open city panel. Otherwise it saves the city only if it differs from
	 * AppConfig.weatherCityId, then closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (cityLayout.getVisibility() == View.VISIBLE) {
			slideOutCityPanel();
		} else {
			if (!cityId.equals(AppConfig.weatherCityId)) {
				saveCitySelection();
			}
			closeActivity();
		}
	}

	final void closeActivity() {
		finish();
		// Replaces the default close animation: the screen below appears without animation (0),
		// and this one slides out to the right.
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}
