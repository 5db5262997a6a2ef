package cn.zenmelia.browser.highlight;

import android.graphics.Typeface;
import android.text.style.ClickableSpan;

/**
 * This is an object that represents highlighting options for text.
 */
public final class Highlight {

	// required
	private final String text;

	// optional
	private final Typeface typeface;
	/**
	 * Multiplier of the surrounding text size. Zero means unset and adds no span.
	 */
	private final float relativeSize;
	/**
	 * When set, the whole highlight text becomes the link target, even if only keyword matches
	 * carry the span.
	 */
	private final boolean link;
	private final boolean underlined;
	private final boolean strikethrough;
	private final boolean subscript;
	private final boolean superscript;
	private final KeywordRule rule;
	private final ClickableSpan clickSpan;
	/**
	 * Horizontal stretch factor, where 1 leaves width unchanged. Zero means unset.
	 */
	private final float scaleX;

	// optional default values
	private int foregroundColor = -1;
	private int backgroundColor = -1;
	/**
	 * Size in dip, not pixels.
	 */
	private int textSize = -1;
	private int quoteColor = -1;

	// construct new highlight
	public Highlight(HighlightBuilder builder) {
		text = builder.text;
		foregroundColor = builder.foregroundColor;
		backgroundColor = builder.backgroundColor;
		typeface = builder.typeface;
		relativeSize = builder.relativeSize;
		textSize = builder.textSize;
		link = builder.link;
		underlined = builder.underlined;
		strikethrough = builder.strikethrough;
		quoteColor = builder.quoteColor;
		subscript = builder.subscript;
		superscript = builder.superscript;
		rule = builder.rule;
		clickSpan = builder.clickSpan;
		scaleX = builder.scaleX;
	}

	/**
	 * Returns the defined text to highlight.
	 * @return the text to highlight.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the defined foreground color.
	 * @return the foreground color.
	 */
	public int getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Returns the defined background color.
	 * @return the background color.
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Returns the defined typeface.
	 * @return the typeface.
	 */
	public Typeface getTypeface() {
		return typeface;
	}

	/**
	 * Returns the defined relative size for text.
	 * @return the relative size.
	 */
	public float getRelativeSize() {
		return relativeSize;
	}

	/**
	 * Returns the defined text size.
	 * @return the defined text size.
	 */
	public int getTextSize() {
		return textSize;
	}

	/**
	 * Returns whether highlighted text should be a link.
	 * @return whether highlighted text should be a link.
	 */
	public boolean isLink() {
		return link;
	}

	/**
	 * Returns whether highlighted text should be underlined.
	 * @return whether highlighted text should be underlined.
	 */
	public boolean isUnderlined() {
		return underlined;
	}

	/**
	 * Returns whether there should be a strikethrough.
	 * @return whether there should be a strikethrough.
	 */
	public boolean isStrikethrough() {
		return strikethrough;
	}

	/**
	 * Returns the defined color for left vertical bar.
	 * @return the defined color for left vertical bar.
	 */
	public int getQuoteColor() {
		return quoteColor;
	}

	/**
	 * Returns whether there should be a subscript.
	 * @return whether there should be a subscript.
	 */
	public boolean isSubscript() {
		return subscript;
	}

	/**
	 * Returns whether there should be a superscript.
	 * @return whether there should be a superscript.
	 */
	public boolean isSuperscript() {
		return superscript;
	}

	/**
	 * Returns keyword rule defined of the object.
	 * @return rule defined for highlight.
	 */
	public KeywordRule getRule() {
		return rule;
	}

	/**
	 * Returns click span defined for the object.
	 * @return click span defined for the object.
	 */
	public ClickableSpan getClickSpan() {
		return clickSpan;
	}

	/**
	 * Returns horizontal scaling factor for this highlight.
	 * @return horizontal scaling factor for this highlight.
	 */
	public float getScaleX() {
		return scaleX;
	}

	/**
	 * This is a class that is used to construct {@code Highlight} objects easily.
	 * <p>Using this class it is possible to chain highlight options an build the {@code Highlight} object.</p>
	 */
	public static class HighlightBuilder {

		// required
		private final String text;

