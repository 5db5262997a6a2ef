package cn.zenmelia.browser.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.util.AppConfig;
import stubserver.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	AppHost host;
	MainActivity main;

	@Before
	public void launch() throws Exception {
		AppHost.startServer();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("PreferredCatIds", "2,3,4,5").putInt("DoNotUpdate", 167).commit();
		host = new AppHost();
		host.launch();
		Activity top = host.settle(5000);
		System.out.println("TOP " + top);
		main = (MainActivity) top;
	}

	static android.view.MotionEvent ev(int action, float x, float y) {
		return android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	void swipeUp() {
		ViewGroup back = (ViewGroup) main.findViewById(R.id.lyt_news_home_back);
		back.dispatchTouchEvent(ev(0, 100, 300));
		back.dispatchTouchEvent(ev(2, 100, 290));
		back.dispatchTouchEvent(ev(2, 100, 200));
		back.dispatchTouchEvent(ev(2, 100, 100));
		back.dispatchTouchEvent(ev(1, 100, 100));
		host.settle(1500);
	}

	android.widget.ListView list(int catIndex) {
		return (android.widget.ListView) main.newsFragments.get(catIndex).getView().findViewById(R.id.lv_items);
	}

	@Test
	public void exploreNews() {
		swipeUp();
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		strip.getChildAt(strip.getChildCount() - 2).performClick();
		host.settle(1500);
		android.widget.ListView lv = list(1);
		System.out.println("cat " + main.newsFragments.get(1).categoryId + " count " + lv.getCount() + " children " + lv.getChildCount() + " h " + lv.getHeight());
		for (int i = 0; i < lv.getChildCount(); i++) {
			View c = lv.getChildAt(i);
			TextView t = (TextView) c.findViewById(R.id.tv_title);
			System.out.println(" row " + i + " " + c.getClass().getSimpleName() + " thumb=" + (c.findViewById(R.id.img_thumb) != null) + " " + (t == null ? "" : t.getText()) + " top " + c.getTop());
		}
		// pull to refresh
		lv.dispatchTouchEvent(ev(0, 100, 50));
		Object a0 = lv.getAdapter();
		for (int y = 60; y <= 250; y += 10) { lv.dispatchTouchEvent(ev(2, 100, y)); host.settle(100); System.out.print(lv.getChildAt(0).getHeight() + ","); }
		System.out.println();
		lv.dispatchTouchEvent(ev(1, 100, 250));
		host.settle(100);
		System.out.println("refreshing header " + lv.getChildAt(0).getHeight());
		host.settle(1500);
		System.out.println("adapter changed " + (a0 != lv.getAdapter()) + " state " + main.pageState);
		System.out.println("after refresh header " + lv.getChildAt(0).getHeight() + " count " + lv.getCount());
		// load more by footer click
		View footer = null;
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		host.settle(1500);
		System.out.println("after footer count " + lv.getCount());
		lv.setSelection(lv.getCount() - 2);
		host.settle(500);
		System.out.println("after scroll bottom count " + lv.getCount() + " first " + lv.getFirstVisiblePosition() + " home icon " + shadowOf(((android.widget.ImageView) main.findViewById(R.id.img_home)).getDrawable()).getCreatedFromResId() + " list=" + R.drawable.news_list_up);
		host.settle(1500);
		System.out.println("after autoload count " + lv.getCount());
		main.findViewById(R.id.lyt_home).performClick();
		host.settle(1500);
		System.out.println("after home first " + lv.getFirstVisiblePosition() + " state " + main.pageState);
		main.findViewById(R.id.lyt_home).performClick();
		host.settle(1500);
		System.out.println("after home2 state " + main.pageState + " tabs " + main.findViewById(R.id.lyt_tabs_panel).getVisibility());
	}

	@Test
	public void explore() {
		System.out.println("temp=" + ((TextView) main.findViewById(R.id.tv_temperature)).getText()
				+ " loc=" + ((TextView) main.findViewById(R.id.tv_location)).getText()
				+ " day=" + ((TextView) main.findViewById(R.id.tv_day)).getText()
				+ " weather=" + ((TextView) main.findViewById(R.id.tv_weather)).getText());
		for (int i = 1; i <= 17; i++) {
			TextView t = (TextView) main.findViewById(main.getResources().getIdentifier("tv_" + i, "id", main.getPackageName()));
			System.out.print(t.getText() + "|");
		}
		System.out.println();
		ViewGroup back = (ViewGroup) main.findViewById(R.id.lyt_news_home_back);
		System.out.println("news children " + back.getChildCount() + " " + (back.getChildCount() > 0 ? back.getChildAt(0).getTop() + "," + back.getChildAt(0).getBottom() + "," + back.getChildAt(0).getWidth() : ""));
		main.findViewById(R.id.lyt_1).performClick();
		host.settle(1000);
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.web_pager);
		System.out.println("web bg " + main.findViewById(R.id.lyt_web_bg).getVisibility() + " pager children " + pager.getChildCount() + " count " + ((TextView) main.findViewById(R.id.tv_tab_count)).getText());
		WebView wv = (WebView) pager.findViewById(R.id.wv_content);
		System.out.println("wv " + (wv == null ? null : shadowOf(wv).getLastLoadedUrl()));
	}
}
