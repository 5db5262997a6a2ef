/*
 * Wraps ICU's ArabicShaping with letter shaping and logical text direction; a new shaper is built
 * on every call.
 */
package cn.zenmelia.browser.data;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Shapes Arabic script text into its presentation forms, for platforms that do not join the
 * letters themselves (see BidiUtils). The text stays in logical order.
 */
public class BidiProcessor {

	public static String process(String str) {
		ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL);
		try {
			return shaping.shape(str);
		} catch (ArabicShapingException e) {
			// On a shaping failure the trace is printed and the input comes back unchanged instead
			// of an exception.
			e.printStackTrace();
			return str;
		}
	}
}
