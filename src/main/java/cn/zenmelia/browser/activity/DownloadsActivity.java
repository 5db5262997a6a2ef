/*
 * Lists finished downloads whose ids the app's database keeps, and lets the user mark and delete
 * them. For each id from DatabaseHelper the system DownloadManager is queried. Successful
 * downloads become rows, failed ones are removed from DownloadManager, and pending, running or
 * paused ones are not shown. checkIcons and selected are indexed by the id's position in
 * downloadIds, so slots for ids without a row stay null and false. Deleting removes marked ids
 * through the database and rebuilds the list.
 */
package cn.zenmelia.browser.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.util.AppConfig;

import java.io.File;

public class DownloadsActivity extends Activity {
	
	private LinearLayout listContainer;
	
	private TextView selectAllButton;
	
	TextView deleteButton;
	
	/**
	 * Ids as returned by the database; their positions are the indexes used by checkIcons,
	 * selected and the row listeners.
	 */
	private long[] downloadIds;
	
	private ImageView[] checkIcons;
	
	/**
	 * selected[i] is true when the row for downloadIds[i] is marked for deletion.
	 */
	boolean[] selected;
	
	boolean inSelectMode = false;
	
	/**
	 * Set false when the database holds no ids.
	 */
	boolean hasDownloads = true;
			
	private DatabaseHelper downloadStore;
	
