/*
 * Lists saved articles from the database as rows with a thumbnail, a title and a relative age, and
 * lets the user select several and delete them. onCreate must run before onCreateView, because
 * loadFavorites uses the DatabaseHelper and ImageLoader it creates. selectIcons and selectedStates
 * are parallel arrays in favorites order, shared with the package's listener classes along with
 * editing, deleteEnabled and deleteButton. Edit mode starts from the delete button, and a later
 * click there removes the selected articles by id and reloads.
 */
package cn.zenmelia.browser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.activity.BrowserActivity;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FavoriteFragment extends Fragment {
    private DatabaseHelper favoriteDatabase;
    private ArrayList<HashMap<String, String>> favorites;
    private LinearLayout contentLayout;
    private ImageLoader imageLoader;
    private ImageView[] selectIcons;
    private TextView selectAllButton;
    TextView deleteButton;
    /**
     * One flag per row in favorites order; it stays null until a load finds at least one article.
     */
    boolean[] selectedStates;
    /**
     * Set by enterEditMode and cleared by each rebuild; while true, tapping a row does not open
     * its article and select-all responds.
     */
    boolean editing = false;
    /**
     * Cleared when a load finds no articles, so the delete button ignores clicks until a later
     * load finds some.
     */
    boolean deleteEnabled = true;
    private final long HOUR_MILLIS = 3600000L;
    private final long DAY_MILLIS = 86400000L;
    /**
     * formatTime takes a month as 30 days (2,592,000,000 ms) and a year as 365 days
     * (31,536,000,000 ms).
     */
    private final long MONTH_MILLIS = 30L * DAY_MILLIS;
    private final long YEAR_MILLIS = 365L * DAY_MILLIS;

    public FavoriteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteDatabase = new DatabaseHelper(getActivity());
        imageLoader = new ImageLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.lyt_content);
        selectAllButton = (TextView) rootView.findViewById(R.id.tv_all);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(new FavoriteDeleteClickListener(this));
        selectAllButton.setOnClickListener(new FavoriteSelectAllClickListener(this));
        loadFavorites();
        return rootView;
    }

    /**
     * Works as a toggle: if every row is selected it clears them all and labels the button cancel,
     * otherwise it selects them all and labels it delete. For example, 2 of 4 selected becomes 4
     * of 4, and the next call gives 0.
     */
    final void toggleSelectAll() {
        if (isAllSelected()) {
            for (int i = 0; i < selectIcons.length; i++) {
                selectIcons[i].setImageResource(R.drawable.delete_unselected);
                selectedStates[i] = false;
            }
            deleteButton.setText(getResources().getText(R.string.cancel));
        } else {
            for (int i = 0; i < selectIcons.length; i++) {
                selectIcons[i].setImageResource(R.drawable.delete_selected);
                selectedStates[i] = true;
            }
            deleteButton.setText(getResources().getText(R.string.delete));
        }
    }

    /**
     * An empty array returns true, since no unselected entry is found.
     */
    private boolean isAllSelected() {
        for (int i = 0; i < selectedStates.length; i++) {
            if (!selectedStates[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the delete button's first click; the label becomes cancel because nothing is
     * selected yet.
     */
    final void enterEditMode() {
        editing = true;
        showCheckboxes();
        selectAllButton.setTextColor(getResources().getColor(R.color.button_enabled_textColor));
        deleteButton.setTextColor(getResources().getColor(R.color.button_enabled_textColor));
        deleteButton.setText(getResources().getText(R.string.cancel));
    }

    private void showCheckboxes() {
        for (int i = 0; i < selectIcons.length; i++) {
            selectIcons[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes each selected article by its "id" before reloading, because the indexes in
     * selectedStates only match the list read by the previous load. A reload that finds articles
     * rebuilds the rows and clears editing. The delete color then follows deleteEnabled as that
     * load set it.
     */
    final void deleteSelected() {
        for (int i = 0; i < selectedStates.length; i++) {
            if (selectedStates[i]) {
                favoriteDatabase.removeNews(favorites.get(i).get("id"));
            }
        }
        loadFavorites();
        selectAllButton.setTextColor(getResources().getColor(R.color.button_disabled_textColor));
        deleteButton.setTextColor(getResources().getColor(deleteEnabled ? R.color.button_enabled_textColor : R.color.button_disabled_textColor));
        deleteButton.setText(getResources().getText(R.string.delete));
    }

    /**
     * Clears the layout before reading, so stale rows never stay beside new ones.
     */
    private void loadFavorites() {
        contentLayout.removeAllViews();
        favorites = favoriteDatabase.getNews();
        // For a null or empty list no rows are built and deleteEnabled is cleared until a load
        // with rows sets it again.
        if (favorites == null || favorites.size() == 0) {
            deleteEnabled = false;
            selectAllButton.setTextColor(getResources().getColor(R.color.button_disabled_textColor));
            deleteButton.setTextColor(getResources().getColor(R.color.button_disabled_textColor));
            deleteButton.setText(getResources().getText(R.string.delete));
            return;
        }
        buildFavoriteList();
    }

    /**
     * Fresh arrays sized to the list drop any earlier selection, and each row's listeners capture
     * its index i and its article map.
     */
    private void buildFavoriteList() {
        selectIcons = new ImageView[favorites.size()];
        selectedStates = new boolean[favorites.size()];
        editing = false;
        deleteEnabled = true;
        for (int i = 0; i < favorites.size(); i++) {
            HashMap<String, String> article = favorites.get(i);
            // The divider is 1px high, inset 15dp on each side, and added only between rows.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            if (i > 0) {
                View lineView = new View(getActivity());
                lineView.setBackgroundColor(getResources().getColor(R.color.dv_news));
                contentLayout.addView(lineView, lineParams);
            }
            // The row is inflated with no parent, so these params decide its size.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_favorite, null);
            ImageView selectIcon = (ImageView) itemView.findViewById(R.id.img_select);
            selectIcon.setOnClickListener(new FavoriteItemSelectListener(this, i));
            selectIcons[i] = selectIcon;
            selectedStates[i] = false;
            ImageView imageView = (ImageView) itemView.findViewById(R.id.img_icon);
            TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
            TextView timeText = (TextView) itemView.findViewById(R.id.tv_time);
            imageLoader.display(article.get("thumb"), imageView);
            titleText.setText(article.get("title"));
            timeText.setText(formatTime(article.get("time")));
            itemView.setOnClickListener(new FavoriteItemOpenListener(this, article));
            contentLayout.addView(itemView, itemParams);
        }
    }

    /**
     * Turns a millisecond epoch string into an age, using the largest unit that fits and integer
     * division. For example, a difference of 7,200,000 ms gives "2" plus hours_ago, while
     * 90,000,000 ms passes one day and gives "1" plus days_ago. A time in the future gives a
     * negative difference and so the just_earlier text. Null gives an empty string, and
     * non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    private String formatTime(String timestamp) {
        if (timestamp == null) {
            return "";
        }
        long diff = Calendar.getInstance().getTimeInMillis() - Long.parseLong(timestamp);
        if (diff < HOUR_MILLIS) {
            return getResources().getString(R.string.just_earlier);
        }
        if (diff < DAY_MILLIS) {
            return String.valueOf(diff / HOUR_MILLIS) + getResources().getString(R.string.hours_ago);
        }
        if (diff < MONTH_MILLIS) {
            return String.valueOf(diff / DAY_MILLIS) + getResources().getString(R.string.days_ago);
        }
        if (diff < YEAR_MILLIS) {
            // Months use the 30-day unit, so 200 days gives 200/30 = 6.
            return String.valueOf(diff / MONTH_MILLIS) + getResources().getString(R.string.months_ago);
        }
        return String.valueOf(diff / YEAR_MILLIS) + getResources().getString(R.string.years_ago);
    }

    /**
     * Starts BrowserActivity with the URL in the "url" extra and slides it in from the right.
     */
    final void openUrl(String url) {
        startActivity(new Intent(getActivity(), BrowserActivity.class).putExtra("url", url));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.anim_no);
    }

    /**
     * Read by the item select listener after each toggle to choose between the delete and cancel
     * labels.
     */
    final boolean hasSelection() {
        for (int i = 0; i < selectedStates.length; i++) {
            if (selectedStates[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Integer math truncates: at 480 dpi, 15dp gives 45px, and at 240 dpi it gives 22px.
     */
    private int dpToPx(int dp) {
        return (getResources().getDisplayMetrics().densityDpi * dp) / DisplayMetrics.DENSITY_DEFAULT;
    }
}
