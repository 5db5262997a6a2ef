/*
 * Runs the app's launch screen. It first checks for an active network; without one it shows only a
 * blocking dialog. On first run it shows a category picker, and on later runs it shows a rotating
 * full-screen ad before moving to the main screen. The picker waits for AppConfig.homeList to be
 * filled by background work, then lets the user choose a gender and categories, saves them to
 * preferences and reorders homeList. Helper threads and listeners get this activity and share its
 * fields, and the AppConfig statics. A version check can fill updateInfo; an accepted update is
 * downloaded by DownloadTask, which opens the installer only if the archive passes a size check
 * and a signature check.
 */
package cn.zenmelia.browser.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.zenmelia.browser.R;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.model.LinkItem;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.widget.UIText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SplashActivity extends InstrumentedActivity {

	/**
	 * Package-private like several fields below, so helper classes built with this activity can
	 * reach it.
	 */
	Handler handler = new AdsResultHandler(this);

	private ImageLoader imageLoader;
	/**
	 * These three helpers and the cache manager are created in initViews, so they are null before
	 * it runs.
	 */
	JsonParser jsonParser;
	TextLoader textLoader;
	AppCacheManager cacheManager;

	private ImageView elanImage;
	private TextView errorText;

	private ScrollView scrollView;
	private LinearLayout catsLayout;
	private RelativeLayout buttonLayout;
	private LinearLayout catItemsLayout;
	private TextView okText;
	ProgressBar catsProgress;

	private ImageView boyImage, girlImage;
	private TextView boyText, girlText;

	/**
	 * Clones of the homeList entries after index 0, each with a "status" of "1" (selected) or "0".
	 * A list position here is the tile index passed to SplashItemClickListener.
	 */
	private ArrayList<HashMap<String, String>> catItems;
	/**
	 * Selected category ids for each gender, kept in the order they were picked. Both lists are
	 * created only on the first-run path in onCreate.
	 */
	private ArrayList<String> boyCatIds, girlCatIds;
	/**
	 * 0 means boy; any other value is treated as girl.
	 */
	int gender;
	private String cityId;

	/**
	 * Delay before SplashRouteRunnable fires. showElanAd overwrites it with the shown ad's
	 * load_time.
	 */
	private long loadTimeMillis = 1000L;

	/**
	 * Counts the checks that found homeList still null, for the give-up limit in
	 * checkCategoriesReady.
	 */
	private int retryCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView, or the call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		initViews();

		gender = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
				.getInt("Gender", 0);
		final String catIds = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE).getString("PreferredCatIds", "");
		AppConfig.adsCityId = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE).getString("AdsCityId", "");
		final ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {

			// A stored id string shorter than 7 characters counts as no saved choice. An empty
			// default of length 0 leads to the picker.
			if (catIds.length() < 7) {
				findViewById(R.id.lyt_select_cats).setVisibility(View.VISIBLE);
				boyCatIds = new ArrayList<String>();
				girlCatIds = new ArrayList<String>();

				// The background loaders start before the first readiness check, so homeList has a
				// chance to be filled while the check retries.
				loadCityAndConfig();
				checkCategoriesReady();

			} else {
				// A returning user skips the picker: ads are fetched and the same config and news
				// threads are started.
				loadRemoteData();
				loadCityAndConfig();
			}
		} else {
			// Without a connection no thread is started, and the dialog is the only way forward.
			showNetworkDialog();
		}

	}

	/**
	 * The dialog cannot be cancelled, so the only exit is its yes button, handled by
	 * DialogExitListener.
	 */
	private void showNetworkDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_confirm);
		final TextView tv = ((TextView) dialog
				.findViewById(R.id.tv_msg));
		tv.setText(getResources().getString(R.string.connect_network));
		dialog.setCancelable(false);
		dialog.findViewById(R.id.tv_yes).setOnClickListener(
				new DialogExitListener(this, dialog));
		dialog.show();

	}

	private void fetchAds() {
		new AdsFetchAndParseThread(this).start();
	}

	/**
	 * Skips index 0 of homeList and adds the same map objects, not clones, so later edits show up
	 * in homeList.
	 */
	private ArrayList<HashMap<String, String>> copyCategories() {
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 1; i < AppConfig.homeList.size(); i++) {
			list.add(AppConfig.homeList.get(i));
		}
		return list;
	}

	private void loadRemoteData() {
		new AdsFetchAndNotifyThread(this).start();
	}

	/**
	 * With no ads, routing is simply scheduled with the current delay. Otherwise one ad is shown
	 * per launch, in turn, with the stored index giving the ad to show.
	 */
	final void showElanAd() {
		if (AppConfig.adList == null || AppConfig.adList.size() == 0) {
			goToMainAfterDelay();
		} else {

			int counter = getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE).getInt("ElanIndex", 0);
			// the stored index may be out of range if the ad list got shorter
			if (counter >= AppConfig.adList.size()) {
				counter = 0;
			}
			final String url = AppConfig.adList.get(counter).get("url");
			
			final ImageLoader imageLoader = new ImageLoader(SplashActivity.this);
			final String time = AppConfig.adList.get(counter).get("load_time");
			// A blank load_time falls back to 2000 ms, and a value of "3000" waits 3 s. A
			// non-numeric value throws NumberFormatException here.
			loadTimeMillis = Long.parseLong(time.length() <= 0 ? "2000" : time);
			// The picture is loaded scaled to the screen width.
			imageLoader.display(
					AppConfig.adList.get(counter).get("pic"),
					elanImage,
					SplashActivity.this.getWindowManager()
							.getDefaultDisplay().getWidth());
			elanImage.setOnClickListener(new OpenUrlClickListener(this, url));

			// Routing is scheduled only after loadTimeMillis holds this ad's value, because
			// goToMainAfterDelay reads it at call time.
			goToMainAfterDelay();

			// Wraps to the first ad. With 3 ads, counter 2 stores 0 and counter 1 stores 2.
			final int nextElan = (counter + 1 >= AppConfig.adList.size()) ? 0
					: (counter + 1);
			getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
					.putInt("ElanIndex", nextElan).commit();

		}
	}

	private void loadCityAndConfig() {
		// The version check runs on its own thread in parallel with the news load.
		final Thread versionThread = new Thread(new SplashVersionCheckRunnable(this));
		versionThread.start();

		// weatherCityId is assigned before newsThread starts, so the runnable sees it.
		AppConfig.weatherCityId = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE).getString("CityId", "");
		final Thread newsThread = new Thread(new NewsLoadRunnable(this));
		newsThread.start();

	}

	/**
	 * Filled by the version-check work; null means no update is known, which needUpdate treats as
	 * false.
	 */
	LinkItem updateInfo;
	Dialog updateDialog;
	/**
	 * The downloaded archive is always written to this folder under the name brightleaf.apk.
	 */
	private String apkDir = Environment.getExternalStorageDirectory()
			+ "/Brightleaf/apk";
	private ProgressBar updateProgress;
	private TextView percentText;
	TextView cancelText;
	LinearLayout updateButtonLayout;
	LinearLayout downloadLayout;
	DownloadTask downloadTask;

	/**
	 * The new Handler is bound to the calling thread's looper, so this must be called from a
	 * thread that has one, such as the UI thread.
	 */
	private void goToMainAfterDelay() {
		new Handler().postDelayed(new SplashRouteRunnable(this),
				loadTimeMillis);

	}

	/**
	 * overridePendingTransition must follow startActivity or finish to apply to this transition.
	 */
	final void openMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		this.finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.anim_no);
	}

	/**
	 * Requires updateInfo to be non-null. The progress, percent, cancel and layout views are kept
	 * in fields so that DownloadTask and the button listeners can update them.
	 */
	final void showUpdateDialog() {
		updateDialog = new Dialog(this);
		updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		updateDialog.setContentView(R.layout.update_dialog);
		final ScrollView scrollView = (ScrollView) updateDialog
				.findViewById(R.id.scrollView1);
		final LinearLayout notesLayout = (LinearLayout) updateDialog
				.findViewById(R.id.lyt_update_info);
		final TextView verTitle = (TextView) updateDialog
				.findViewById(R.id.tv_vername);
		final TextView verSize = (TextView) updateDialog
				.findViewById(R.id.tv_size);

		updateProgress = (ProgressBar) updateDialog
				.findViewById(R.id.pb_update);
		percentText = (TextView) updateDialog.findViewById(R.id.tv_percent);
		cancelText = (TextView) updateDialog.findViewById(R.id.tv_cancel);
		updateButtonLayout = (LinearLayout) updateDialog
				.findViewById(R.id.lyt_btn);
		downloadLayout = (LinearLayout) updateDialog
				.findViewById(R.id.lyt_download);

		verTitle.setText(updateInfo.versionName);
		verSize.setText(updateInfo.appSize);
		// With more than 10 notes, the list gets a fixed height of 200 dp.
		if (updateInfo.updateNotes.length > 10) {
			// expand scroll View
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(200)));
		}

		// Each update note becomes its own small text line, in array order.
		for (int i = 0; i < updateInfo.updateNotes.length; i++) {
			final UIText ft = new UIText(this);
			ft.setText(updateInfo.updateNotes[i]);
			ft.setTextColor(getResources().getColor(R.color.text_bg));
			ft.setTextSize(12);
			notesLayout.addView(ft);
		}

		// Three choices: start the download, decide later, or stop being reminded about this
		// version.
		updateDialog.findViewById(R.id.tv_update).setOnClickListener(
				new StartDownloadClickListener(this));
		updateDialog.findViewById(R.id.tv_update_later).setOnClickListener(
				new UpdateLaterListener(this));
		updateDialog.findViewById(R.id.tv_do_not_update).setOnClickListener(
				new NoUpdateReminderListener(this));

		updateDialog.show();

	}

	/**
	 * Returns false when no update info exists or the package lookup fails.
	 */
	final boolean needUpdate() {
		if (updateInfo == null)
			return false;

		// 0 by default, so nothing is treated as declined unless a version code was stored.
		final int doNotUpdate = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE).getInt("DoNotUpdate", 0);
		try {
			// An update is offered only when the package is this app, the remote version code
			// is higher than the installed one, and it is not the version the user
			// declined. A missing package yields false.
			return getApplication().getPackageName().equals(updateInfo.packageName)
					&& updateInfo.versionCode > getPackageManager().getPackageInfo(
							updateInfo.packageName, 0).versionCode
					&& updateInfo.versionCode != doNotUpdate;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Polls until homeList is ready. Each null check increments retryCount and schedules another
	 * check in 200 ms. When a check finds the count above 15, after 16 null checks (about 3.2 s),
	 * the network dialog is shown instead. Any exception is shown as text in errorText rather than
	 * crashing.
	 */
	final void checkCategoriesReady() {
		try {
			if (retryCount > 15) {
				showNetworkDialog();
			} else if (AppConfig.homeList == null) {
				retryCount++;
				retryCheckLater(200);
			} else {
				catsLayout.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				// Slides the view up from one full height of itself below to its resting place.
				TranslateAnimation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(AppConfig.animDuration);
				catsLayout.startAnimation(animation);
				TranslateAnimation animation2 = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation2.setDuration(AppConfig.animDuration);
				buttonLayout.startAnimation(animation2);

				revealAnimatedContent();
			}
		} catch (Exception e) {
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(e.toString());
		}

	}

	/**
	 * A fresh Handler on the calling thread runs CategoriesCheckRunnable after the delay.
	 */
	private void retryCheckLater(long delayMillis) {
		new Handler().postDelayed(new CategoriesCheckRunnable(this), delayMillis);
	}

	/**
	 * Changes only the button's colors and background; the listener set in initViews stays
	 * attached.
	 */
	private void setOkButtonEnabled(boolean enabled) {
		if (enabled) {
			okText.setTextColor(getResources().getColor(R.color.text_w));
			okText.setBackgroundResource(R.drawable.shape_button_welcome);
		} else {
			okText.setTextColor(getResources().getColor(R.color.text_wg));
			okText.setBackgroundResource(R.drawable.shape_button_welcome_disable);
		}
	}

	/**
	 * The ad fetch starts only once the picker is shown.
	 */
	private void revealAnimatedContent() {
		scrollView.scrollTo(0, 0);
		updateGenderViews();
		refreshCatList();
		fetchAds();

	}

	private void updateGenderViews() {
		if (gender == 0) {
			boyImage.setImageResource(R.drawable.boy_selected);
			girlImage.setImageResource(R.drawable.girl);
			boyText.setTextColor(getResources().getColor(
					R.color.gender_selected_textColor));
			girlText.setTextColor(getResources().getColor(
					R.color.gender_textColor));
		} else {
			boyImage.setImageResource(R.drawable.boy);
			girlImage.setImageResource(R.drawable.girl_selected);
			boyText.setTextColor(getResources().getColor(
					R.color.gender_textColor));
			girlText.setTextColor(getResources().getColor(
					R.color.gender_selected_textColor));
		}

	}

	/**
	 * Rebuilds the items from homeList, sorts them by the current gender's key, then redraws them.
	 */
	private void refreshCatList() {
		buildCatItems();

		AppConfig.sortByKey(catItems, gender == 0 ? "boy" : "girl");

		renderCatItems();
	}

	/**
	 * Each entry is cloned before "status" is added, so the homeList maps keep no status key. A
	 * tile's status is "1" when its catid is in the current gender's list.
	 */
	private void buildCatItems() {
		catItems = new ArrayList<HashMap<String, String>>();
		ArrayList<String> selectedIds = (gender == 0 ? boyCatIds : girlCatIds);
		for (int i = 1; i < AppConfig.homeList.size(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) AppConfig.homeList
					.get(i).clone();
			map.put("status", selectedIds.contains(map.get("catid")) ? "1" : "0");
			catItems.add(map);
		}
	}

	/**
	 * If the id is already selected it is removed, otherwise it is appended. The whole grid is
	 * redrawn either way.
	 */
	void toggleCategory(int index) {
		if (!deselectCategory(index)) {
			(gender == 0 ? boyCatIds : girlCatIds).add(catItems.get(index).get(
					"catid"));
			catItems.get(index).put("status", "1");
		}
		renderCatItems();
	}

	/**
	 * Removes only the first matching id and reports whether one was found.
	 */
	private boolean deselectCategory(int index) {
		boolean deselected = false;
		final ArrayList<String> selectedIds = (gender == 0 ? boyCatIds
				: girlCatIds);
		for (int i = 0; i < selectedIds.size(); i++) {
			if (catItems.get(index).get("catid").equals(selectedIds.get(i))) {
				selectedIds.remove(i);
				catItems.get(index).put("status", "0");
				deselected = true;
				break;
			}
		}
		return deselected;
	}

	/**
	 * Lays out three tiles per row. A new row is inflated when i is a multiple of 3, and i % 3
	 * picks the slot suffix. For example, i = 4 uses the second row, slot 1, giving img_icon_1 and
	 * tv_name_1. Only slots that get an item are made visible.
	 */
	private void renderCatItems() {
		catsProgress.setVisibility(View.GONE);
		catItemsLayout.removeAllViews();
		View itemView = null;
		for (int i = 0; i < catItems.size(); i++) {
			HashMap<String, String> map = catItems.get(i);
			if (i % 3 == 0) {
				itemView = LayoutInflater.from(this).inflate(
						R.layout.item_cat_selection, null);
				catItemsLayout.addView(itemView);
			}

			ImageView imageView = (ImageView) itemView.findViewById(getResources().getIdentifier(
					"img_icon_" + i % 3, "id", getPackageName()));
			ImageView imgSel = (ImageView) itemView.findViewById(getResources().getIdentifier(
					"img_selection_" + i % 3, "id", getPackageName()));
			TextView textView = (TextView) itemView.findViewById(getResources().getIdentifier(
					"tv_name_" + i % 3, "id", getPackageName()));
			itemView.findViewById(getResources().getIdentifier(
					"lyt_cat_" + i % 3, "id", getPackageName()))
					.setVisibility(View.VISIBLE);

			textView.setText(map.get("title"));
			// A bundled drawable named cat_<catid> is preferred. getIdentifier returns 0 when none
			// exists, and then the remote thumb is loaded.
			int drawableId = getResources().getIdentifier(
					"cat_" + map.get("catid"), "drawable", getPackageName());
			if (drawableId == 0) {
				imageLoader.display(map.get("thumb"), imageView);
			} else {
				imageView.setImageResource(drawableId);
			}
			textView.setTextColor(getResources().getColor(
					(map.get("status").equals("0") ? R.color.cat_textColor : R.color.cat_selected_textColor)));
			imgSel.setVisibility(map.get("status").equals("0") ? View.INVISIBLE
					: View.VISIBLE);
			itemView.findViewById(
					getResources().getIdentifier("lyt_cat_" + i % 3, "id",
							getPackageName())).setOnClickListener(
					new SplashItemClickListener(this, i));

		}

		// The button turns on only with more than 3 picks, that is at least 4.
		if (gender == 0) {
			setOkButtonEnabled(boyCatIds.size() > 3);
		} else {
			setOkButtonEnabled(girlCatIds.size() > 3);
		}
	}

	/**
	 * The ids are joined before takeSelectedCats removes entries from catItems. homeList is
	 * rebuilt with its first entry kept, then the selected categories in pick order, then the rest
	 * in sorted order. homeList must be non-empty here.
	 */
	final void saveSelectionAndEnter() {
		final String selected = joinSelectedIds();
		getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
				.putInt("Gender", gender).commit();
		getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("PreferredCatIds", selected).commit();
		final HashMap<String, String> home = AppConfig.homeList.get(0);
		AppConfig.homeList.clear();
		AppConfig.homeList.add(home);
		AppConfig.homeList.addAll(takeSelectedCats());
		AppConfig.homeList.addAll(catItems);
		openMainActivity();
	}

	/**
	 * Moves each matching entry out of catItems, so afterwards catItems holds only unselected
	 * ones. Ids with no match are skipped.
	 */
	private ArrayList<HashMap<String, String>> takeSelectedCats() {
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		final ArrayList<String> selectedIds = gender == 0 ? boyCatIds
				: girlCatIds;
		for (int i = 0; i < selectedIds.size(); i++) {
			for (int j = 0; j < catItems.size(); j++) {
				if (selectedIds.get(i)
						.equals(catItems.get(j).get("catid"))) {
					list.add(catItems.remove(j));
					break;
				}
			}
		}
		return list;
	}

	/**
	 * For ids "12" and "5" this returns "12,5". An empty list gives "", which onCreate later
	 * treats as no saved choice.
	 */
	private String joinSelectedIds() {
		final ArrayList<String> list = gender == 0 ? boyCatIds : girlCatIds;
		String ret = "";
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				ret += "," + list.get(i);
			else
				ret += list.get(i);
		}
		return ret;
	}

	/**
	 * Like buildCatItems, but every clone is marked unselected regardless of the id lists.
	 */
	private ArrayList<HashMap<String, String>> copyUnselectedCats() {
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 1; i < AppConfig.homeList.size(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) AppConfig.homeList
					.get(i).clone();
			map.put("status", "0");
			list.add(map);
		}
		return list;
	}

	/**
	 * Must run after setContentView, since every findViewById here reads the inflated layout.
	 */
	private void initViews() {
		imageLoader = new ImageLoader(this);
		textLoader = new TextLoader();
		jsonParser = new JsonParser();
		cacheManager = AppCacheManager.getInstance(this);

		errorText = (TextView) findViewById(R.id.tv_exc);
		elanImage = (ImageView) findViewById(R.id.img_elan);

		scrollView = (ScrollView) findViewById(R.id.scroll);
		catsLayout = (LinearLayout) findViewById(R.id.lyt_cats);
		catItemsLayout = (LinearLayout) findViewById(R.id.lyt_cat_items);
		buttonLayout = (RelativeLayout) findViewById(R.id.lyt_btn);
		boyImage = (ImageView) findViewById(R.id.img_boy);
		girlImage = (ImageView) findViewById(R.id.img_girl);
		boyText = (TextView) findViewById(R.id.tv_boy);
		girlText = (TextView) findViewById(R.id.tv_girl);
		okText = (TextView) findViewById(R.id.tv_ok);
		catsProgress = (ProgressBar) findViewById(R.id.pb_cats);

		findViewById(R.id.lyt_boy).setOnClickListener(
				new SelectGenderZeroListener(this));
		findViewById(R.id.lyt_girl).setOnClickListener(
				new SelectGenderOneListener(this));
		okText.setOnClickListener(new SplashOpenListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Notice that this uses the regular JPushInterface method for onResume.
		JPushInterface.onResume(this);

		Context context = getApplicationContext();
		JPushInterface.getRegistrationID(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This method is a counterpart to your onResume implementation.
		JPushInterface.onPause(this);
	}

	/**
	 * The empty body makes the back key do nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * The download URL is passed as the first argument to execute.
	 */
	class DownloadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... strings) {
			return downloadApk(strings);
		}

		@Override
		protected void onPostExecute(String result) {
			installOrOpenApk(result);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			updateProgress(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The result string is not consulted. The decision rests on the file on disk being over 1
		 * MiB (1048576 bytes) and matching this app's package and signatures. Otherwise the user
		 * continues to the main screen.
		 */
		protected void installOrOpenApk(String result) {
			// if the downloaded file looks complete and is this app signed
			// with the same certificates, launch the installer
			final String filePath = apkDir + "/brightleaf.apk";
			final File file = new File(filePath);
			if (file.length() > 1048576L && matchesInstalledPackage(file)) {
				updateDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				updateDialog.dismiss();
				openMainActivity();
			}
		}

		protected void updateProgress(Integer... progress) {
			super.onProgressUpdate(progress);
			// Progress may arrive when the dialog's bar was never set up, so a null bar is
			// ignored.
			if (updateProgress != null) {
				updateProgress.setIndeterminate(false);
				updateProgress.setMax(100);
				updateProgress.setProgress(progress[0]);
				percentText.setText(progress[0] + "%");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Downloads the APK at url[0] into the APK folder.
		 *
		 * @param url
		 * @return null on success, otherwise a short error description.
		 */
		protected String downloadApk(String... url) {
			// Returns null on success, "cancelled" when stopped, a "Server returned HTTP" message
			// for a non-200 reply, or "nothing" when an IOException occurs.
			InputStream inputStream;
			String result = "nothing";
			try {
				URL urlObj = new URL(url[0]);
				HttpURLConnection c = (HttpURLConnection) urlObj
						.openConnection();
				c.connect();
				if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// getContentLength gives -1 when the server sends no length, and then no
					// progress is published.
					final long lengthOfFile = c.getContentLength();
					inputStream = c.getInputStream();
					final File folder = new File(apkDir);
					folder.mkdirs();
					final File file = new File(folder, "brightleaf.apk");
					// Any old archive is deleted first, so a partial earlier download is not
					// reused.
					if (file.exists()) {
						file.delete();
					}
					final OutputStream output = new FileOutputStream(apkDir
							+ "/brightleaf.apk");
					final byte data[] = new byte[4096];
					long total = 0;
					int count;
					while ((count = inputStream.read(data)) != -1) {
						// Cancellation is checked once per 4096-byte read; the streams are closed
						// before returning.
						if (isCancelled()) {
							inputStream.close();
							output.close();
							return "cancelled";
						}
						total += count;
						// publishing the progress....
						if (lengthOfFile > 0) // only if total length is known
							publishProgress((int) (total * 100 / lengthOfFile));
						output.write(data, 0, count);
					}
					output.close();
					inputStream.close();
					return null;

				} else {
					// Server returned HTTP error code.
					result = "Server returned HTTP " + c.getResponseCode()
							+ " " + c.getResponseMessage();
				}

				return result;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;

		}
	}

	/**
	 * The archive must carry signatures and have this app's package name. Its signature array must
	 * then equal the installed one element by element, in order.
	 */
	private boolean matchesInstalledPackage(File file) {
		final PackageManager pm = getPackageManager();
		try {
			final PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			final PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * For example, densityDpi 320 over the default of 160 turns 200 dp into 400 px. Integer
	 * division truncates any fraction.
	 */
	private int dpToPx(int dp) {
		int dpi = getResources().getDisplayMetrics().densityDpi;
		return dp * dpi / DisplayMetrics.DENSITY_DEFAULT;
	}

}
