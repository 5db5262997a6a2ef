package cn.zenmelia.browser.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.fragment.WebBrowserFragment;
import stubserver.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WebTabsJobsTest {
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
		main = (MainActivity) host.settle(5000);
	}

	List<WebBrowserFragment> tabs() {
		List<WebBrowserFragment> list = new ArrayList<>();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof WebBrowserFragment) list.add((WebBrowserFragment) f);
		return list;
	}

	static String url(WebBrowserFragment tab) {
		return shadowOf((WebView) tab.getView().findViewById(R.id.wv_content)).getLastLoadedUrl();
	}

	@Test
	public void explore() {
		main.findViewById(R.id.lyt_1).performClick();
		host.settle(500);
		WebBrowserFragment tab = tabs().get(0);
		System.out.println("T1 " + url(tab) + " hist " + new DatabaseHelper(main).isInHistory("http://shop.example/"));
		EditText box = (EditText) tab.getView().findViewById(R.id.et_search);
		System.out.println("box " + box.getText());
		box.setText("books.example/");
		tab.getView().findViewById(R.id.img_search).performClick();
		host.settle(300);
		System.out.println("T2 " + url(tab) + " box " + box.getText() + " left " + shadowOf(((android.widget.ImageView) main.findViewById(R.id.img_left)).getDrawable()).getCreatedFromResId() + " en=" + R.drawable.arrow_left_enabled);
		main.findViewById(R.id.lyt_left).performClick();
		host.settle(300);
		System.out.println("back " + url(tab));
		main.findViewById(R.id.lyt_right).performClick();
		host.settle(300);
		System.out.println("fwd " + url(tab));
		main.findViewById(R.id.lyt_home).performClick();
		host.settle(500);
		System.out.println("webbg " + main.findViewById(R.id.lyt_web_bg).getVisibility() + " state " + main.pageState);
		main.findViewById(R.id.lyt_2).performClick();
		host.settle(500);
		System.out.println("tabs " + tabs().size() + " count " + ((TextView) main.findViewById(R.id.tv_tab_count)).getText());
		main.findViewById(R.id.lyt_web_tabs).performClick();
		host.settle(500);
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.web_pager);
		System.out.println("overview btns " + main.findViewById(R.id.lyt_web_tabs_btns).getVisibility() + " index " + ((TextView) main.findViewById(R.id.tv_tab_index)).getText() + " scale " + pager.getChildAt(0).getScaleX() + "," + pager.getChildAt(1).getScaleX() + " ctrl " + main.findViewById(R.id.lyt_control_panel).getVisibility());
		main.findViewById(R.id.img_delete).performClick();
		host.settle(500);
		System.out.println("after delete tabs " + tabs().size() + " count " + ((TextView) main.findViewById(R.id.tv_tab_count)).getText() + " index " + ((TextView) main.findViewById(R.id.tv_tab_index)).getText());
		main.findViewById(R.id.img_zoom).performClick();
		host.settle(500);
		System.out.println("zoom btns " + main.findViewById(R.id.lyt_web_tabs_btns).getVisibility() + " scale " + pager.getChildAt(0).getScaleX() + " ctrl " + main.findViewById(R.id.lyt_control_panel).getVisibility());
		tab = tabs().get(0);
		WebView wv = (WebView) tab.getView().findViewById(R.id.wv_content);
		View search = tab.getView().findViewById(R.id.lyt_search);
		wv.scrollTo(0, 100);
		host.settle(100);
		System.out.println("scroll down search " + search.getVisibility() + " ctrl " + main.findViewById(R.id.lyt_control_panel).getVisibility());
		host.settle(1000);
		wv.scrollTo(0, 50);
		wv.scrollTo(0, 0);
		host.settle(500);
		System.out.println("scroll up search " + search.getVisibility() + " ctrl " + main.findViewById(R.id.lyt_control_panel).getVisibility());
	}

	@Test
	public void exploreNews() {
		java.util.HashMap<String, String> item = new java.util.HashMap<>();
		ViewGroup back = (ViewGroup) main.findViewById(R.id.lyt_news_home_back);
		View first = back.getChildAt(0);
		back.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 50, first.getTop() + 5, 0));
		back.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, 50, first.getTop() + 5, 0));
		host.settle(500);
		WebBrowserFragment tab = tabs().get(0);
		System.out.println("news tab " + url(tab) + " item " + tab.getCurrentItem() + " viewed " + new DatabaseHelper(main).hasViewed("1001"));
		WebView wv = (WebView) tab.getView().findViewById(R.id.wv_content);
		boolean r = shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.portal.example/news/1002.html");
		host.settle(1000);
		System.out.println("news2 " + r + " " + url(tab) + " item " + tab.getCurrentItem());
	}
}
