/*
 * Tests the rules the screen jobs rely on. A text fetch that gets no server reply returns "", and
 * the category panel then shows the cached reply for that site. needUpdate offers an update only
 * for a newer version of this package that was not declined and came with a success status.
 */
package cn.zenmelia.browser.activity;

import static cn.zenmelia.browser.data.JsonParserTest.data;
import static org.junit.Assert.*;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.fragment.CategoryLinksFragment;
import stubserver.AppHost;

/**
 * Rules the jobs rest on: a short reply falls back to the cached one, no server gives "", and the
 * update check's version rule.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void shortReplyFallsBackToTheCache() throws Exception {
		AppHost.startServer();
		String more = "http://api.example/index.php?m=ver1&a=site_list_more&siteid=";
		Context app = RuntimeEnvironment.getApplication();
		// Fetches site 13 live from the stub server first and caches it under the key the panel
		// reads.
		AppCacheManager.getInstance(app).put("cat_links13", new TextLoader().fetchText(more + "13"));
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening there.
		// Pointing the proxy at it makes every request fail.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		socket.close();
		try {
			assertEquals("", new TextLoader().fetchText(more + "13"));
			FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			CategoryLinksFragment links = new CategoryLinksFragment();
			activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, links).commitNow();
			// the cached reply of that site is shown
			links.loadCategory("13");
			new AppHost().settle(1000);
			// The title and count come from the cached reply for site 13.
			assertEquals("Sodiger", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
			assertEquals("13", ((TextView) activity.findViewById(R.id.tv_ta_count)).getText().toString());
			// The row count is kept to show that a failed load of site 14 leaves the panel
			// unchanged.
			int rows = ((LinearLayout) activity.findViewById(R.id.lyt_links)).getChildCount();
			// nothing cached for this one: the panel stays as it was
			links.loadCategory("14");
			new AppHost().settle(1000);
			assertEquals("Sodiger", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(rows, ((LinearLayout) activity.findViewById(R.id.lyt_links)).getChildCount());
		} finally {
			// Restores the proxy port so later tests reach the stub server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void updateOfferedOnlyForANewerVersionOfThisApp() throws Exception {
		// The activity is built but not created, so needUpdate runs on the state set here.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		String ver = data("version.json");
		JsonParser parser = new JsonParser();
		// With no updateInfo set, no update is offered.
		assertFalse(splash.needUpdate());
		splash.updateInfo = parser.parseAppUpdate(ver);
		assertTrue(splash.needUpdate());
		// Storing 167 under DoNotUpdate stops the offer for that version. A lower version (166),
		// another package name or a status other than success is not offered either.
		splash.getSharedPreferences(splash.getPackageName(), Context.MODE_PRIVATE).edit().putInt("DoNotUpdate", 167).commit();
		assertFalse(splash.needUpdate());
		splash.updateInfo = parser.parseAppUpdate(ver.replace("\"167\"", "\"166\""));
		assertFalse(splash.needUpdate());
		splash.updateInfo = parser.parseAppUpdate(ver.replace("\"cn.zenmelia.browser\"", "\"cn.zenmelia.other\""));
		assertFalse(splash.needUpdate());
		splash.updateInfo = parser.parseAppUpdate(ver.replace("\"success\"", "\"error\""));
		assertFalse(splash.needUpdate());
	}
}
