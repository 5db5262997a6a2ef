/*
 * Horizontal scroll view holding one row of TabView text tabs, one per page of a bound ViewPager.
 * setViewPager builds the tabs from the adapter and hooks a PageListener. A page change then goes
 * through setSelectedPosition, which restyles every tab and posts a task that scrolls the chosen
 * tab to the middle; the caller's own page listener gets the same events afterwards.
 * selectedPosition is the one state shared by styling and scrolling. The style setters may be
 * called before or after setViewPager, since both paths end in updateTabStyles.
 */
package cn.zenmelia.browser.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 新闻分类的标签栏: 每页一个TabView, 标题取自适配器的getPageTitle, 选中的标签居中显示
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * 点击已选中的标签时的回调
	 */
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	/**
	 * Package-private, so other classes in this package can reach these; pendingScrollTask holds
	 * the latest posted scroll so that a newer one can cancel it.
	 */
	ViewPager viewPager;
	Runnable pendingScrollTask; // 等待执行的居中滚动
	OnTabReselectedListener tabReselectedListener;

	private LinearLayout tabsContainer; // 标签容器
	private ViewPager.OnPageChangeListener pageChangeListener; // 调用者的翻页监听
	private TabClickListener tabClickListener = new TabClickListener(this);

	private int selectedPosition = 0;
	private Typeface typeface;
	private int typefaceStyle = Typeface.NORMAL;
	private int textSize = 14; // sp
	private int textColor = Color.LTGRAY;
	private int selectedTextColor = Color.WHITE;
	private int selectedBackgroundColor = 0xFF1A4F8B; // 选中标签的底色

	public PagerSlidingTabStrip(Context context) {
		super(context);
		initView(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Fill viewport stretches the row to the strip's width when the tabs are narrower, and the
		// MATCH_PARENT container gives each tab the full height.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 绑定ViewPager并按适配器生成标签
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// The pager must already have its adapter, because getAdapter() is read a few lines below
		// and used without a check.
		pager.addOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// 12 dp of side padding in pixels: at density 2.0 each tab gets 24 px on the left and on
		// the right.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TabView tab = new TabView(getContext(), i);
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(tabClickListener);
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Starts on the pager's current page, so the strip matches a pager that was already turned
		// before binding.
		selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public void setTypeface(Typeface typeface, int style) {
		this.typeface = typeface;
		this.typefaceStyle = style;
		updateTabStyles();
	}

	/**
	 * The value is passed on to TextView.setTextSize(float), which takes sp.
	 */
	public void setTextSize(int textSizeSp) {
		this.textSize = textSizeSp;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		updateTabStyles();
	}

	/**
	 * 选中标签并把它滚到中间
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		updateTabStyles();
		scrollToSelected();
	}

	private void scrollToSelected() {
		View tab = tabsContainer.getChildAt(selectedPosition);
		if (tab == null)
			return;
		// Only the latest selection scrolls: a task still waiting from an earlier one is dropped.
		// A position with no tab, as before setViewPager has built any, returns without scrolling.
		if (pendingScrollTask != null)
			removeCallbacks(pendingScrollTask);
		// Posted, so the tab is laid out before its left edge is read.
		pendingScrollTask = new ScrollToCenterTask(this, tab);
		post(pendingScrollTask);
	}

	/**
	 * 标签栏显示出来(尺寸变化)后重新把选中的标签滚到中间
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scrollToSelected();
	}

	/**
	 * 翻页事件在标签栏处理后转给这个监听
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TabView tab = (TabView) tabsContainer.getChildAt(i);
			// The selected tab is always bold, whatever style setTypeface gave; the others keep
			// that style. Selection is marked by the selected state, weight, text colour and
			// background, so any of them can be read.
			tab.setTypeface(typeface, i == selectedPosition ? Typeface.BOLD : typefaceStyle);
			tab.setTextSize(textSize);
			tab.setSelected(i == selectedPosition);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			// Unselected tabs are TRANSPARENT, so only the selected tab shows a coloured
			// background.
			tab.setBackgroundColor(i == selectedPosition ? selectedBackgroundColor : Color.TRANSPARENT);
		}
	}

	/**
	 * 跟随ViewPager翻页, 并转给调用者的监听
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null)
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			// The strip updates before the caller's listener runs, so the caller already sees the
			// new selection.
			setSelectedPosition(position);
			if (pageChangeListener != null)
				pageChangeListener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null)
				pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * 单个标签, 记住自己对应的页
	 */
	static class TabView extends TextView {

		/**
		 * The page index this tab was built for in setViewPager, equal to its place in the row.
		 */
		private final int tabIndex;

		TabView(Context context, int index) {
			super(context);
			tabIndex = index;
		}

		int getTabIndex() {
			return tabIndex;
		}
	}

}
