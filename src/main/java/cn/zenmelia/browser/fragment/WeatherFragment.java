/*
 * Shows the current weather and up to four days of forecast, with a city picker that slides in
 * from the right. Weather and city-list fetches run on new threads (WeatherFetchTask,
 * CityListFetchTask). Cached cities reach the UI by a what-2 message to WeatherMessageHandler. The
 * picker edits only cityId, and closeCityPicker or saveSelectedCity copies it with adsCityId into
 * AppConfig and shared preferences. show starts a fetch and a clock timer that ticks every 5 s,
 * and hide slides an open picker out.
 */
package cn.zenmelia.browser.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.activity.MainActivity;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.model.Section;
import cn.zenmelia.browser.model.WeatherInfo;
import cn.zenmelia.browser.widget.UIText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the weather and a slide-in city picker. A new city is stored only when the picker closes
 * and the choice differs from AppConfig.weatherCityId.
 */
public class WeatherFragment extends Fragment {
    /**
     * Cast in onCreate. The fragment must be hosted by MainActivity.
     */
    private MainActivity activity;
    TextLoader textLoader;
    private ImageLoader imageLoader;
    JsonParser parser;
    private LinearLayout daysLayout;
    private LinearLayout cityLayout;
    private LinearLayout citiesLayout;

    private TextView cityText;
    private TextView dateText;
    private TextView dayText;
    /**
     * Package-visible, unlike the other text views, so other classes in this package can write it.
     */
    TextView hourText;
    private TextView tempText;
    private TextView skyText;
    private TextView hijriDayText;
    private TextView updateTimeText;
    private ImageView skyImage;

    private ImageView weatherBgImage;

    /**
     * Stays null until a fetch fills it, and showWeather draws nothing while it is null.
     */
    WeatherInfo weather;
    /**
     * Parsed city sections. Once non-empty they are reused instead of reading the cache or network
     * again.
     */
    ArrayList<Section> cities;

    /**
     * The working selection; it starts as AppConfig.weatherCityId. It is saved together with adsCityId.
     */
    String cityId;
    /**
     * Stored next to cityId by saveSelectedCity, into AppConfig.adsCityId and the "AdsCityId"
     * preference.
     */
    String adsCityId;

    AppCacheManager cache;

    /**
     * Built when the fragment is constructed, so messages from the worker threads are handled on
     * that thread's looper.
     */
    Handler handler = new WeatherMessageHandler(this);

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        activity = (MainActivity) getActivity();

        // Starts equal to the saved city, so closing the picker without a choice saves nothing.
        cityId = AppConfig.weatherCityId;
        textLoader = new TextLoader();
        imageLoader = new ImageLoader(activity);
        parser = new JsonParser();

