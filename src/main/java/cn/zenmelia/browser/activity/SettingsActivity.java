/*
 * Settings menu screen: each row opens another screen, a browser page or the clear-history dialog.
 * The activity itself is the single click listener for every row and dispatches on the clicked
 * view id. Screens open sliding in from the right, and this one closes sliding out to the right.
 */
package cn.zenmelia.browser.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenmelia.browser.R;

public class SettingsActivity extends Activity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    
			Window window = getWindow();
		    
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
			window.setStatusBarColor(getResources().getColor(R.color.main_panel));
		}
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings);
		
		bindClickListeners();
	}
	
	/**
	 * An id handled here must also be bound in bindClickListeners, or its row never reaches this
	 * switch.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		
			case R.id.lyt_bookmarks:
			
				openActivity(BookmarksActivity.class);
		
				break;
		
			case R.id.lyt_downloads:
				
				openActivity(DownloadsActivity.class);
				
				break;
				
			case R.id.lyt_cat_order:
				
				openActivity(CategoryOrderActivity.class);
				
				break;
				
			case R.id.lyt_push:

				openActivity(PushSettingsActivity.class);
			
				break;
				
			case R.id.lyt_clear:
				
				showClearHistoryDialog();
				
				break;
				
			case R.id.lyt_about: openUrl("http://ads.example/app/biz/"); break;
			
			case R.id.lyt_elan: openUrl("http://ads.example/app/elan/"); break;
			
			case R.id.lyt_version:
				
				openActivity(AppVersionActivity.class);
			
				break;
				
			case R.id.lyt_back: closeActivity(); break;
		}
	}

	private void doNothing() {
	}

	private void openUrl(String url) {
	 	
		// The address is passed to BrowserActivity in the "url" extra.
		startActivity(new Intent(this, BrowserActivity.class).putExtra("url", url));

		overridePendingTransition(R.anim.slide_in_right, R.anim.anim_no);			
	}
	
	private void showClearHistoryDialog() {
		
		Dialog dialog = new Dialog(this);

		// requestFeature must be called before setContentView, so the title bar is removed first.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.dialog_yes_no);

		((TextView) dialog.findViewById(R.id.tv_msg)).setText(getResources().getString(R.string.delete_all_history));

		// Both button listeners get the dialog instance.
		dialog.findViewById(R.id.tv_yes).setOnClickListener(new ClearDataConfirmListener(this, dialog));
		
		dialog.findViewById(R.id.tv_no).setOnClickListener(new CancelDialogListener(this, dialog));
		
		dialog.show();
	}

	private void openActivity(Class cls) {
		
		// overridePendingTransition must directly follow startActivity for the slide-in to apply.
		startActivity(new Intent(this, cls));

		overridePendingTransition(R.anim.slide_in_right, R.anim.anim_no);
	}

	private void bindClickListeners() {
	 	
		findViewById(R.id.lyt_bookmarks).setOnClickListener(this);
		
		findViewById(R.id.lyt_downloads).setOnClickListener(this);
		
		findViewById(R.id.lyt_cat_order).setOnClickListener(this);
		
		findViewById(R.id.lyt_push).setOnClickListener(this);

		findViewById(R.id.lyt_clear).setOnClickListener(this);
		
		findViewById(R.id.lyt_about).setOnClickListener(this);
		
		findViewById(R.id.lyt_elan).setOnClickListener(this);
		
		findViewById(R.id.lyt_version).setOnClickListener(this);
		
		findViewById(R.id.lyt_back).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {

		closeActivity();
	}

	private void closeActivity() {
	 	
		finish();
		
		overridePendingTransition(0, R.anim.slide_out_right);
	}	
}
