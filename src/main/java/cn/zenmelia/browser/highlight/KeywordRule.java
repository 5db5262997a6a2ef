package cn.zenmelia.browser.highlight;

/**
 * This is simple object that represents a rule for keyword highlighting.
 */
public class KeywordRule {

	/**
	 * The keyword is compiled as a regular expression in which only parentheses are escaped.
	 */
	private String keyword;
	/**
	 * Stored as given. Any value other than MODE_EXACT or MODE_IGNORE_CASE makes HighlightSpans
	 * highlight nothing.
	 */
	private int mode;

	/** According to this rule keyword will be highlighted for exact case matches. */
	public static final int MODE_EXACT = 0;
	/** According to this rule keyword will be highlighted for all case matches. */
	public static final int MODE_IGNORE_CASE = 1;

	/**
	 * Constructs new {@code KeywordRule}
	 * 
	 * @param keyword the keyword to highlight.
	 * @param ruleMode the rule mode, must be either {@link #MODE_EXACT} or {@link #MODE_IGNORE_CASE}
	 */
	public KeywordRule(String keyword, int ruleMode) {
		this.keyword = keyword;
		this.mode = ruleMode;
	}

	/**
	 * Returns the keyword that is rule is defined for.
	 * @return the keyword.
	 */
	public String getKeyword() {
		return keyword;
	}

	/**
	 * Returns the rule mode.
	 * @return rule mode.
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Sets the keyword of this rule.
	 * @param keyword the keyword to set.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Sets the rule mode.
	 * @param ruleMode the rule mode to set.
	 */
	public void setMode(int ruleMode) {
		this.mode = ruleMode;
	}
}
