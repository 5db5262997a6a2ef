/*
 * CheckBox that shows its label in the app's custom font. Each constructor fills the static
 * AppConfig.typeface from the assets file fonts/ plus AppConfig.fontFileName only if nothing is
 * cached yet, then applies that typeface. This is the same shared cache FontButton uses, so
 * whichever widget is built first loads the font for both.
 */
package cn.zenmelia.browser.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import cn.zenmelia.browser.util.AppConfig;

/**
 * 自定义字体的CheckBox
 */
public class FontCheckBox extends CheckBox {

	public FontCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (AppConfig.typeface == null) {
			AppConfig.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppConfig.fontFileName);
		}
		this.setTypeface(AppConfig.typeface);
	}

	public FontCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (AppConfig.typeface == null) {
			AppConfig.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppConfig.fontFileName);
		}
		this.setTypeface(AppConfig.typeface);
	}

	public FontCheckBox(Context context) {
		super(context);
		if (AppConfig.typeface == null) {
			AppConfig.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppConfig.fontFileName);
		}
		this.setTypeface(AppConfig.typeface);
	}

}
