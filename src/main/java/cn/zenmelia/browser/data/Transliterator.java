/*
 * Thin wrapper that looks up ICU's Any-Latin transliterator on every call and applies it to the
 * given string.
 */
package cn.zenmelia.browser.data;

/**
 * Writes text of any script in Latin letters (BidiUtils.transliterate), by ICU's Any-Latin.
 */
public class Transliterator {

	public String transliterate(String str) {
		return android.icu.text.Transliterator.getInstance("Any-Latin").transliterate(str);
	}
}
