/*
 * Robolectric tests of app start-up. On the first launch the user picks a gender and categories
 * before MainActivity opens; a later launch shows the splash ad for its load time; and with no
 * network the splash, main and web-tab screens show a connect dialog. Each test starts the local
 * server itself and drives the launcher activity through AppHost, whose settle call advances time
 * and returns the activity then on top. The picks reach both SharedPreferences and the static
 * AppConfig.homeList, which the tests read back to check the category order.
 */
package cn.zenmelia.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.fragment.WebBrowserFragment;
import cn.zenmelia.browser.util.AppConfig;
import stubserver.AppHost;

/** Jobs 1-3: first launch with the category picker, later launches with the splash ad, no network. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

	private static SharedPreferences prefs() {
		// Looked up again on every call, so values the screens have just written are seen.
		return RuntimeEnvironment.getApplication().getSharedPreferences("cn.zenmelia.browser", Context.MODE_PRIVATE);
	}

	/** Clicks the picker's category item at index, as the app lays them out three to a row. */
	private static void clickCategory(Activity splash, int index) {
		ViewGroup rows = (ViewGroup) splash.findViewById(R.id.lyt_cat_items);
		View row = rows.getChildAt(index / 3);
		// The cell id is found by name. For example, index 4 is row 1 and cell lyt_cat_1.
		row.findViewById(splash.getResources().getIdentifier("lyt_cat_" + index % 3, "id", splash.getPackageName())).performClick();
	}

	@Test
	public void firstRunPicksGenderAndCategoriesThenOpensMain() throws Exception {
		AppHost.startServer();
		AppConfig.homeList = null;
		AppHost host = new AppHost();
		Activity splash = host.launch();
		host.settle(1000);
		// With no saved picks, the picker is shown instead of the ad.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.lyt_select_cats).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.lyt_cats).getVisibility());

		// girl: the seven categories sort by "girl" as 5,6,2,8,7,4,3
		splash.findViewById(R.id.lyt_girl).performClick();
		// Seven categories laid out three to a row make three rows.
		assertEquals(3, ((ViewGroup) splash.findViewById(R.id.lyt_cat_items)).getChildCount());
		// In girl order these indices are 8, 5, 3, 6, 3 and 2. The second tap on index 6 unpicks
		// 3, which leaves 8, 5, 6 and 2 in the order they were tapped.
		for (int i : new int[] {3, 0, 6, 1, 6, 2}) {
			clickCategory(splash, i);
		}
		splash.findViewById(R.id.tv_ok).performClick();

		assertEquals(1, prefs().getInt("Gender", 0));
		assertEquals("8,5,6,2", prefs().getString("PreferredCatIds", ""));
		List<String> order = new ArrayList<String>();
		for (HashMap<String, String> cat : AppConfig.homeList) {
			order.add(cat.get("catid"));
		}
		// The home entry comes first, then the four picks, then the remaining categories in girl
		// order.
		assertEquals("[1, 8, 5, 6, 2, 7, 4, 3]", order.toString());
		assertTrue(host.settle(500) instanceof MainActivity);
	}

	@Test
	public void laterRunShowsAdForLoadTimeAndAdTapOpensItsUrlInATab() throws Exception {
		AppHost.startServer();
		prefs().edit().putString("PreferredCatIds", "5,3,8,2").putInt("DoNotUpdate", 167).commit();
		AppConfig.adList = null;
		AppHost host = new AppHost();
		long notShown = SystemClock.uptimeMillis();
		Activity splash = host.launch();
		ImageView ad = (ImageView) splash.findViewById(R.id.img_elan);
		// Polls in 100 ms steps, up to 30 of them. notShown keeps the last moment the ad list was
		// still missing, which gives an early bound on when loading finished.
		for (int i = 0; i < 30 && (AppConfig.adList == null || ad.getDrawable() == null); i++) {
			if (AppConfig.adList == null) {
				notShown = SystemClock.uptimeMillis();
			}
			host.settle(100);
		}
		long shown = SystemClock.uptimeMillis();
		assertNotNull(ad.getDrawable());
		assertSame(splash, host.top());

		ad.performClick();
		assertTrue(splash.isFinishing());
		long before = 0;
		// before holds the uptime at the start of the step in which MainActivity showed up.
		for (int i = 0; i < 40 && !(host.top() instanceof MainActivity); i++) {
			before = SystemClock.uptimeMillis();
			host.settle(100);
		}
		// MainActivity came in the 100 ms step in which the first welcome ad's load_time (3000 ms) ran out
		assertTrue(before < shown + 3000 && before + 100 > notShown + 3000);

		MainActivity main = (MainActivity) host.top();
		host.settle(500);
		// four saved picks come first, in their order, after the home entry
		for (int i = 0; i < 5; i++) {
			assertEquals("1,5,3,8,2".split(",")[i], AppConfig.homeList.get(i).get("catid"));
		}
		WebBrowserFragment tab = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof WebBrowserFragment) {
				tab = (WebBrowserFragment) f;
			}
		}
		assertNotNull(tab);
		WebView webView = (WebView) tab.getView().findViewById(R.id.wv_content);
		// The ad's address opens in a WebBrowserFragment tab of the new MainActivity.
		assertEquals("http://shop.example/", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void noNetworkShowsConnectDialogOnSplashMainAndWebTab() throws Exception {
		AppHost.startServer();
		Application app = RuntimeEnvironment.getApplication();
		AppHost.registerServices();
		AppHost host = new AppHost();
		MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
		// Waits until MainActivity has inflated its news pager, or gives up after 30 steps.
		for (int i = 0; i < 30 && main.findViewById(R.id.news_pager) == null; i++) {
			host.settle(100);
		}
		// A null active network is what the screens treat as being offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		// a web tab: the dialog only closes, the tab and the main screen stay
		main.openUrl("http://www.portal.example/");
		host.settle(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.connect_network_refresh), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		dialog.findViewById(R.id.tv_yes).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// splash and main screen: yes exits
		for (Intent intent : new Intent[] {app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()),
				new Intent(app, MainActivity.class)}) {
			Activity activity = host.start(intent);
			dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(app.getString(R.string.connect_network), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
			dialog.findViewById(R.id.tv_yes).performClick();
			assertTrue(activity.isFinishing());
		}
	}
}
