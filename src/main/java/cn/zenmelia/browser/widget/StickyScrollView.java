/*
 * ScrollView subclass with the three usual constructors, each passing straight to ScrollView; it
 * adds no behaviour of its own.
 */
package cn.zenmelia.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 链接标题面板的ScrollView; 只需布局用的构造方法
 */
public class StickyScrollView extends ScrollView {

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
