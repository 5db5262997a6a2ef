/*
 * Shows the saved bookmarks as rows in a LinearLayout and lets the user select several and delete
 * them. onCreate must run first, because loadBookmarks reads the DatabaseHelper it opens.
 * selectIcons and selectedStates are parallel arrays in bookmarks order, and the package's
 * listener classes read and write them along with editing, deleteEnabled and deleteButton. The
 * delete button reads cancel while nothing is selected and delete otherwise. A click in edit mode
 * removes the selected rows and reloads, and a reload that finds rows leaves edit mode.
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
import cn.zenmelia.browser.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkFragment extends Fragment {
    private DatabaseHelper bookmarkDatabase;
    private ArrayList<HashMap<String, String>> bookmarks;
    private LinearLayout contentLayout;
    private ImageView[] selectIcons;
    private TextView selectAllButton;
    TextView deleteButton;
    /**
     * One flag per row in bookmarks order; it stays null until a load finds at least one bookmark.
     */
    boolean[] selectedStates;
    /**
     * Set by enterEditMode and cleared by each rebuild; while true, tapping a row does not open
     * its URL and select-all responds.
     */
    boolean editing = false;
    /**
     * Cleared when a load finds no bookmarks, so the delete button ignores clicks until a later
     * load finds some.
     */
    boolean deleteEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookmarkDatabase = new DatabaseHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.lyt_content);
        selectAllButton = (TextView) rootView.findViewById(R.id.tv_all);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(new BookmarkDeleteClickListener(this));
        selectAllButton.setOnClickListener(new BookmarkSelectAllClickListener(this));
        loadBookmarks();
        return rootView;
    }

    /**
     * Works as a toggle: if every row is selected it clears them all and labels the button cancel,
     * otherwise it selects them all and labels it delete. For example, with 3 rows and 1 selected,
     * one call selects all 3 and a second call clears them.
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
     * Removes each selected bookmark by its "url" before reloading, because the indexes in
     * selectedStates only match the list read by the previous load. The delete button's color then
     * follows deleteEnabled as that reload left it.
     */
    final void deleteSelected() {
        for (int i = 0; i < selectedStates.length; i++) {
            if (selectedStates[i]) {
                bookmarkDatabase.removeFavorite(bookmarks.get(i).get("url"));
            }
        }
        loadBookmarks();
        selectAllButton.setTextColor(getResources().getColor(R.color.button_disabled_textColor));
        deleteButton.setTextColor(getResources().getColor(deleteEnabled ? R.color.button_enabled_textColor : R.color.button_disabled_textColor));
        deleteButton.setText(getResources().getText(R.string.delete));
    }

    /**
     * Clears the layout before reading, so rows from an earlier load are never kept beside new
     * ones.
     */
    private void loadBookmarks() {
        contentLayout.removeAllViews();
        bookmarks = bookmarkDatabase.getFavoriteList();
        // For a null or empty list no rows are built and deleteEnabled is cleared until a load
        // with rows sets it again.
        if (bookmarks == null || bookmarks.size() == 0) {
            deleteEnabled = false;
            selectAllButton.setTextColor(getResources().getColor(R.color.button_disabled_textColor));
            deleteButton.setTextColor(getResources().getColor(R.color.button_disabled_textColor));
            deleteButton.setText(getResources().getText(R.string.delete));
            return;
        }
        buildBookmarkList();
    }

    /**
     * Fresh arrays sized to the list drop any earlier selection, and each row's listeners capture
     * its index i and its map.
     */
    private void buildBookmarkList() {
        selectIcons = new ImageView[bookmarks.size()];
        selectedStates = new boolean[bookmarks.size()];
        editing = false;
        deleteEnabled = true;
        for (int i = 0; i < bookmarks.size(); i++) {
            HashMap<String, String> bookmark = bookmarks.get(i);
            // The divider is 1px high, inset 15dp on each side, and added only between rows.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineParams.setMargins(dpToPx(15), 0, dpToPx(15), 0);
            if (i > 0) {
                View lineView = new View(getActivity());
                lineView.setBackgroundColor(getResources().getColor(R.color.dv_news));
                contentLayout.addView(lineView, lineParams);
            }
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Inflated with no parent, so itemParams decide the row's size.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bookmark, null);
            ImageView selectIcon = (ImageView) itemView.findViewById(R.id.img_select);
            selectIcon.setOnClickListener(new BookmarkItemSelectListener(this, i));
            selectIcons[i] = selectIcon;
            selectedStates[i] = false;
            TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
            TextView urlText = (TextView) itemView.findViewById(R.id.tv_url);
            titleText.setText(bookmark.get("title"));
            urlText.setText(bookmark.get("url"));
            itemView.setOnClickListener(new BookmarkItemOpenListener(this, bookmark));
            contentLayout.addView(itemView, itemParams);
        }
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
     * Integer math truncates: at 480 dpi, 15dp gives 480*15/160 = 45px, and at 240 dpi it gives
     * 3600/160 = 22px.
     */
    private int dpToPx(int dp) {
        return (getResources().getDisplayMetrics().densityDpi * dp) / DisplayMetrics.DENSITY_DEFAULT;
    }
}