		// optional
		private int foregroundColor;
		private int backgroundColor;
		private Typeface typeface;
		private float relativeSize;
		private int textSize;
		private boolean link;
		private boolean underlined;
		private boolean strikethrough;
		private int quoteColor;
		private boolean subscript;
		private boolean superscript;
		private KeywordRule rule;
		private ClickableSpan clickSpan;
		private float scaleX;

		/**
		 * Options that are never set keep Java defaults (0, false, null). HighlightSpans treats
		 * each of these as "not applied". A color of exactly 0 therefore cannot be requested.
		 */
		public HighlightBuilder (String text) {
			this.text = text;
		}

		/**
		 * Sets the defined foreground color.
		 * @param foregroundColor the defined foreground color.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#getForegroundColor()
		 */
		public HighlightBuilder setForegroundColor(int foregroundColor) {
			this.foregroundColor = foregroundColor;
			return this;
		}

		/**
		 * Sets the defined background color.
		 * @param backgroundColor the defined background color.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#getBackgroundColor()
		 */
		public HighlightBuilder setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
			return this;
		}

		/**
		 * Sets the defined typeface.
		 * @param typeface the defined typeface.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#getTypeface()
		 */
		public HighlightBuilder setTypeface(Typeface typeface) {
			this.typeface = typeface;
			return this;
		}

		/**
		 * Sets the defined relative size.
		 * @param relativeSize the defined relative size.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#getRelativeSize()
		 */
		public HighlightBuilder setRelativeSize(float relativeSize) {
			this.relativeSize = relativeSize;
			return this;
		}

		/**
		 * Sets the defined text size.
		 * @param textSize the defined text size.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#getTextSize()
		 */
		public HighlightBuilder setTextSize(int textSize) {
			this.textSize = textSize;
			return this;
		}

		/**
		 * Sets the link status.
		 * @param isLink defines whether text is a link.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#isLink()
		 */
		public HighlightBuilder setLink(boolean isLink) {
			this.link = isLink;
			return this;
		}

		/**
		 * Sets the status of underline.
		 * @param underline defines whether underline is present.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#isUnderlined()
		 */
		public HighlightBuilder setUnderlined(boolean underline) {
			this.underlined = underline;
			return this;
		}

		/**
		 * Sets the status of strikethrough.
		 * @param strikethrough defines whether strikethrough line is present.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#isStrikethrough()
		 */
		public HighlightBuilder setStrikethrough(boolean strikethrough) {
			this.strikethrough = strikethrough;
			return this;
		}

		/**
		 * Sets the color of left side vertical bar.
		 * @param quoteColor the color of left side vertical bar.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#getQuoteColor()
		 */
		public HighlightBuilder setQuoteColor(int quoteColor) {
			this.quoteColor = quoteColor;
			return this;
		}

		/**
		 * Sets the status of subscript.
		 * @param subscript defines whether subscript is present.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#isSubscript()
		 */
		public HighlightBuilder setSubscript(boolean subscript) {
			this.subscript = subscript;
			return this;
		}

		/**
		 * Sets the status of superscript.
		 * @param superscript defines whether superscript is present.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#isSuperscript()
		 */
		public HighlightBuilder setSuperscript(boolean superscript) {
			this.superscript = superscript;
			return this;
		}

		/**
		 * Sets the keyword rule for the highlight.
		 * @param rule keyword rule for the highlight.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#getRule()
		 */
		public HighlightBuilder setRule(KeywordRule rule) {
			this.rule = rule;
			return this;
		}

		/**
		 * Sets a click handler attached to the highlighted range.
		 */
		public HighlightBuilder setClickSpan(ClickableSpan clickSpan) {
			this.clickSpan = clickSpan;
			return this;
		}

		/**
		 * Sets the horizontal scaling factor for this highlight.
		 * @param scaleX horizontal scaling factor for this highlight.
		 * @return instance of {@link HighlightBuilder} for chaining.
		 * @see Highlight#getScaleX()
		 */
		public HighlightBuilder setScaleX(float scaleX) {
			this.scaleX = scaleX;
			return this;
		}

		/**
		 * Creates {@link Highlight} object according to the defined options.
		 * @return a new instance of {@link Highlight} object.
		 */
		public Highlight build() {
			// Each call returns a new, independent Highlight built from the current option values.
			return new Highlight(this);
		}
	}
}
