/*
 * TextView that always draws with one custom font. The first time any instance is made, a
 * constructor loads the font from assets/fonts/ plus AppConfig.fontFileName and stores it in the
 * static AppConfig.typeface. Every instance then applies that shared Typeface.
 */
package cn.zenmelia.browser.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zenmelia.browser.util.AppConfig;

/**
 * 自定义字体的TextView
 */
public class UIText extends TextView {

	public UIText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Shares the Typeface cached in AppConfig with FontButton and FontCheckBox.
		if (AppConfig.typeface == null) {
			// Typeface.createFromAsset throws if the named file is not among the assets, so the
			// first UIText built fails on a bad file name.
			AppConfig.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppConfig.fontFileName);
		}
		this.setTypeface(AppConfig.typeface);
	}

	public UIText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (AppConfig.typeface == null) {
			AppConfig.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppConfig.fontFileName);
		}
		this.setTypeface(AppConfig.typeface);
	}

	public UIText(Context context) {
		super(context);
		if (AppConfig.typeface == null) {
			AppConfig.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppConfig.fontFileName);
		}
		this.setTypeface(AppConfig.typeface);
	}

}
