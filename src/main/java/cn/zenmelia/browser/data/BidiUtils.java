package cn.zenmelia.browser.data;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.zenmelia.browser.application.BrowserApplication;

import java.text.Bidi;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BidiUtils {
	
	/**
	 * A service matches only when both its class name and its package equal this app's.
	 */
	public static boolean isServiceRunning(Context context, String classFullName){
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if(services == null || services.isEmpty()){
			return isRunning;
		}
		for(int i = 0; i < services.size(); i ++){
			if(services.get(i).service.getClassName().equals(classFullName) && TextUtils.equals(services.get(i).service.getPackageName(), context.getPackageName())){
				isRunning = true;
				break;
			}
		}
		
		return isRunning;
	}

	/**
	 * Prepare a string of text for display, reversing the run order first
	 * when the legacy flags are set.
	 * 
	 * @param str
	 *            the string to prepare
	 * @return the prepared string
	 */
	public String formatText(String str) {
		// Shaping requires the platform flag to be set and the user-facing disable flag to be off.
		if (BrowserApplication.needsTextShaping && !BrowserApplication.textShapingDisabled) {
			return BidiProcessor.process(reverseRunOrder(str));
		}
		return str;
	}
	
	public CharSequence formatCharSequence(CharSequence str){
		if (BrowserApplication.needsTextShaping && !BrowserApplication.textShapingDisabled) {
			return BidiProcessor.process(reverseRunOrder(str.toString()));
		}
		// When no shaping is done, the text is prefixed with U+061C, the Arabic letter mark.
		return "\u061C" + str;
	}

	/**
	 * Get a string from resources and prepare it like {@link #formatText(String)}.
	 */
	public String getFormattedString(Context context, int resourceId) {
		String str = (context.getResources().getString(resourceId));
		if (BrowserApplication.needsTextShaping && !BrowserApplication.textShapingDisabled) {
			return BidiProcessor.process(reverseRunOrder(str));
		}
		return str;
	}

	/**
	 * Prepare a string of text for display, but do not reverse run direction.
	 */
	public String formatRaw(String str) {
		if (BrowserApplication.needsTextShaping && !BrowserApplication.textShapingDisabled) {
			return BidiProcessor.process(str);
		}
		return str;
	}

	/**
	 * Get a string from resources and format it, not reversing run direction.
	 * 
	 * @return the formatted string
	 */
	public String getRawString(Context context, int resourceId) {
		String str = (context.getResources().getString(resourceId));
		if (BrowserApplication.needsTextShaping && !BrowserApplication.textShapingDisabled) {
			return BidiProcessor.process(str);
		}
		return str;
	}

	/**
	 * Inspect an input string and generate the reading order runs, then reverse
	 * the order of those runs. Runs at level 1 are formatted and reversed.
	 * 
	 * @param str
	 *            the input string
	 * @return the processed string
	 */
	public String reverseBidiRuns(String str) {
		String output = "";
		if (BrowserApplication.needsTextShaping && !BrowserApplication.textShapingDisabled) {
			Bidi bidi = new Bidi(str, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);

			int runCount = bidi.getRunCount();

			for (int i = 0; i < runCount; i++) {
				int index = runCount - 1 - i;
				String substring = str.substring(bidi.getRunStart(index),
						bidi.getRunLimit(index));
				if (bidi.getRunLevel(index) == 1) {
					output += reverseString(formatText(substring));
				} else {
					output += substring;
				}
			}
			str = output;
		}
		return str;
	}

	/**
	 * Generate the reading order runs for an input string, then reverse the
	 * order of those runs.
	 */
	public String reverseRunOrder(String str) {
		String output = "";
		if (BrowserApplication.needsBidiReorder) {
			Bidi bidi = new java.text.Bidi(str,
					Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);

			int runCount = bidi.getRunCount();
			for (int i = 0; i < runCount; i++) {
				int index = runCount - 1 - i;
				String substring = str.substring(bidi.getRunStart(index),
						bidi.getRunLimit(index));
				output += substring;
			}
			str = output;
		}

		return str;
	}

	public String transliterate(String str) {
		Transliterator transliterator = new Transliterator();
		// A null input gives "", not null.
		return str != null ? transliterator.transliterate(str) : "";
	}

	public String reverseString(String str) {
		StringBuffer buffer = new StringBuffer(str).reverse();
		return buffer.toString();
	}

	public void configureBidiFlags() {
		// Shaping applies below API 16 and run reordering below API 14, so on API 14–15 only
		// shaping is active.
		int platformVersion = Build.VERSION.SDK_INT;
		if (platformVersion < Build.VERSION_CODES.JELLY_BEAN) {
			BrowserApplication.needsTextShaping = true;
		} else {
			BrowserApplication.needsTextShaping = false;
		}
		if (platformVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			BrowserApplication.needsBidiReorder = true;
		} else {
			BrowserApplication.needsBidiReorder = false;
		}

	}

	public int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 rounds to nearest: 100dp at density 1.5 gives 150px.
		return (int) (dp * scale + 0.5f);
	}

	public int pxToDp(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 151px at density 1.5 is 100.67, which rounds to 101dp.
		return (int) ((px / scale) + 0.5f);
	}

}
