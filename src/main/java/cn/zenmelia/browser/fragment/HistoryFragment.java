/*
 * Shows browsing history grouped into one section per calendar day, newest day first. onCreate
 * makes the database helper and the two lists, and onCreateView inflates the layout and calls
 * loadHistory. loadHistory trims the store, reads the oldest timestamp and has loadDays walk
 * backwards one day at a time until that timestamp has been loaded. Each day with entries becomes
 * a section whose arrow and content layout go into arrowViews and dayLayouts at the same index.
 * The clear button opens a yes/no dialog whose listeners read historyDb and contentLayout
 * directly.
 */
package cn.zenmelia.browser.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.activity.BrowserActivity;
import cn.zenmelia.browser.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class HistoryFragment extends Fragment {

	/**
	 * Parallel to dayLayouts: the arrow at index j belongs to the day content at index j, and j is
	 * the index its toggle listener receives.
	 */
	ArrayList<ImageView> arrowViews;
	ArrayList<LinearLayout> dayLayouts;
	/**
	 * Parent of every day section; ConfirmDeleteListener empties it after clearing the database.
	 */
	LinearLayout contentLayout;
	DatabaseHelper historyDb;

	/**
	 * Times are in milliseconds; a dayEnd of zero tells loadDays to start its window at the
	 * current time.
	 */
	private long earliestTime = 0, oldestLoadedTime = 0, dayEnd = 0, dayStart = 0;
	/**
	 * 24 h × 60 min × 60 s × 1000 ms.
	 */
	private final long dayMillis = 86400000;
	/**
	 * Counts sections added during one load, so only the first (newest) section is opened.
	 */
	private int dayCount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		historyDb = new DatabaseHelper(getActivity());
		arrowViews = new ArrayList<ImageView>();
		dayLayouts = new ArrayList<LinearLayout>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_history, container, false);
		ScrollView scrollView = (ScrollView) mainView.findViewById(R.id.scroll);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		contentLayout = (LinearLayout)mainView.findViewById(R.id.lyt_content);
		mainView.findViewById(R.id.tv_clear).setOnClickListener(new ClearButtonListener(this));
		
		loadHistory();
		return mainView;
	}
	final void showClearConfirm(){
		Dialog dlg = new Dialog(getActivity());
		// requestFeature has to run before setContentView, or Android throws.
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dialog_yes_no);
		((TextView) dlg.findViewById(R.id.tv_msg)).setText(getResources().getString(R.string.delete_all_history));
		dlg.findViewById(R.id.tv_yes).setOnClickListener(new ConfirmDeleteListener(this, dlg));
		dlg.findViewById(R.id.tv_no).setOnClickListener(new CancelDeleteListener(this, dlg));
		dlg.show();
	}
	private void loadHistory(){
		
		// A view built again starts from now with no sections.
		oldestLoadedTime = 0;
		dayEnd = 0;
		arrowViews.clear();
		dayLayouts.clear();
		// Trimming happens before the oldest time is read, so the backwards walk aims at a
		// timestamp that still exists.
		historyDb.trimHistory();
		earliestTime = historyDb.getOldestHistoryTime();
		// A non-positive oldest time builds no sections and leaves the layout empty.
		if(earliestTime > 0){
			loadDays();
			// Reset so the next load again opens its newest section.
			dayCount=0;
		}
	}
	private void loadDays(){
		ArrayList<HashMap<String, String>> dayHistory;
		if(dayEnd == 0){
			dayEnd = Calendar.getInstance().getTimeInMillis();
		}
		Calendar dayStartCal = Calendar.getInstance();
		// Midnight of today. Calendar.set leaves MILLISECOND untouched, so dayStart may lie up to
		// 999 ms past midnight.
		dayStartCal.set(dayStartCal.get(Calendar.YEAR), dayStartCal.get(Calendar.MONTH), dayStartCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		dayStart = dayStartCal.getTimeInMillis();

		// Stops only when the last entry of some loaded day equals earliestTime exactly, so the
		// last list element is taken as that day's oldest. Windows run [today's midnight, now],
		// then [midnight − 86400000, midnight], and so on. Empty days are stepped over without a
		// section.
		while(earliestTime != oldestLoadedTime){
			dayHistory = historyDb.getHistoryBetween(dayStart, dayEnd);
			if(dayHistory != null && dayHistory.size() > 0){
				oldestLoadedTime = Long.parseLong(dayHistory.get(dayHistory.size() - 1).get("time"));
				addDaySection(dayHistory, dayStart, dayEnd);
			}
			dayEnd = dayStart;
			dayStart = dayEnd - dayMillis;
		}
		// Bound after every section exists, so each listener index matches its final position in
		// both lists.
		bindDayToggles();
	}
	private void bindDayToggles(){
		
		for(int j=0;j< arrowViews.size();j++){
			arrowViews.get(j).setOnClickListener(new SectionToggleListener(this, j));
		}
	}
	private void addDaySection(ArrayList<HashMap<String, String>> historyList, long start, long end){
		// Each section gets a day label, an arrow and a content layout that receives one row plus
		// a divider per entry.
		View dayView = LayoutInflater.from(getActivity()).inflate(R.layout.lyt_day_content, null);
		((TextView) dayView.findViewById(R.id.tv_day)).setText(formatDay(start, end));
		ImageView arrow = (ImageView) dayView.findViewById(R.id.img_show_hide);
		LinearLayout contentLyt = (LinearLayout) dayView.findViewById(R.id.lyt_day_content);
		for(int i = 0; i<historyList.size(); i++){
			final HashMap<String, String> item = historyList.get(i);
			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_day_history, null);
			ImageView favoriteIcon = (ImageView) itemView.findViewById(R.id.img_favorite);
			TextView urlText = (TextView) itemView.findViewById(R.id.tv_url);
			if(historyDb.isFavorite(item.get("url"))){
				favoriteIcon.setImageResource(R.drawable.history_favorite_enabled);
			}else{
				favoriteIcon.setImageResource(R.drawable.save_disabled);
			}
			urlText.setText(item.get("url"));
			itemView.setOnClickListener(new OpenLinkClickListener(this, item));
			// Rows are 70 dp high, converted to pixels for the current screen.
			contentLyt.addView(itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(70)));
			View divider = new View(getActivity());
			divider.setBackgroundColor(getResources().getColor(R.color.divider));
			// Divider is one pixel high regardless of density.
			contentLyt.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		}
		// Only the first section is forced open with a down arrow; the rest keep the layout's
		// initial state.
		if(dayCount == 0){
			contentLyt.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.arrow_down);
		}
		dayCount++;
		contentLayout.addView(dayView);
		// Both lists grow together, so the arrow and its content share one index.
		arrowViews.add(arrow);
		dayLayouts.add(contentLyt);
	}
	/**
	 * Opens the URL in BrowserActivity through the "url" extra, then replaces the default
	 * transition with a slide in from the right.
	 */
	void openUrl(String url){
		startActivity(new Intent(getActivity(), BrowserActivity.class).putExtra("url", url));
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.anim_no);
	}
	
	private String formatDay(long dayStartMillis, long dayEndMillis){
		Calendar cal = Calendar.getInstance();
		// The middle of the window always lies inside the day, even for today's window, which ends
		// at the current time rather than at midnight.
		cal.setTimeInMillis((dayStartMillis + dayEndMillis)/2);
		String day = cal.get(Calendar.YEAR) + ".";
		// Calendar.MONTH counts from 0, so 1 is added; the label reads year.month.day without zero
		// padding.
		day += "" + (cal.get(Calendar.MONTH) + 1) + ".";
		day += "" + cal.get(Calendar.DAY_OF_MONTH);
		return day;
	}
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Scales by densityDpi / 160; for example, 70 dp at 480 dpi gives 70 × 480 / 160 = 210 px,
		// with integer division dropping any fraction.
		return (dp * displayMetrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
	}

}
