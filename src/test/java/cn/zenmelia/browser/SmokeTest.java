package cn.zenmelia.browser;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenmelia.browser.activity.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void settingsInflates() {
		assertNotNull(Robolectric.buildActivity(SettingsActivity.class).setup().get());
	}
}
