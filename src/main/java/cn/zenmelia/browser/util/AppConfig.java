/*
 * Process-wide static state: the lists that reply parsers fill, screen metrics, font and animation
 * settings, plus helpers. moveCategoriesFirst reorders homeList in place with sortByKey, and the
 * file-type helpers all go through findFileType, which maps a name's extension to a FILE_TYPES row
 * whose third column selects a FORMAT_STYLES row. Nothing here is synchronised, so writers and
 * readers share the static fields directly.
 */
package cn.zenmelia.browser.util;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.model.PagedResult;

/**
 * 全局配置: the data lists the server replies fill in, screen values, shared animation lengths
 * and the helpers for category order, ad slots and downloadable file types.
 */
public class AppConfig {

	/** Categories from a=help; entry 0 is the fixed home entry. */
	public static ArrayList<HashMap<String, String>> homeList;
	/** Splash ads (welcome). */
	public static ArrayList<HashMap<String, String>> adList;
	/** Weather background images (weather_images); read with size() before any reply, so never null. */
	public static ArrayList<HashMap<String, String>> weatherImages = new ArrayList<HashMap<String, String>>();
	/** Home quick links (home_goods). */
	public static ArrayList<HashMap<String, String>> siteList;
	/** Best links tiles (add_goods). */
	public static ArrayList<HashMap<String, String>> bestLinks;
	/** Home category buttons (home_5tal). */
	public static ArrayList<HashMap<String, String>> homeButtons;
	/** Music list (music_list). */
	public static ArrayList<HashMap<String, String>> musicList;
	/** Weather summary: date, city, info, temperature. */
	public static HashMap<String, String> weatherSummary;
	/** Ads mixed into the news lists (category_ads). */
	public static ArrayList<PagedResult> categoryAds;
	/** Phone models. */
	public static ArrayList<String> phoneModels;

	/** Weather city id. */
	public static String weatherCityId = "";
	/** Ads city id. */
	public static String adsCityId = "";
	/** Last check_ver reply text. */
	public static String versionReply;

	public static int screenWidth;
	public static int screenHeight;
	public static float xdpi;
	public static float ydpi;
	public static float screenWidthInches;
	public static float screenHeightInches;
	public static float screenDensity;

	public static Typeface typeface;
	/** Font under assets/fonts/. */
	public static String fontFileName = "DejaVuSans.ttf";

	/** Animation lengths in milliseconds. */
	public static int animDuration = 300;
	public static int panelAnimDuration = 300;
	public static int slideAnimDuration = 200;

	/** Set after a fresh non-empty home news page, cleared once news is fetched. */
	public static boolean initialized = false;

