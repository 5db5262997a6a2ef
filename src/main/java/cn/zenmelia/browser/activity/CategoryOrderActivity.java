/*
 * Lets the user pick news categories for one gender, then saves the choice and reorders the shared
 * home list to match. initViews reads the stored gender and the comma-joined ids, which go into
 * that gender's pick list. catItems is rebuilt from AppConfig.homeList, sorted and drawn as rows
 * of three tiles. Tapping a tile toggles its id and redraws the grid. Saving writes both
 * preferences and rebuilds homeList as its first entry, then the picks in pick order, then the
 * rest.
 */
package cn.zenmelia.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryOrderActivity extends Activity {
	
	private RelativeLayout buttonContainer;
	
	private LinearLayout categoryContainer, categoryItemsContainer;
	
	private TextView boyText, girlText, okButton;
	
	private ImageView boyImage, girlImage;
	
	/**
	 * Picked category ids per gender, in the order they were picked; only the list for the current
	 * gender is read or changed.
	 */
	private ArrayList<String> boyCatIds, girlCatIds;
	
	/**
	 * Clones of the home list entries after the first, each with a "status" of "1" (picked) or
	 * "0"; a tile's position here is the index its click listener gets.
	 */
	private ArrayList<HashMap<String, String>> catItems;
	
	private ImageLoader imageLoader;
	
	private ScrollView scrollView;
	
	/**
	 * 0 selects the boy list, sort key and images; any other value selects the girl ones.
	 */
	int gender;
	
	private String lastSelectedIds, initialIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cat_order);
		
		initViews();
		
		refreshView();
	}
	
	/**
	 * Needs initViews to have run first. Ids are parsed before buildCatItems because each item's
	 * status comes from the pick list.
	 */
	private void refreshView() {
	 	
		updateGenderViews();
		
		parsePreferredIds();
		
		buildCatItems();
		
		AppConfig.sortByKey(catItems, gender == 0 ? "boy" : "girl");
		
		categoryContainer.setVisibility(View.VISIBLE);
		
		buttonContainer.setVisibility(View.VISIBLE);
		
		renderCatItems();
	}
	
	/**
	 * Appends to the list, so a second call would add the ids again; among the shown methods only
	 * refreshView calls it.
	 */
	private void parsePreferredIds() {
		
		String[] ids = preferredCatIds.split(",");

		ArrayList<String> catIds = gender == 0 ? boyCatIds : girlCatIds;
		
		// An empty stored string splits into one empty id, which is not a pick.
		for (int i=0; i<ids.length; i++)
			if (ids[i].length() > 0) catIds.add(ids[i]);
	}
	
	/**
	 * Index 0 of the home list is skipped; it is kept first when saving. Entries are cloned so the
	 * added status key and later removals leave AppConfig.homeList untouched.
	 */
	private void buildCatItems() {
	 	
		catItems = new ArrayList<HashMap<String, String>> ();
		
		ArrayList<String> prefIds = gender == 0 ? boyCatIds : girlCatIds;
		
		for (int i=1; i<AppConfig.homeList.size(); i++) {
			
			HashMap<String, String> item = (HashMap<String, String>) AppConfig.homeList.get(i).clone();
			
			item.put("status", prefIds.contains(item.get("catid")) ? "1" : "0");
			
			catItems.add(item);
		}
	}
	
	private String preferredCatIds;
	
	final void showWithAnimation() {
		
		categoryContainer.setVisibility(View.VISIBLE);
		
		buttonContainer.setVisibility(View.VISIBLE);

		// Both containers start one own height below their place (fromY 1 relative to self) and
		// slide up into it.
		Animation animation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(AppConfig.animDuration);
		categoryContainer.startAnimation(animation);
		
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(AppConfig.animDuration);
		buttonContainer.startAnimation(animation);

		// Rebuilds the tiles so their status flags match the pick list of the current gender.
		scrollToTopAndRefresh();
	}
	
	private void scrollToTopAndRefresh() {
		
		scrollView.scrollTo(0, 0);
		
		updateGenderViews();
		
		reloadCatItems();
	}
	
	private void updateGenderViews() {
			
		if (gender == 0) {
			
			boyImage.setImageResource(R.drawable.boy_selected);

			girlImage.setImageResource(R.drawable.girl);
			
			boyText.setTextColor(getResources().getColor(R.color.gender_selected_textColor));
			
			girlText.setTextColor(getResources().getColor(R.color.gender_textColor));
		}
		else {
			
			boyImage.setImageResource(R.drawable.boy);
			
			girlImage.setImageResource(R.drawable.girl_selected);
			
			boyText.setTextColor(getResources().getColor(R.color.gender_textColor));
			
			girlText.setTextColor(getResources().getColor(R.color.gender_selected_textColor));
		}
	}
	
	private void reloadCatItems() {
		
		buildCatItems();
		
		AppConfig.sortByKey(catItems, gender == 0 ? "boy" : "girl");

		renderCatItems();
	}
	
	private void renderCatItems() {
		
		categoryItemsContainer.removeAllViews();
		
		int index; View catItem = null;
		
		ImageView thumbIcon, selectionIcon;
		
		String resName;
		
		TextView name;
		
		HashMap<String, String> cat;
		
		for (index=0; index<catItems.size(); index++) {
			
			cat = catItems.get(index);
			
			// each inflated row holds three categories
			if ((index % 3) == 0) {

				catItem = LayoutInflater.from(this).inflate(R.layout.item_cat_selection, null);
				
				categoryItemsContainer.addView(catItem);
			}
			
			// Slot views are found by name from index%3. Index 4 sits in the second row, inflated
			// at index 3, and uses img_icon_1, img_selection_1, tv_name_1 and lyt_cat_1.
			resName = "img_icon_"+(index%3);
			
			thumbIcon = (ImageView) catItem.findViewById(getResources().getIdentifier(resName, "id", getPackageName()));

			resName = "img_selection_"+(index%3);
			
			selectionIcon = (ImageView) catItem.findViewById(getResources().getIdentifier(resName, "id", getPackageName()));
			
			resName = "tv_name_"+(index%3);
			
			name = (TextView) catItem.findViewById(getResources().getIdentifier(resName, "id", getPackageName()));
			
			resName = "lyt_cat_"+(index%3);
			
			// Only filled slots are made visible, so a last row with one or two categories shows
			// just those.
			catItem.findViewById(getResources().getIdentifier(resName, "id", getPackageName())).setVisibility(View.VISIBLE);
			
			name.setText(cat.get("title"));
			
			resName = "cat_"+cat.get("catid");
			
			// getIdentifier returns 0 when no bundled drawable named cat_<catid> exists; the thumb
			// URL is then loaded through imageLoader instead.
			int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
			
			if (resId != 0)
				thumbIcon.setImageResource(resId);
			else
				imageLoader.display(cat.get("thumb"), thumbIcon);
			
			name.setTextColor(getResources().getColor(cat.get("status").equals("0") ? R.color.cat_textColor : R.color.cat_selected_textColor));
			
			selectionIcon.setVisibility(cat.get("status").equals("0") ? View.INVISIBLE : View.VISIBLE);
			
			// The listener gets the catItems index, which toggleCategory takes as its position.
			catItem.findViewById(getResources().getIdentifier("lyt_cat_"+(index%3), "id", getPackageName()))
			.setOnClickListener(new CategoryOrderItemClickListener(this, index));
		}
		
		// The OK button looks enabled only with four or more picks, the same test onBackPressed
		// uses.
		updateOkButton(gender == 0 ? boyCatIds.size() > 3 : girlCatIds.size() > 3);
	}
		
	private void updateOkButton(boolean enabled) {
		
		if (enabled) {
				
			okButton.setTextColor(getResources().getColor(R.color.text_w));

			okButton.setBackgroundResource(R.drawable.shape_button_welcome);
		}
		else {
			
			okButton.setTextColor(getResources().getColor(R.color.text_wg));
			
			okButton.setBackgroundResource(R.drawable.shape_button_welcome_disable);
		}
	}
	
	/**
	 * If the gender and joined ids equal the stored ones, nothing is written. Otherwise both are
	 * saved, homeList is rebuilt and MainActivity.restartRequested is set before closing.
	 */
	final void saveAndExit() {
		
		String prefIds = joinSelectedIds();
		
		if (gender == getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("Gender", 0) && prefIds.equals(preferredCatIds))
			closeActivity();
		else {
			
			getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("Gender", gender).commit();
			
			getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PreferredCatIds", prefIds).commit();
						
			// Example: picks ["5","2"] with catItems in order 2,3,5,7 give homeList = first entry,
			// 5, 2, 3, 7. extractSelectedItems must run before addAll(catItems) because it removes
			// the picked items from catItems.
			HashMap<String, String> home = AppConfig.homeList.get(0);
			
			AppConfig.homeList.clear();
						
			AppConfig.homeList.add(home);

			AppConfig.homeList.addAll(extractSelectedItems());
			
			AppConfig.homeList.addAll(catItems);
														
			MainActivity.restartRequested = true;
			
			closeActivity();
		}
	}
	
	/**
	 * Walks the picks in pick order and moves each matching item out of catItems. The result
	 * follows pick order and catItems keeps only unpicked items. An id with no matching item is
	 * skipped, and break stops at the first match.
	 */
	private ArrayList<HashMap<String, String>> extractSelectedItems() {
	 	
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>> ();
		
		ArrayList<String> prefIds = gender == 0 ? boyCatIds : girlCatIds;
		
		for (int j=0; j<prefIds.size(); j++)
			for (int i=0; i<catItems.size(); i++) {
			
				if (prefIds.get(j).equals(catItems.get(i).get("catid"))) {
					
					list.add(catItems.remove(i));
					
					break;
				}
			}
		
		return list;
	}
	
	/**
	 * Integer math: 45 dp at 480 dpi gives 45*480/160 = 135 px; any fraction is dropped.
	 */
	private int dpToPx(int dp) {
		
		return (dp*getResources().getDisplayMetrics().densityDpi)/DisplayMetrics.DENSITY_DEFAULT;
	}

	private void initViews() {
		
		// Gender defaults to 0 and the id string to empty when nothing is stored yet.
		gender = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("Gender", 0);
		
		preferredCatIds = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("PreferredCatIds", "");
	
		imageLoader = new ImageLoader(this);
		
		boyCatIds = new ArrayList<String> ();
		
		girlCatIds = new ArrayList<String> ();
		
		 scrollView = (ScrollView) findViewById(R.id.scroll);
		
		categoryContainer = (LinearLayout) findViewById(R.id.lyt_cats);
		
		categoryItemsContainer = (LinearLayout) findViewById(R.id.lyt_cat_items);
				
		buttonContainer = (RelativeLayout) findViewById(R.id.lyt_btn);
		
		boyImage = (ImageView) findViewById(R.id.img_boy);
		
		girlImage = (ImageView) findViewById(R.id.img_girl);
		
		boyText = (TextView) findViewById(R.id.tv_boy);
		
		girlText = (TextView) findViewById(R.id.tv_girl);
		
		okButton = (TextView) findViewById(R.id.tv_ok);
		
		findViewById(R.id.lyt_boy).setOnClickListener(new CategoryOrderBoyListener(this));
				
		findViewById(R.id.lyt_girl).setOnClickListener(new CategoryOrderGirlListener(this));
		
		okButton.setOnClickListener(new CategoryOrderSaveListener(this));
	}

	@Override
	public void onBackPressed() {
		
		// Back is ignored until more than three categories are picked; then it saves and closes.
		if ((gender == 0 ? boyCatIds.size() > 3 : girlCatIds.size() > 3))
		saveAndExit();
	}

	/**
	 * Example: ["5","2"] gives "5,2"; an empty list gives "", which parsePreferredIds reads back
	 * as no picks.
	 */
	private String joinSelectedIds() {
		 	
		ArrayList<String> prefIds = gender == 0 ? boyCatIds : girlCatIds;
		
		String ids = "";
		
		for (int i=0; i<prefIds.size(); i++) {
			
			if (i>0)
				ids +=","+prefIds.get(i);
			else
				ids += prefIds.get(i);
		}
		
		return ids;
	}
	
	/**
	 * Same clones as buildCatItems, in home list order, but every status is "0".
	 */
	private ArrayList<HashMap<String, String>> copyUnselectedItems() {
	 	
		ArrayList<HashMap<String, String>> unselectedItems = new ArrayList<HashMap<String, String>> ();
		
		HashMap<String, String> catItem;

		for (int i=1; i<AppConfig.homeList.size(); i++) {
			
			catItem = (HashMap<String, String>) AppConfig.homeList.get(i).clone();
			
			catItem.put("status", "0");
			
			unselectedItems.add(catItem);
		}
		
		return unselectedItems;
	}
	
	/**
	 * A picked tile is unpicked; otherwise its id is appended, so pick order is tap order. The
	 * whole grid is then redrawn.
	 */
	final void toggleCategory(int position) {
		
		boolean removed = removeCategoryIfSelected(position);
		
		if (!removed) {
			
			ArrayList<String> prefCatIds = gender == 0 ? boyCatIds : girlCatIds;
			
			prefCatIds.add(catItems.get(position).get("catid"));
			
			catItems.get(position).put("status", "1");
		}
		
		renderCatItems();
	}
	
	/**
	 * Returns true if the tile's id was in the pick list and has been taken out, with its status
	 * set back to "0".
	 */
	private boolean removeCategoryIfSelected(int position) {
	 	
		boolean result = false;
		
		ArrayList<String> prefCatIds = gender == 0 ? boyCatIds : girlCatIds;

		for (int i=0; i<prefCatIds.size(); i++)
			if (catItems.get(position).get("catid").equals(prefCatIds.get(i))) {
				
				prefCatIds.remove(i);
				
				catItems.get(position).put("status", "0");
				
				result = true;

				break;
			}
		
		return result;
	}
	
	/**
	 * overridePendingTransition must follow finish to take effect: no enter animation, and this
	 * screen slides out to the right.
	 */
	private void closeActivity() {
	 	
		finish();
		
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}
