/*
 * Turns server JSON responses into lists of string maps and model objects for the browser's pages.
 * Each parse method builds its own SafeJsonObject from the text and reads fixed keys. Most methods
 * return what they read, while parseHome, parseWelcome and parseWeatherSummary also store results
 * in static AppConfig fields that other code reads. Failure handling differs by method: some
 * return an empty list, some return null, and parseWeatherDetail returns a partly filled object,
 * so callers must check each method's contract. The methods share no instance state, so one
 * JsonParser can serve any number of calls.
 */
package cn.zenmelia.browser.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.json.SafeJsonArray;
import cn.zenmelia.browser.json.SafeJsonObject;
import cn.zenmelia.browser.model.Category;
import cn.zenmelia.browser.model.LinkItem;
import cn.zenmelia.browser.model.PagedResult;
import cn.zenmelia.browser.model.Section;
import cn.zenmelia.browser.model.WeatherInfo;

public class JsonParser {
    /**
     * Returns one map per entry of the hewerler array. Null or empty input, or any JSONException,
     * gives an empty list rather than null, so a partial list is never returned.
     */
    public ArrayList<HashMap<String, String>> parseNews(String json) {
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        if (json == null || json.isEmpty()) {
            return result;
        }
        try {
            SafeJsonObject body = new SafeJsonObject(json);
            SafeJsonArray arr = body.getSafeJsonArray("hewerler");
            for (int i = 0; i < arr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // type decides how thumbnails are read. "news" takes the single thumb string.
                // "news_3img" reads thumb as an array and copies items 0, 1 and 2 into thumb,
                // thumb2 and thumb3. Any other type gets no thumb keys at all.
                String type = arr.getSafeJsonObject(i).getString("type");
                map.put("id", arr.getSafeJsonObject(i).getString("id"));
                map.put("title", arr.getSafeJsonObject(i).getString("title"));
                if (type.equals("news")) {
                    map.put("thumb", arr.getSafeJsonObject(i).getString("thumb"));
                } else if (type.equals("news_3img")) {
                    map.put("thumb", arr.getSafeJsonObject(i).getSafeJsonArray("thumb").getString(0));
                    map.put("thumb2", arr.getSafeJsonObject(i).getSafeJsonArray("thumb").getString(1));
                    map.put("thumb3", arr.getSafeJsonObject(i).getSafeJsonArray("thumb").getString(2));
                }
                // seconds to milliseconds
                map.put("updatetime", arr.getSafeJsonObject(i).getString("updatetime") + "000");
                // update_time is copied as received, unlike updatetime, which gets three zeros
                // appended; for example "1400000000" becomes "1400000000000".
                map.put("update_time", arr.getSafeJsonObject(i).getString("update_time"));
                map.put("type", arr.getSafeJsonObject(i).getString("type"));
                map.put("source", arr.getSafeJsonObject(i).getString("source"));
                // The server's wap_url is stored under the key url, so consumers of these maps
                // read url, not wap_url.
                map.put("url", arr.getSafeJsonObject(i).getString("wap_url"));
                result.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = new ArrayList<HashMap<String, String>>();
        }
        return result;
    }

    /**
     * Returns category maps from catid_list and, as side effects, refreshes the weather summary,
     * the two city ids and the music list in AppConfig. Unlike parseNews, null or empty input
     * returns null rather than an empty list, and so does a JSONException.
     */
    public ArrayList<HashMap<String, String>> parseHome(String json) {
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            SafeJsonArray categories = root.getSafeJsonArray("catid_list");
            for (int i = 0; i < categories.length(); i++) {
                // Entries whose catid value equals the string "0" are skipped, so the result can
                // be shorter than catid_list.
                if (!categories.getSafeJsonObject(i).get("catid").equals("0")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("catid", categories.getSafeJsonObject(i).getString("catid"));
                    map.put("title", categories.getSafeJsonObject(i).getString("title"));
                    map.put("boy", categories.getSafeJsonObject(i).getString("boy"));
                    map.put("girl", categories.getSafeJsonObject(i).getString("girl"));
                    map.put("thumb", categories.getSafeJsonObject(i).getString("thumb"));
                    result.add(map);
                }
            }

            // From here on the method writes shared AppConfig state. If the music list fails to
            // parse, weatherSummary and the city fields have already been replaced, musicList keeps
            // its old value and null is returned.
            SafeJsonObject weather = root.getSafeJsonObject("weather_info");
            HashMap<String, String> weatherMap = new HashMap<String, String>();
            weatherMap.put("date", weather.getString("week"));
            weatherMap.put("city", weather.getString("city"));
            weatherMap.put("info", weather.getString("weather"));
            // These four keys match the ones parseWeatherSummary writes, so either method can feed
            // AppConfig.weatherSummary.
            weatherMap.put("temperature", weather.getString("grados"));

            // An ads or weather city id that is already set is kept; only an empty one is taken from
            // this response.
            if (AppConfig.adsCityId.equals("")) AppConfig.adsCityId = weather.getString("ads_city_id");
            if (AppConfig.weatherCityId.equals("")) AppConfig.weatherCityId = weather.getString("weather_id");
            AppConfig.weatherSummary = weatherMap;

            ArrayList<HashMap<String, String>> musicList = new ArrayList<HashMap<String, String>>();
            SafeJsonArray musicArr = root.getSafeJsonArray("music_list");
            for (int i = 0; i < musicArr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SafeJsonObject obj = musicArr.getSafeJsonObject(i);
                map.put("title", obj.getString("title"));
                map.put("play_url", obj.getString("play_url"));
                map.put("down_url", obj.getString("down_url"));
                map.put("singer", obj.getString("singer"));
                musicList.add(map);
            }
            AppConfig.musicList = musicList;
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds one Category per entry of list, using siteid as its id and the nested list as its
     * links of title and url maps. Null or empty input or a JSONException gives an empty list, and
     * this catch does not print the stack trace.
     */
    public ArrayList<Category> parseSites(String json) {
        ArrayList<Category> result = new ArrayList<Category>();
        if (json == null || json.isEmpty()) {
            return result;
        }
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            SafeJsonArray arr = root.getSafeJsonArray("list");
            for (int i = 0; i < arr.length(); i++) {
                SafeJsonObject catObj = arr.getSafeJsonObject(i);
                Category category = new Category();
                category.id = catObj.getString("siteid");
                category.title = catObj.getString("title");
                ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                SafeJsonArray itemsArr = catObj.getSafeJsonArray("list");
                for (int j = 0; j < itemsArr.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", itemsArr.getSafeJsonObject(j).getString("title"));
                    map.put("url", itemsArr.getSafeJsonObject(j).getString("url"));
                    items.add(map);
                }
                category.links = items;
                result.add(category);
            }
        } catch (JSONException e) {
            // Any categories parsed before the error are discarded, so callers get either every
            // category or none.
            result = new ArrayList<Category>();
        }
        return result;
    }

    /**
     * Null or empty input gives an empty Category with no title and an empty link list. A parse
     * error gives null, so callers must handle both.
     */
    public Category parseSiteInfo(String json) {
        Category category = new Category();
        category.links = new ArrayList<HashMap<String, String>>();
        if (json == null || json.isEmpty()) {
            return category;
        }
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            // If info or its title cannot be read, the catch replaces the whole category with
            // null, even though links was already set to an empty list above.
            category.title = root.getSafeJsonObject("info").getString("title");
            SafeJsonArray arr = root.getSafeJsonArray("list");
            ArrayList<HashMap<String, String>> links = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < arr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SafeJsonObject obj = arr.getSafeJsonObject(i);
                map.put("title", obj.getString("title"));
                map.put("url", obj.getString("url"));
                links.add(map);
            }
            category.links = links;
        } catch (JSONException e) {
            e.printStackTrace();
            category = null;
        }
        return category;
    }

    /**
     * Each new site becomes a map tagged with type "web", the same tag parseWelcome gives its
     * goods entries. A JSONException gives an empty list. Unlike parseNews, there is no null or
     * empty check before parsing.
     */
    public ArrayList<HashMap<String, String>> parseNewSites(String json) {
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            SafeJsonArray arr = root.getSafeJsonArray("new_site_list");
            for (int i = 0; i < arr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SafeJsonObject obj = arr.getSafeJsonObject(i);
                map.put("type", "web");
                map.put("url", obj.getString("url"));
                map.put("title", obj.getString("title"));
                map.put("thumb", obj.getString("thumb"));
                result.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = new ArrayList<HashMap<String, String>>();
        }
        return result;
    }

    /**
     * Fills six AppConfig fields in a fixed order: adList, homeButtons, siteList, bestLinks,
     * weatherImages and categoryAds. Each list is built locally and assigned only after its loop
     * finishes. A JSONException therefore stops at the failing section: earlier fields already
     * hold the new data, while that section and all later ones keep their old values. Nothing is
     * returned, and a failure is only printed.
     */
    public void parseWelcome(String json) {
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            ArrayList<HashMap<String, String>> welcome = new ArrayList<HashMap<String, String>>();
            SafeJsonArray arr = root.getSafeJsonArray("welcome");
            for (int i = 0; i < arr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SafeJsonObject obj = arr.getSafeJsonObject(i);
                map.put("tel", obj.getString("tel"));
                map.put("title", obj.getString("title"));
                map.put("url", obj.getString("url"));
                map.put("load_time", obj.getString("load_time"));
                map.put("pic", obj.getString("pic"));
                map.put("height", obj.getString("height"));
                welcome.add(map);
            }
            AppConfig.adList = welcome;

            ArrayList<HashMap<String, String>> buttons = new ArrayList<HashMap<String, String>>();
            SafeJsonArray buttonArr = root.getSafeJsonArray("home_5tal");
            for (int i = 0; i < buttonArr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SafeJsonObject obj = buttonArr.getSafeJsonObject(i);
                map.put("url", obj.getString("url"));
                map.put("title", obj.getString("title"));
                buttons.add(map);
            }
            AppConfig.homeButtons = buttons;

            ArrayList<HashMap<String, String>> goods = new ArrayList<HashMap<String, String>>();
            SafeJsonArray homeGoodsArr = root.getSafeJsonArray("home_goods");
            for (int i = 0; i < homeGoodsArr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SafeJsonObject obj = homeGoodsArr.getSafeJsonObject(i);
                map.put("type", "web");
                map.put("url", obj.getString("url"));
                map.put("title", obj.getString("title"));
                map.put("pic", obj.getString("pic"));
                map.put("color", obj.getString("color"));
                map.put("height", obj.getString("height"));
                goods.add(map);
            }
            // The home_goods array feeds AppConfig.siteList. Its entries carry type "web" plus
            // url, title, pic, color and height.
            AppConfig.siteList = goods;

            ArrayList<HashMap<String, String>> bestLinks = new ArrayList<HashMap<String, String>>();
            SafeJsonArray addGoodsArr = root.getSafeJsonArray("add_goods");
            for (int i = 0; i < addGoodsArr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SafeJsonObject obj = addGoodsArr.getSafeJsonObject(i);
                map.put("type", "web");
                map.put("url", obj.getString("url"));
                map.put("title", obj.getString("title"));
                map.put("pic", obj.getString("pic"));
                map.put("color", obj.getString("color"));
                map.put("height", obj.getString("height"));
                bestLinks.add(map);
            }
            // add_goods feeds AppConfig.bestLinks with the same six keys as the siteList entries.
            AppConfig.bestLinks = bestLinks;

            ArrayList<HashMap<String, String>> weatherImages = new ArrayList<HashMap<String, String>>();
            SafeJsonArray weatherImageArr = root.getSafeJsonArray("weather_images");
            for (int i = 0; i < weatherImageArr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SafeJsonObject obj = weatherImageArr.getSafeJsonObject(i);
                map.put("pic", obj.getString("pic"));
                map.put("height", obj.getString("height"));
                weatherImages.add(map);
            }
            AppConfig.weatherImages = weatherImages;

            ArrayList<PagedResult> res = new ArrayList<PagedResult>();
            SafeJsonArray categoryAdArr = root.getSafeJsonArray("category_ads");
            for (int i = 0; i < categoryAdArr.length(); i++) {
                // position, catId, catName and adType come from indeix (the server's spelling),
                // catid, catname and type.
                PagedResult category = new PagedResult();
                SafeJsonObject catObj = categoryAdArr.getSafeJsonObject(i);
                // Each parse creates new PagedResult objects starting at 0, so counts held by the
                // previous categoryAds list are not carried over.
                category.shownCount = 0;
                category.position = Integer.parseInt(catObj.getString("indeix"));
                category.catId = Integer.parseInt(catObj.getString("catid"));
                category.catName = catObj.getString("catname");
                category.adType = catObj.getString("type");
                category.items = new ArrayList<HashMap<String, String>>();
                SafeJsonArray itemArr = catObj.getSafeJsonArray("ads");
                for (int j = 0; j < itemArr.length(); j++) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    SafeJsonObject itemObj = itemArr.getSafeJsonObject(j);
                    item.put("tel", itemObj.getString("tel"));
                    item.put("title", itemObj.getString("title"));
                    item.put("url", itemObj.getString("url"));
                    // Ad items keep updatetime exactly as received, without the three zeros that
                    // parseNews appends.
                    item.put("updatetime", itemObj.getString("updatetime"));
                    item.put("update_time", itemObj.getString("update_time"));
                    item.put("source", itemObj.getString("source"));
                    item.put("color", itemObj.getString("color"));
                    item.put("pic", itemObj.getString("pic"));
                    item.put("height", itemObj.getString("height"));
                    category.items.add(item);
                }
                res.add(category);
            }
            AppConfig.categoryAds = res;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a LinkItem whose fields are filled only when status is "success". Any other status
     * gives a LinkItem with its default field values rather than null; null comes only from a
     * JSONException.
     */
    public LinkItem parseAppUpdate(String json) {
        LinkItem item = new LinkItem();
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            if (root.getString("status").equals("success")) {
                item.packageName = root.getString("package");
                // version_code arrives as a string and is parsed to an int, so "12" becomes 12.
                item.versionCode = Integer.parseInt(root.getString("version_code"));
                item.versionName = root.getString("version_name");
                item.appSize = root.getString("app_size");
                item.downloadUrl = root.getString("download_url");
                SafeJsonArray arr = root.getSafeJsonArray("update_info");
                // updateNotes always has exactly one slot per update_info entry and is empty for an
                // empty array.
                item.updateNotes = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    item.updateNotes[i] = arr.getString(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Copies ten fields into a flat map, renaming play_vibrate, play_lights and play_sound to
     * vibrate, lights and sound. A JSONException gives null instead of a partly filled map.
     */
    public HashMap<String, String> parseNotification(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            map.put("title", root.getString("title"));
            map.put("text", root.getString("text"));
            map.put("type", root.getString("type"));
            map.put("img", root.getString("img"));
            map.put("url", root.getString("url"));
            map.put("catid", root.getString("catid"));
            map.put("id", root.getString("id"));
            map.put("vibrate", root.getString("play_vibrate"));
            map.put("lights", root.getString("play_lights"));
            map.put("sound", root.getString("play_sound"));
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Builds one Section per city group, named from its title, with items taken from min_list. Any
     * JSONException drops every section already parsed and returns an empty list.
     */
    public ArrayList<Section> parseCities(String json) {
        ArrayList<Section> result = new ArrayList<Section>();
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            SafeJsonArray cityArr = root.getSafeJsonArray("city");
            for (int i = 0; i < cityArr.length(); i++) {
                Section section = new Section();
                SafeJsonObject cityObj = cityArr.getSafeJsonObject(i);
                section.name = cityObj.getString("title");
                ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                SafeJsonArray itemArr = cityObj.getSafeJsonArray("min_list");
                for (int j = 0; j < itemArr.length(); j++) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    SafeJsonObject itemObj = itemArr.getSafeJsonObject(j);
                    item.put("title", itemObj.getString("title"));
                    item.put("id", itemObj.getString("id"));
                    // ads_city_id is stored under the shorter key ads_id, so readers of these
                    // items must use ads_id.
                    item.put("ads_id", itemObj.getString("ads_city_id"));
                    items.add(item);
                }
                section.items = items;
                result.add(section);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = new ArrayList<Section>();
        }
        return result;
    }

    /**
     * Never returns null. A JSONException is only printed, and the WeatherInfo comes back with
     * every field read before the failing key set and the rest left at their defaults.
     */
    public WeatherInfo parseWeatherDetail(String json) {
        WeatherInfo data = new WeatherInfo();
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            data.updateTime = root.getString("uptime");

            SafeJsonObject info = root.getSafeJsonObject("weather_info");
            data.date = info.getString("date");
            data.temperature = info.getString("grados");
            data.skyIcon = info.getString("icon");
            data.sky = info.getString("weather");
            data.city = info.getString("city");
            data.month = info.getString("month");
            // The server's week field goes into day here, while the daily forecast entries below
            // keep week under its own name.
            data.day = info.getString("week");
            data.backgroundIndex = info.getString("background_image");

            SafeJsonObject result = root.getSafeJsonObject("result");
            SafeJsonObject calendar = result.getSafeJsonObject("calendar");
            // The calendar object sits under result rather than at the root, unlike weather_info.
            data.hijriDay = calendar.getString("today");

            SafeJsonArray arr = result.getSafeJsonArray("weather_data");
            ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < arr.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                SafeJsonObject obj = arr.getSafeJsonObject(i);
                map.put("date", obj.getString("date"));
                map.put("week", obj.getString("week"));
                map.put("weather", obj.getString("weather"));
                map.put("icon", obj.getString("icon"));
                map.put("max", obj.getString("max"));
                map.put("min", obj.getString("min"));
                map.put("wind", obj.getString("wind"));
                items.add(map);
            }
            // days is assigned only after every forecast entry parses, so a failure in the loop
            // leaves days unset rather than partly filled.
            data.days = items;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Null or empty input leaves AppConfig.weatherSummary unchanged. It is only replaced after all four
     * fields are read.
     */
    public void parseWeatherSummary(String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            SafeJsonObject root = new SafeJsonObject(json);
            SafeJsonObject obj = root.getSafeJsonObject("weather_info");
            HashMap<String, String> summary = new HashMap<String, String>();
            summary.put("date", obj.getString("week"));
            summary.put("city", obj.getString("city"));
            summary.put("info", obj.getString("weather"));
            summary.put("temperature", obj.getString("grados"));
            AppConfig.weatherSummary = summary;
        } catch (JSONException e) {
            // A JSONException is only printed, and no AppConfig field is touched in that case.
            e.printStackTrace();
        }
    }
}
