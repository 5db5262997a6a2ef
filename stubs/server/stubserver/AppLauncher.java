package stubserver;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * README's start command: runs the app in its host (Robolectric) against the stand-in server.
 * -Dlaunch.run=first starts with nothing saved (first run); the default starts as a later run, with
 * categories picked and the offered update (launch.declined) declined before. It runs on a common
 * phone screen, 360x740 dp at xhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		AppHost.startServer();
		AppHost host = new AppHost();
		if ("first".equals(System.getProperty("launch.run"))) {
			host.launch();
		} else {
			host.launchLaterRun(System.getProperty("launch.cats", "2,3,4,5"), Integer.getInteger("launch.declined", 167));
		}
		Activity shown = host.settle(Long.getLong("launch.millis", 3000L));
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("Showing: " + shown.getClass().getName()
				+ (dialog != null && dialog.isShowing() ? " with a dialog" : ""));
		System.out.println("Picture: " + AppHost.screenshot(shown, "launch-" + shown.getClass().getSimpleName()).getAbsolutePath());
	}
}
