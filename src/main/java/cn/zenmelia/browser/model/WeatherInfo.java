/*
 * Plain holder of public fields, filled by the weather parser and read directly by the weather
 * screens with no getters or checks.
 */
package cn.zenmelia.browser.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One get_weather reply as JsonParser.parseWeatherDetail reads it. The text fields stay null until
 * set; days starts empty, as the screens read its size unguarded.
 */
public class WeatherInfo {

    public String city;
    public String date;
    /** weekday (weather_info.week) */
    public String day;
    public String month;
    /**
     * Every value, numbers included, is kept as text as the reply gives it; readers convert it as
     * they need.
     */
    public String temperature;
    /** weather_info.weather */
    public String sky;
    /** result.calendar.today */
    public String hijriDay;
    /** uptime, in seconds */
    public String updateTime;
    /** drawable name (weather_info.icon) */
    public String skyIcon;
    /** index into AppConfig.weatherImages (weather_info.background_image) */
    public String backgroundIndex;
    /** weather_data: date, week, weather, icon, max, min, wind */
    public ArrayList<HashMap<String, String>> days = new ArrayList<HashMap<String, String>>();
}