        cache = AppCacheManager.getInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);

        // The status-bar spacer is shown only on API 21 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.findViewById(R.id.view_statusbar).setVisibility(View.VISIBLE);

        daysLayout = view.findViewById(R.id.lyt_days);
        cityLayout = view.findViewById(R.id.lyt_city);
        citiesLayout = view.findViewById(R.id.lyt_cities);

        cityText = view.findViewById(R.id.tv_city);
        dateText = view.findViewById(R.id.tv_date);
        dayText = view.findViewById(R.id.tv_day);
        hourText = view.findViewById(R.id.tv_hour);
        tempText = view.findViewById(R.id.tv_temp);
        skyText = view.findViewById(R.id.tv_sky);
        hijriDayText = view.findViewById(R.id.tv_hijri_day);
        updateTimeText = view.findViewById(R.id.tv_update_time);

        skyImage = view.findViewById(R.id.img_sky);

        weatherBgImage = view.findViewById(R.id.img_weather_bg);

        // Spread the spare screen height over the top and middle spacers
        int h;
        // The spare height is the screen height minus 504 dp. At 160 dpi, a 700 px screen leaves
        // 196 px, over 144, so the spacers get fixed 56 and 108 dp. A 600 px screen leaves 96 px:
        // h is 19, the top spacer gets 19*2+5 = 43 and the middle 19*3+15 = 72. With no spare
        // height, the spacers keep their layout sizes.
        if((AppConfig.screenHeight - dpToPx(504)) > dpToPx(144)) {
            h = dpToPx(56);
            view.findViewById(R.id.view_up).getLayoutParams().height = h;

            h = dpToPx(108);
            view.findViewById(R.id.view_mid).getLayoutParams().height = h;
        }else
        if((AppConfig.screenHeight - dpToPx(504)) > 0) {
            h = (AppConfig.screenHeight - dpToPx(504)) / 5;
            view.findViewById(R.id.view_up).getLayoutParams().height = h * 2 + dpToPx(5);
            view.findViewById(R.id.view_mid).getLayoutParams().height = h * 3 + dpToPx(15);
        }

        view.findViewById(R.id.tv_select_city).setOnClickListener(new CitySelectListener(this));
        view.findViewById(R.id.img_refresh).setOnClickListener(new RefreshWeatherListener(this));
        view.findViewById(R.id.img_back).setOnClickListener(new BackClickListener(this));

        return view;
    }

    public void refresh(){
        fetchWeather();
    }

    /**
     * Entering the page loads the weather and starts the clock.
     */
    public void show(){
        refresh();
        startClockTimer();
    }

    /**
     * Leaving the page closes an open city picker.
     */
    public void hide(){
        if(isCityListVisible())
            hideCityList();
    }

    /**
     * Each call starts another thread. Nothing stops two fetches from overlapping.
     */
    final void fetchWeather(){
        new Thread(new WeatherFetchTask(this)).start();
    }

    final void showCityList(){
        // Tries the already parsed cities first, then the "city_list" cache, then a network fetch.
        if(cities != null && cities.size() > 0){
            buildCityList();
        }else {
            String jsonTxt = cache.get("city_list");
            if (jsonTxt != null) {
                cities = parser.parseCities(jsonTxt);
                Message msg = new Message();
                // Cached cities are handed to handler with what 2, not drawn here.
                msg.what = 2;
                handler.sendMessage(msg);
            }else {
                new Thread(new CityListFetchTask(this)).start();
            }
        }
    }

    final void showWeather(){
        if(weather != null){
            cityText.setText(weather.city);
            dateText.setText(weather.date);
            dayText.setText(weather.day);
            tempText.setText(weather.temperature);
            skyText.setText(weather.sky);
            hijriDayText.setText(weather.hijriDay);
            // Appending "000" turns a seconds value into milliseconds, for example "1234" becomes
            // 1234000.
            updateTimeText.setText(formatTime(weather.updateTime + "000"));
            // The icon name is looked up as a drawable resource in this package.
            skyImage.setImageResource(getResources().getIdentifier(weather.skyIcon, "drawable", activity.getPackageName()));
            // backgroundIndex must be numeric or parseInt throws. It defaults to 0 and wraps past
            // the end of weatherImages: index 7 with 5 entries gives 2.
            int bgIndex = 0;
            if(weather.backgroundIndex != null)
                bgIndex = Integer.parseInt(weather.backgroundIndex);
            // No background image is loaded while weatherImages is empty.
            if(AppConfig.weatherImages.size() > 0) {
                if (bgIndex > AppConfig.weatherImages.size() - 1)
                    bgIndex = bgIndex % AppConfig.weatherImages.size();
                imageLoader.display(AppConfig.weatherImages.get(bgIndex).get("pic"), weatherBgImage, AppConfig.screenWidth);
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(45));
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // Cleared first so a repeated refresh does not stack forecast rows.
            daysLayout.removeAllViews();
            int dayCount = weather.days.size();
            // Shows at most four days: 3 days stay 3, and 5 or more become 4.
            if(dayCount > 3) dayCount = 4;
            for(int i=0; i<dayCount; i++){
                HashMap<String, String> dayWeather = weather.days.get(i);
                View view = new View(activity);
                // A 1 px divider goes above every forecast row.
                view.setBackgroundColor(getResources().getColor(R.color.weather_s));
                daysLayout.addView(view, lineParams);
                @SuppressLint("InflateParams") View daysView = inflater.inflate(R.layout.weather_day, null);
                TextView day = daysView.findViewById(R.id.tv_day);
                TextView temp = daysView.findViewById(R.id.tv_temp);
                ImageView icon = daysView.findViewById(R.id.img_icon);
                icon.setImageResource(getResources().getIdentifier(dayWeather.get("icon"), "drawable", activity.getPackageName()));
                // The first row reads "today" from resources. Later rows use the "week" value.
                if(i == 0)
                    day.setText(getResources().getText(R.string.today));
                else
                    day.setText(dayWeather.get("week"));
                // Formats min and max as "min℃ / max℃".
                temp.setText(dayWeather.get("min") + "℃ / " + dayWeather.get("max") + "℃");
                daysLayout.addView(daysView, layoutParams);
            }
        }
    }

    /**
     * Rebuilds the picker from cities, which must be non-null. Each section gets a header, a 1 px
     * divider inset 20 dp on each side, one row per city and a 10 dp blank gap. It then slides the
     * picker in.
     */
    final void buildCityList(){
        citiesLayout.removeAllViews();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(35));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(10));
        lineParams.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        for(int i=0; i<cities.size(); i++){
            Section section = cities.get(i);

            UIText item = new UIText(activity);
            item.setText(section.name);
            item.setTextSize(15f);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(getResources().getColor(R.color.city_head));
            citiesLayout.addView(item, rowParams);

            View line = new View(activity);
            line.setBackgroundColor(getResources().getColor(R.color.weather_s));
            citiesLayout.addView(line, lineParams);

            for(int j=0; j<section.items.size(); j++){
                HashMap<String, String> map = section.items.get(j);
                item = new UIText(activity);
                item.setText(map.get("title"));
                item.setTextColor(getResources().getColor(R.color.weather_color));
                item.setTextSize(15f);
                // The row matching the working cityId gets the highlight background, so a choice
                // not yet saved is still marked.
                if(map.get("id").equals(cityId)){
                    item.setBackgroundColor(getResources().getColor(R.color.city_bg));
                }
                item.setGravity(Gravity.CENTER);
                // Each row's listener keeps that row's map, which carries the id the picker
                // compares with cityId.
                item.setOnClickListener(new CityClickListener(this, map));
                citiesLayout.addView(item, rowParams);
            }
            line = new View(activity);
            citiesLayout.addView(line, gapParams);
        }

        slideIn();
    }

    // Slides the city list in from the right
    private void slideIn(){
        // Each value is relative to the view itself, so the list starts one full width to the right.
        // The duration in milliseconds comes from AppConfig.animDuration. With fillAfter false,
        // the view ends at its layout position.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
        ta.setDuration(AppConfig.animDuration);
        ta.setFillAfter(false);
        cityLayout.startAnimation(ta);
        cityLayout.setVisibility(View.VISIBLE);
    }

    // Slides the city list out to the right
    final void slideOut(){
        // Mirrors slideIn, moving from the layout position to one full width right over
        // AppConfig.animDuration ms.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
        ta.setDuration(AppConfig.animDuration);
        ta.setFillAfter(false);
        cityLayout.startAnimation(ta);
        cityLayout.setVisibility(View.GONE);
    }

    /**
     * Saves only when the working choice differs from AppConfig.weatherCityId, and returns to the
     * home links either way.
     */
    final void closeCityPicker(){
        if(!cityId.equals(AppConfig.weatherCityId))
            saveSelectedCity();
        activity.showHomeLinks();
    }

    /**
     * Public and a no-op when nothing changed. Each preference is written in its own edit,
     * committed at once.
     */
    public void saveSelectedCity(){
        if (!cityId.equals(AppConfig.weatherCityId)) {
            AppConfig.weatherCityId = cityId;
            AppConfig.adsCityId = adsCityId;
            activity.getSharedPreferences(activity.getPackageName(), PreferenceActivity.MODE_PRIVATE).edit().putString("CityId", cityId).commit();
            activity.getSharedPreferences(activity.getPackageName(), PreferenceActivity.MODE_PRIVATE).edit().putString("AdsCityId", adsCityId).commit();
        }
    }

    public boolean isCityListVisible(){
        // The picker counts as open while cityLayout is VISIBLE. slideOut sets it to GONE.
        return cityLayout.getVisibility() == View.VISIBLE;
    }

    public void hideCityList(){
        slideOut();
    }

    /**
     * Parses a millisecond string in the device's default time zone. The month and day are not
     * padded, the time is H:mm padded to two digits, and there is no year.
     */
    private String formatTime(String ts){
        long time = Long.parseLong(ts);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar months start at 0, so one is added.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return month + "/" + day + " " + twoDigits(hour) + ":" + twoDigits(minute);
    }

    private String twoDigits(int v){
        // Pads single digits, for example 5 becomes "05" while 12 stays "12".
        return v > 9 ? "" + v : "0" + v;
    }

    private void startClockTimer(){
        final Handler handler = new ClockHandler(this);
        // true makes the timer a daemon. Each call creates a new Timer, and no reference to it is
        // kept.
        Timer timer = new Timer(true);
        TimerTask task = new ClockTickTask(this, handler);
        // The first tick runs at once, then every 5000 ms. ClockTickTask receives handler to pass
        // results back to the UI thread.
        timer.schedule(task,  0, 5000);
    }

    /**
     * Integer maths against the 160 dpi baseline, for example 45 dp at 320 dpi gives 90 px.
     */
    private int dpToPx(int dp) {
        return getResources().getDisplayMetrics().densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
    }
}
