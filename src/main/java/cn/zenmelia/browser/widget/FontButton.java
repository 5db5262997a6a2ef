/*
 * Button that draws its text in the app's custom font. Each constructor loads the typeface from
 * the assets path fonts/ plus AppConfig.fontFileName into the static AppConfig.typeface only when
 * that field is still null, then applies it. Only the first font widget built pays the load cost,
 * and every later one reuses the same shared instance.
 */
package cn.zenmelia.browser.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import cn.zenmelia.browser.util.AppConfig;

/**
 * 自定义字体的Button
 */
public class FontButton extends Button {

	public FontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (AppConfig.typeface == null) {
			AppConfig.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppConfig.fontFileName);
		}
		this.setTypeface(AppConfig.typeface);
	}

	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (AppConfig.typeface == null) {
			AppConfig.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppConfig.fontFileName);
		}
		this.setTypeface(AppConfig.typeface);
	}

	public FontButton(Context context) {
		super(context);
		if (AppConfig.typeface == null) {
			AppConfig.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppConfig.fontFileName);
		}
		this.setTypeface(AppConfig.typeface);
	}

}
