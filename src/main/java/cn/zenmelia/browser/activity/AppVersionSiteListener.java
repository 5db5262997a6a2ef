/*
 * On click, opens BrowserActivity with the portal home address in its "url" extra. The new screen
 * slides in from the right while the current one holds still with anim_no.
 */
package cn.zenmelia.browser.activity;

import android.content.Intent;
import android.view.View;

import cn.zenmelia.browser.R;

class AppVersionSiteListener implements View.OnClickListener {
	
	final AppVersionActivity activity;
	AppVersionSiteListener(AppVersionActivity appVersionActivity) {
		this.activity = appVersionActivity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BrowserActivity.class).putExtra("url", "http://www.portal.example/");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.anim_no);
	}
}
