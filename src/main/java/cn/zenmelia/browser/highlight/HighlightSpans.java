/*
 * Turns Highlight options into Android text spans. buildSpannable copies a highlight's text into a
 * SpannableString. If its rule holds a non-empty keyword, it compiles a regular expression for the
 * rule's mode and applies every option to each match; otherwise it applies them to the whole text.
 * Each apply helper adds a span only when its option is set: non-zero, true or non-null.
 * toSpannableList builds one string per highlight and joins them. TypefaceStyleSpan sets a
 * Typeface object directly and fakes any bold or italic the previous paint had but the new
 * typeface lacks.
 */
package cn.zenmelia.browser.highlight;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This is a class that can helps you structure a list of {@code Highlight} objects easily.
 * <p>By using this class you can create a {@code SpannableString} or a sequence of string
 * for a {@code Highlight} object or a list of {@code Highlight} objects.</p>
 */
public class HighlightSpans {

	/**
	 * Builds a {@code SpannableString} object for specified {@code Highlight} object.
	 * @param highlight the defined {@code Highlight} object.
	 * @return a {@code SpannableString} object.
	 */
	public static SpannableString toSpannable(Highlight highlight) {
		// A null highlight gives null, not an empty string.
		return (highlight != null) ? buildSpannable(highlight) : null;
	}

	/**
	 * Builds a sequence of string for a list of {@code Highlight} objects.
	 * @param highlights the list of {@code Highlight} objects.
	 * @return a sequence of string for specified highlights.
	 */
	public static CharSequence toSpannableList(List<Highlight> highlights) {
		CharSequence result = null;
		// A null list gives null.
		if (highlights != null) {
			int size = highlights.size();
			List<SpannableString> highlightStrings = new ArrayList<SpannableString>(size);
			for (Highlight h : highlights) {
				highlightStrings.add(buildSpannable(h));
			}
			// TextUtils.concat keeps each piece's spans and shifts their positions to match where
			// the piece lands in the joined text.
			result = TextUtils.concat(highlightStrings.toArray(new SpannableString[size]));
		}
		return result;
	}

	// builds SpannableString for specified Highlight object
	private static SpannableString buildSpannable(Highlight highlight) {
		SpannableString spannable = null;
		if (highlight != null) {
			int start;
			int end;
			Pattern pattern;

			String text = highlight.getText();
			spannable = new SpannableString(text);

			// consider rule if there is one for the highlight
			String keyword = "";
			// −1 matches neither mode, so a rule with an unknown mode leaves the text unstyled.
			int matchMode = -1;
			KeywordRule rule = highlight.getRule();
			if (rule != null) {
				keyword = rule.getKeyword();
				matchMode = rule.getMode();
			}
			// With no rule, or a null or empty keyword, the whole text is styled below.
			if (!TextUtils.isEmpty(keyword)) { // if there is a keyword - has a rule
				// Only parentheses are escaped, so "f(x)" becomes "f\(x\)" and matches literally;
				// other regex metacharacters in the keyword still act as regex syntax.
				keyword = keyword.replaceAll("\\(", "\\\\(");
				keyword = keyword.replaceAll("\\)", "\\\\)");

				pattern = null;
				// An invalid pattern, such as one with an unmatched "[", is logged and leaves
				// pattern null, so the text is returned without spans.
				switch (matchMode) {
					case KeywordRule.MODE_IGNORE_CASE:
						try {
							pattern = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
						} catch (PatternSyntaxException e) {
							e.printStackTrace();
						}
						break;
					case KeywordRule.MODE_EXACT:
						try {
							pattern = Pattern.compile(keyword);
						} catch (PatternSyntaxException e) {
							e.printStackTrace();
						}
				}
				if (pattern != null) {
					Matcher matcher = pattern.matcher(text);
					// Every match gets its own set of spans, so "ab" in "ab-ab" styles ranges 0–2
					// and 3–5.
					while (matcher.find()) {
						start = matcher.start();
						end = matcher.end();
						// The spans are added in this fixed order; where two of them set the same
						// paint property, the later-added span applies last.
						applyForeground(highlight, spannable, start, end);
						applyBackground(highlight, spannable, start, end);
						applyTypeface(highlight, spannable, start, end);
						applyRelativeSize(highlight, spannable, start, end);
						applyTextSize(highlight, spannable, start, end);
						applyLink(highlight, spannable, text, start, end);
						applyUnderline(highlight, spannable, start, end);
						applyStrikethrough(highlight, spannable, start, end);
						applyQuote(highlight, spannable, start, end);
						applySubscript(highlight, spannable, start, end);
						applySuperscript(highlight, spannable, start, end);
						applyClickSpan(highlight, spannable, start, end);
						applyScaleX(highlight, spannable, start, end);
					}
				}
			} else { // highlight is not connected to any rule, apply highlighting directly
				start = 0;
				end = text.length();

				applyForeground(highlight, spannable, start, end);
				applyBackground(highlight, spannable, start, end);
				applyTypeface(highlight, spannable, start, end);
				applyRelativeSize(highlight, spannable, start, end);
				applyTextSize(highlight, spannable, start, end);
				applyLink(highlight, spannable, text, start, end);
				applyUnderline(highlight, spannable, start, end);
				applyStrikethrough(highlight, spannable, start, end);
				applyQuote(highlight, spannable, start, end);
				applySubscript(highlight, spannable, start, end);
				applySuperscript(highlight, spannable, start, end);
				applyClickSpan(highlight, spannable, start, end);
				applyScaleX(highlight, spannable, start, end);
			}
		}
		return spannable;
	}