	/** extension, mime type, index into FORMAT_STYLES */
	private static final String[][] FILE_TYPES = {
			{"apk", "application/vnd.android.package-archive", "0"},
			{"zip", "application/zip", "1"},
			{"rar", "application/x-rar-compressed", "1"},
			{"7z", "application/x-7z-compressed", "1"},
			{"pdf", "application/pdf", "2"},
			{"doc", "application/msword", "2"},
			{"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "2"},
			{"xls", "application/vnd.ms-excel", "2"},
			{"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "2"},
			{"ppt", "application/vnd.ms-powerpoint", "2"},
			{"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "2"},
			{"txt", "text/plain", "2"},
			{"mp3", "audio/mpeg", "3"},
			{"wav", "audio/x-wav", "3"},
			{"amr", "audio/amr", "3"},
			{"mp4", "video/mp4", "4"},
			{"3gp", "video/3gpp", "4"},
			{"avi", "video/x-msvideo", "4"},
			{"mkv", "video/x-matroska", "4"},
			{"flv", "video/x-flv", "4"},
			{"rmvb", "application/vnd.rn-realmedia-vbr", "4"}
	};

	/** {icon background drawable, text colour}; the last one is for unknown types. */
	private static final int[][] FORMAT_STYLES = {
			{R.drawable.file_bg_apk, R.color.file_apk},
			{R.drawable.file_bg_zip, R.color.file_zip},
			{R.drawable.file_bg_doc, R.color.file_doc},
			{R.drawable.file_bg_audio, R.color.file_audio},
			{R.drawable.file_bg_video, R.color.file_video},
			{R.drawable.file_bg_other, R.color.file_other}
	};

	/**
	 * Sorts the category maps by the number under key ("boy" or "girl"), smallest first.
	 */
	public static void sortByKey(ArrayList<HashMap<String, String>> list, final String key) {
		// Collections.sort is stable, so maps with equal numbers keep their order, including those
		// whose value is missing or not a number and so counts as 0. Example: boy values "2",
		// null, "1" sort to null, "1", "2".
		Collections.sort(list, new Comparator<HashMap<String, String>>() {
			@Override
			public int compare(HashMap<String, String> a, HashMap<String, String> b) {
				return toInt(a.get(key)) - toInt(b.get(key));
			}
		});
	}

	/**
	 * Reorders homeList as the category picker saves it: entry 0 stays first, then the
	 * categories of catIds ("3,7,12") in that order, then the rest sorted by key.
	 */
	public static void moveCategoriesFirst(String catIds, String key) {
		// homeList must hold at least one entry, or get(0) throws; the rest is copied rather than
		// kept as a subList view, because homeList is cleared below.
		HashMap<String, String> home = homeList.get(0);
		ArrayList<HashMap<String, String>> rest = new ArrayList<HashMap<String, String>>(homeList.subList(1, homeList.size()));
		ArrayList<HashMap<String, String>> selected = new ArrayList<HashMap<String, String>>();
		// Each id takes the first remaining match and removes it, so unknown and repeated ids add
		// nothing. Example: [home, A(3), B(7), C(12), D(9)] with "12,3" gives selected [C, A] and
		// rest [B, D].
		for (String id : catIds.split(",")) {
			for (int j = 0; j < rest.size(); j++) {
				if (id.equals(rest.get(j).get("catid"))) {
					selected.add(rest.remove(j));
					break;
				}
			}
		}
		// Continuing, if B has key value 1 and D has 0, rest becomes [D, B] and homeList ends as
		// [home, C, A, D, B].
		sortByKey(rest, key);
		homeList.clear();
		homeList.add(home);
		homeList.addAll(selected);
		homeList.addAll(rest);
	}

	/**
	 * Mime type from the extension of a file name or URL; any type when unknown.
	 */
	public static String getMimeType(String name) {
		String[] type = findFileType(name);
		// Example: "song.MP3" lowercases to mp3 and gives audio/mpeg, while "readme" has no dot
		// and gets the any-type fallback.
		return type == null ? "*/*" : type[1];
	}

	/**
	 * {drawable id of the icon background, colour id of the format text}.
	 */
	public static int[] getFormatStyle(String name) {
		String[] type = findFileType(name);
		// The matched row's third column is the FORMAT_STYLES index, so apk uses row 0 and mp4
		// uses row 4.
		return FORMAT_STYLES[type == null ? FORMAT_STYLES.length - 1 : Integer.parseInt(type[2])];
	}

	/**
	 * Whether the URL ends in a file type that is downloaded rather than shown.
	 */
	public static boolean isKnownFileType(String url) {
		// The same lookup as getMimeType, so this is true exactly when getMimeType does not fall
		// back to any type.
		return findFileType(url) != null;
	}

	/**
	 * The ads of one news category: {{indexes into categoryAds}, {their list positions}}, or
	 * {{-1},{-1}} when the category has none.
	 */
	public static int[][] findItemsByCategory(String catId) {
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		if (categoryAds != null) {
			for (int i = 0; i < categoryAds.size(); i++) {
				// catId goes through String.valueOf and must equal the argument exactly as text.
				if (String.valueOf(categoryAds.get(i).catId).equals(catId)) {
					indexes.add(i);
				}
			}
		}
		if (indexes.size() == 0) {
			// Callers can test result[0][0] < 0 for the case of no ads.
			return new int[][]{{-1}, {-1}};
		}
		// Example: entries 0 and 2 in category "5", at positions 3 and 10, give {{0, 2}, {3, 10}};
		// the two rows always have equal length.
		int[][] result = new int[2][indexes.size()];
		for (int i = 0; i < indexes.size(); i++) {
			result[0][i] = indexes.get(i);
			result[1][i] = categoryAds.get(indexes.get(i)).position;
		}
		return result;
	}

	private static String[] findFileType(String name) {
		// Only the text after the last slash is examined, so a dot in a directory name is ignored:
		// "v1.2/readme" has no extension.
		String fileName = name.substring(name.lastIndexOf("/") + 1);
		if (!fileName.contains(".")) {
			return null;
		}
		// The extension is everything after the last dot, lowercased; a query string stays
		// attached, so "a.apk?v=2" matches no row.
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
		for (String[] type : FILE_TYPES) {
			if (type[0].equals(ext)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
	 * both read as 0 here.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
