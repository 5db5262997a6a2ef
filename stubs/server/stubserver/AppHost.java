package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.zenmelia.browser.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device that runs the app: starts the stand-in server, points the JVM's HTTP
 * proxy at it, launches the manifest's launcher activity in Robolectric, lets the app's looper and
 * threads run, follows the activities the app starts and draws the one on top into a PNG.
 */
public final class AppHost {

	private static StubServer server;
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public static void startServer() {
		if (server == null) {
			server = StubServer.start(0);
			// Only the http.* properties are set, so requests to https addresses, which read
			// https.proxyHost, do not reach the server.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	/**
	 * Creates each service of the manifest and hands its binder to bindService, as Android does;
	 * Robolectric alone connects with a null binder.
	 */
	@SuppressWarnings("unchecked")
	public static void registerServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
		for (ServiceInfo service : info.services) {
			ComponentName name = new ComponentName(app.getPackageName(), service.name);
			Intent intent = new Intent().setComponent(name);
			Service created = Robolectric.buildService((Class<? extends Service>) Class.forName(service.name), intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(name, created.onBind(intent));
		}
	}

	/** Starts the activity that the manifest names as launcher, as Android's launcher does. */
	public Activity launch() throws Exception {
		registerServices();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/**
	 * Launches as a later run: categories picked and the offered update declined on an earlier
	 * run; goes on until the main screen's home news is filled (at most 20 s of the app's clock).
	 */
	public Activity launchLaterRun(String catIds, int declinedVersion) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("PreferredCatIds", catIds).putInt("DoNotUpdate", declinedVersion).commit();
		launch();
		for (int i = 0; i < 100; i++) {
			View news = settle(200).findViewById(R.id.lyt_news_home_back);
			if (news instanceof ViewGroup && ((ViewGroup) news).getChildCount() > 0) {
				break;
			}
		}
		return top();
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			stack.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity on top, after finished ones are dropped. */
	public Activity top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper and the app's own threads for the given time of the app's clock, starting
	 * each activity the app asks for on the way.
	 */
	public Activity settle(long appMillis) {
		Application app = RuntimeEnvironment.getApplication();
		for (long t = 0; t < appMillis; t += 100) {
			try {
				// Only 15 ms of wall time passes per 100 ms of the app's clock, so background
				// threads get far less real time than the looper advances.
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				// Intents for other packages are taken from the queue and dropped, where a device
				// would open the other app.
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					start(next);
				}
			}
		}
		return top();
	}

	/** Draws the activity's window into target/NAME.png and gives the file. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