	// applies foreground highlighting
	private static void applyForeground(Highlight highlight, SpannableString spannable, int start, int end) {
		int foregroundColor = highlight.getForegroundColor();
		// 0 counts as unset, because the builder leaves unset colors at 0; a fully transparent
		// color of 0 therefore can't be applied.
		if (foregroundColor != 0) {
			spannable.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies background highlighting
	private static void applyBackground(Highlight highlight, SpannableString spannable, int start, int end) {
		int backgroundColor = highlight.getBackgroundColor();
		if (backgroundColor != 0) {
			spannable.setSpan(new BackgroundColorSpan(backgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies typeface
	private static void applyTypeface(Highlight highlight, SpannableString spannable, int start, int end) {
		Typeface typeface = highlight.getTypeface();
		if (typeface != null) {
			// The family name is empty because the Typeface object is used directly. Unlike the
			// other spans this one is end-inclusive.
			spannable.setSpan(new TypefaceStyleSpan("", typeface), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
	}

	// applies relative size
	private static void applyRelativeSize(Highlight highlight, SpannableString spannable, int start, int end) {
		float relativeSize = highlight.getRelativeSize();
		// A relative size of 0 means unset.
		if (relativeSize != 0) {
			spannable.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies text size
	private static void applyTextSize(Highlight highlight, SpannableString spannable, int start, int end) {
		int textSize = highlight.getTextSize();
		if (textSize != 0) {
			// The second argument makes the size count in dp rather than pixels.
			spannable.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies link
	private static void applyLink(Highlight highlight, SpannableString spannable, String text, int start, int end) {
		if (highlight.isLink()) {
			// The link target is the highlight's full text, not just the matched range.
			spannable.setSpan(new URLSpan(text), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies underline
	private static void applyUnderline(Highlight highlight, SpannableString spannable, int start, int end) {
		if (highlight.isUnderlined()) {
			spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies strikethrough
	private static void applyStrikethrough(Highlight highlight, SpannableString spannable, int start, int end) {
		if (highlight.isStrikethrough()) {
			spannable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies quote
	private static void applyQuote(Highlight highlight, SpannableString spannable, int start, int end) {
		int quoteColor = highlight.getQuoteColor();
		// A quote color of 0 means no bar is drawn.
		if (quoteColor != 0) {
			spannable.setSpan(new QuoteSpan(quoteColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies subscript
	private static void applySubscript(Highlight highlight, SpannableString spannable, int start, int end) {
		if (highlight.isSubscript()) {
			spannable.setSpan(new SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies superscript
	private static void applySuperscript(Highlight highlight, SpannableString spannable, int start, int end) {
		if (highlight.isSuperscript()) {
			spannable.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies click span
	private static void applyClickSpan(Highlight highlight, SpannableString spannable, int start, int end) {
		final ClickableSpan clickSpan = highlight.getClickSpan();
		if (clickSpan != null) {
			// Each range gets its own span that hands on to the given one, because setting the
			// same span object again only moves it.
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					clickSpan.onClick(widget);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					clickSpan.updateDrawState(ds);
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	// applies horizontal scaling
	private static void applyScaleX(Highlight highlight, SpannableString spannable, int start, int end) {
		float scaleX = highlight.getScaleX();
		// A scale of 0 means unset.
		if (scaleX != 0) {
			spannable.setSpan(new ScaleXSpan(scaleX), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Sets the given Typeface instance on the paint for both drawing and measuring, so the text is
	 * laid out with the same metrics it is drawn with.
	 */
	private static class TypefaceStyleSpan extends TypefaceSpan {

		private final Typeface typeface;

		public TypefaceStyleSpan (String family, Typeface typeface) {
			super(family);
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			applyStyle(ds, typeface);
		}

		@Override
		public void updateMeasureState(TextPaint p) {
			applyStyle(p, typeface);
		}

		private static void applyStyle(Paint paint, Typeface typeface) {
			Typeface old = paint.getTypeface();
			// A paint with no typeface is treated as plain style 0.
			int oldStyle = old == null ? 0 : old.getStyle();

			// Keeps the style bits the old typeface had and the new one lacks. For example, a BOLD
			// old paint with a NORMAL new typeface gives 1 & ~0 = BOLD, so bold is faked.
			int fake = oldStyle & ~typeface.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				// A negative skew slants the glyphs to imitate italic.
				paint.setTextSkewX(-0.25f);
			}

			// Set last, after the faked styles, so the new typeface replaces the old one while
			// those effects stay on the paint.
			paint.setTypeface(typeface);
		}
	}
}