	private DownloadManager downloadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// setStatusBarColor exists only from Lollipop (API 21) on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			    
			Window window = getWindow();
		    
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
			window.setStatusBarColor(getResources().getColor(R.color.main_panel));
		}
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_downloads);

		initViews();
				
		refreshList();
	}
	
	private void refreshList() {
		
		listContainer.removeAllViews();
		
		downloadIds = downloadStore.getDownloadIds();
		
		// With no ids both buttons are greyed and loadRows is skipped.
		if (downloadIds.length == 0) {
			
			hasDownloads = false;
			
			selectAllButton.setTextColor(getResources().getColor(R.color.button_disabled_textColor));
			
			deleteButton.setTextColor(getResources().getColor(R.color.button_disabled_textColor));
			
			deleteButton.setText(getResources().getText(R.string.delete));
		}
		else {

			loadRows();
		}
	}
	
	private void loadRows() {
		
		// Both arrays are sized for every id, including ids that get no row.
		checkIcons = new ImageView[downloadIds.length];
		
		selected = new boolean[downloadIds.length];
		
		// Each rebuild leaves select mode.
		inSelectMode = false;
		
		for (int i=0; i<downloadIds.length; i++) {
						
			long id = downloadIds[i];
			
			DownloadManager.Query query = new DownloadManager.Query();
			
			query.setFilterById(id);
			
			Cursor cursor = downloadManager.query(query);
			
			// An id DownloadManager no longer knows gives an empty cursor and no row.
			if (cursor.moveToFirst()) {
				
				// only finished downloads are listed, failed ones are dropped
				switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
	
					case DownloadManager.STATUS_FAILED:
							
						downloadManager.remove(id);

						break;
						
					case DownloadManager.STATUS_PAUSED:				
							
						break;
						
					case DownloadManager.STATUS_PENDING:
												
						break;
						
					case DownloadManager.STATUS_RUNNING:
								
						break;
						
					case DownloadManager.STATUS_SUCCESSFUL:
							
						addDownloadRow(i, id, cursor);
						
						break;
				}
			}
			
			// Closed for every id, whether or not a row was made.
			cursor.close();
		}
	}
	
	private void addDownloadRow(int index, long id, Cursor cursor) {
		
		String filename = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));

		int size = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
		
		String description = formatSize(size);
		
		LinearLayout.LayoutParams halfLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		
		// A one-pixel divider goes above each row except the row for the first id.
		if (index > 0) {
			
			View line = new View(this);
			
			line.setBackgroundColor(getResources().getColor(R.color.dv_news));
			
			listContainer.addView(line, halfLine);
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		View downloadItem = LayoutInflater.from(this).inflate(R.layout.item_download, null);

		ImageView checkIcon = (ImageView) downloadItem.findViewById(R.id.img_select);
		
		checkIcon.setOnClickListener(new DownloadSelectToggleListener(this, index));
		
		checkIcons[index] = checkIcon;
		
		selected[index] = false;
		
		TextView titleText = (TextView) downloadItem.findViewById(R.id.tv_title);
		
		TextView descriptionText = (TextView) downloadItem.findViewById(R.id.tv_url);

		RelativeLayout iconContainer = (RelativeLayout) downloadItem.findViewById(R.id.lyt_icon);
		
		TextView formatText = (TextView) downloadItem.findViewById(R.id.tv_file_format);
		
		// formatStyle[0] is a background resource and formatStyle[1] a color resource, both chosen
		// by AppConfig from the file name.
		int[] formatStyle = AppConfig.getFormatStyle(filename);
		
		iconContainer.setBackgroundResource(formatStyle[0]);
		
		formatText.setTextColor(getResources().getColor(formatStyle[1]));
	
		// For "/sdcard/Download/a.pdf" the title is "a.pdf" and the format "pdf". A name with no
		// dot shows the whole path as format, since lastIndexOf gives -1.
		titleText.setText(filename.substring(filename.lastIndexOf("/")+1));

		descriptionText.setText(description);
		
		formatText.setText(filename.substring(filename.lastIndexOf(".")+1));
						
		downloadItem.setOnClickListener(new DownloadItemOpenListener(this, filename));
		
		listContainer.addView(downloadItem, params);
	}
	
	/**
	 * Hands the file to whatever app handles the MIME type AppConfig gives for it;
	 * FLAG_ACTIVITY_NEW_TASK starts that app in a new task.
	 */
	final void openFile(String filename) {
	 	
		Intent intent = new Intent();
		
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
	    intent.setAction(Intent.ACTION_VIEW);
	    
	    String type = AppConfig.getMimeType(filename);
	 
	    intent.setDataAndType(Uri.fromFile(new File(filename)), type);
	    
	    startActivity(intent);
	}
	
	/**
	 * Divides by 1024 while above 1024, up to GB. 1536000 bytes gives 1500 KB, then 1.46 MB,
	 * printed as "1.46MB". Exactly 1024 stays "1024.00B" because the test is strict.
	 */
	private String formatSize(int size) {
		
		String unit = "B";
		
		double f = size;
		
		if (f > 1024) {
			
			f = f / 1024;
			
			unit = "KB";
		}
		
		if (f > 1024) {
			
			f = f / 1024;
			
			unit = "MB";
		}
		
		if (f > 1024) {
			
			f = f / 1024;
			
			unit = "GB";
		}
				
		return String.format("%.2f", f)+unit;
	}
	
	/**
	 * If every flag is set, all are cleared and the delete button reads cancel; otherwise all are
	 * set and it reads delete. Flags of ids without a row are set as well, though they have no
	 * icon.
	 */
	final void toggleSelectAll() {
	 	
		if (allSelected()) {

			for (int i=0; i<checkIcons.length; i++) {
				
				if (checkIcons[i] != null) checkIcons[i].setImageResource(R.drawable.delete_unselected);
				
				selected[i] = false;
			}
			
			deleteButton.setText(getResources().getText(R.string.cancel));
		}
	
		else {
			
			for (int i=0; i<checkIcons.length; i++) {
				
				if (checkIcons[i] != null) checkIcons[i].setImageResource(R.drawable.delete_selected);
				
				selected[i] = true;
			}
			
			deleteButton.setText(getResources().getText(R.string.delete));
		}
	}

	/**
	 * Also true for an empty array.
	 */
	private boolean allSelected() {
		
		boolean result = true;
		
		for (int i=0; i<selected.length; i++)
			if (!selected[i]) { result = false; break; }

		return result;
	}

	/**
	 * Does nothing when the database had no ids. The button reads cancel because nothing is marked
	 * yet.
	 */
	final void enterSelectMode() {
	 	
		if (downloadIds.length != 0) {
			
			inSelectMode = true;
	
			showCheckIcons();
						
			selectAllButton.setTextColor(getResources().getColor(R.color.button_enabled_textColor));
			
			deleteButton.setTextColor(getResources().getColor(R.color.button_enabled_textColor));
			
			deleteButton.setText(getResources().getText(R.string.cancel));
		}
	}
	
	private void showCheckIcons() {
		
		if (checkIcons.length == 0) return;
		
		// ids without a row (failed downloads) have no icon
		for (int i=0; i<checkIcons.length; i++)
			if (checkIcons[i] != null) checkIcons[i].setVisibility(View.VISIBLE);
	}

	/**
	 * Marked ids are removed through downloadStore, then the list is rebuilt from the ids left,
	 * which also leaves select mode, and the buttons are reset.
	 */
	final void deleteSelected() {
		
		for (int i=0; i<selected.length; i++)
			if (selected[i])
				downloadStore.removeDownload(downloadIds[i]);
		
		refreshList();
		
		selectAllButton.setTextColor(getResources().getColor(R.color.button_disabled_textColor));
		
		deleteButton.setTextColor(getResources().getColor(R.color.button_enabled_textColor));
		
		deleteButton.setText(getResources().getText(R.string.delete));
	}

	/**
	 * True as soon as one flag is set.
	 */
	final boolean hasSelection() {
	 		
		boolean result = false;
		
		for (int i=0; i<selected.length; i++)
			if (selected[i]) {
				
				result = true;
				
				break;
			}
		
		return result;
	}
	
	private int dpToPx(int dp) {
		
		return (dp*getResources().getDisplayMetrics().densityDpi)/DisplayMetrics.DENSITY_DEFAULT;
	}
	
	private void initViews() {
	 
		// Must run before refreshList, which uses downloadManager, downloadStore and
		// listContainer.
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		
		downloadStore = new DatabaseHelper(this);
		
		listContainer = (LinearLayout) findViewById(R.id.lyt_content);
		
		selectAllButton = (TextView) findViewById(R.id.tv_all);
		
		deleteButton = (TextView) findViewById(R.id.tv_delete);
		
		deleteButton.setOnClickListener(new DownloadEditModeListener(this));
		
		selectAllButton.setOnClickListener(new DownloadSelectAllListener(this));

		findViewById(R.id.lyt_back).setOnClickListener(new DownloadBackListener(this));
	}

	@Override
	public void onBackPressed() {
		
		closeActivity();
	}
	
	final void closeActivity() {
	 	
		finish();
		
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}
