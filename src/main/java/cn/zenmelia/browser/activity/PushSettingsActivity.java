/*
 * Shows push switches for the app, the web and news, plus one switch per news category. Category
 * rows come from the AppConfig.homeList entries after the first, and catPushBoxes[i] belongs to
 * homeList entry i+1. The three main switches are loaded from preferences and default to on.
 * updateCatPushBoxes sets each category box from its stored PushCat<catid> flag while news push is
 * on, and clears them all when it is off.
 */
package cn.zenmelia.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.util.AppConfig;

import java.util.HashMap;

public class PushSettingsActivity extends Activity {
	
	/**
	 * The NewsPush preference as loaded; updateCatPushBoxes reads it.
	 */
	boolean newsPushEnabled;
	
	private LinearLayout newsCatContainer;
	
	private CheckBox appPushBox, webPushBox, newsPushBox;
	
	private CheckBox[] catPushBoxes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    
			Window window = getWindow();
		    
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
			window.setStatusBarColor(getResources().getColor(R.color.main_panel));
		}
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_push_settings);

		initViews();
				
		buildNewsCatList();
		
		// Listeners are attached in initViews and buildNewsCatList, so each setChecked in
		// loadPushSettings that changes a box's state also calls its listener.
		loadPushSettings();
	}
	
	private void buildNewsCatList() {
	 
		newsCatContainer.removeAllViews();
		
		// A missing or empty home list leaves catPushBoxes null.
		if (AppConfig.homeList == null || AppConfig.homeList.size() == 0) return;
				
		// the first entry of the home list is not a news category
		catPushBoxes = new CheckBox[AppConfig.homeList.size()-1];
		
		HashMap<String, String> cat; int i;
				
		for (i=0; i<AppConfig.homeList.size()-1; i++) {
			
			cat = AppConfig.homeList.get(i+1);
			
			LinearLayout.LayoutParams halfLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

			View line = new View(this);
			
			line.setBackgroundColor(getResources().getColor(R.color.dv_news));
			
			newsCatContainer.addView(line, halfLine);
			
			// Each row is 45 dp high, 135 px at 480 dpi.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(45));
			
			View catItem = LayoutInflater.from(this).inflate(R.layout.item_news_cat, null);
			
			TextView titleText = (TextView) catItem.findViewById(R.id.tv_title);
			
			CheckBox checkBox = (CheckBox) catItem.findViewById(R.id.cb_push);

			titleText.setText(cat.get("title"));
			
			catPushBoxes[i] = checkBox;
			
			// Each category listener gets that category's map.
			checkBox.setOnCheckedChangeListener(new CategoryPushSwitchListener(this, cat));
			
			newsCatContainer.addView(catItem, params);
		}
	}
	
	private void loadPushSettings() {
	 	
		appPushBox.setChecked(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("AppPush", true));
		
		webPushBox.setChecked(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("WebPush", true));
		
		// Assigned before setChecked, so the field already holds the loaded value when the news
		// listener runs.
		newsPushEnabled = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("NewsPush", true);
		
		newsPushBox.setChecked(newsPushEnabled);
	}
	
	private int dpToPx(int dp) {
		
		return (dp*getResources().getDisplayMetrics().densityDpi)/DisplayMetrics.DENSITY_DEFAULT;
	}
	
	private void initViews() {
	 
		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
		
		scrollView.setHorizontalFadingEdgeEnabled(false);
		
		scrollView.setVerticalFadingEdgeEnabled(false);
		
		newsCatContainer = (LinearLayout) findViewById(R.id.lyt_news_cats);
		
		appPushBox = (CheckBox) findViewById(R.id.cb_app_push);
		
		webPushBox = (CheckBox) findViewById(R.id.cb_web_push);

		newsPushBox = (CheckBox) findViewById(R.id.cb_news_push);
						
		appPushBox.setOnCheckedChangeListener(new AppPushSwitchListener(this));
		
		webPushBox.setOnCheckedChangeListener(new WebPushSwitchListener(this));
		
		newsPushBox.setOnCheckedChangeListener(new NewsPushSwitchListener(this));

		findViewById(R.id.lyt_back).setOnClickListener(new PushSettingsBackListener(this));
	}

	@Override
	public void onBackPressed() {
		
		closeActivity();
	}

	final void closeActivity() {
	 	
		finish();
		
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	final void updateCatPushBoxes() {
	 	
		// no boxes are built while the home list is not loaded
		if (catPushBoxes == null) return;
		
		for (int i=0; i<catPushBoxes.length; i++)
			if (newsPushEnabled)
				catPushBoxes[i].setChecked(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("PushCat"+AppConfig.homeList.get(i+1).get("catid"), true));
			else
				catPushBoxes[i].setChecked(false);
	}
}
