/*
 * Shows a grid of link tiles, four per row, and lets the user add, retitle and delete saved links.
 * onCreateView wires the views and calls loadLinks, which either calls buildLinkList or starts a
 * background fetch. buildLinkList fills the shared links list, and layoutRows turns that list into
 * rows through createRow. Adding and retitling go through the add panel and saveLink, and deleting
 * goes through removeLink; each writes the database before it changes links and redraws. Tile
 * listeners get the row's start offset and the tile's position, and these add up to the tile's
 * index in links because rows are cut from that list in order.
 */
package cn.zenmelia.browser.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.activity.MainActivity;
import cn.zenmelia.browser.cache.AppCacheManager;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.data.JsonParser;
import cn.zenmelia.browser.data.TextLoader;
import cn.zenmelia.browser.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of links shown four per row. The list is built in a fixed order: entries from
 * AppConfig.bestLinks, then favorites from the database, then one trailing "add" tile.
 */
public class BestLinksFragment extends Fragment implements OnClickListener {
	/**
	 * Host activity, cast in onCreate; URL opening and the QR scanner are routed through it.
	 */
	MainActivity activity;
	AppCacheManager cacheManager;
	TextLoader textLoader;
    JsonParser jsonParser; 
    private ImageLoader imageLoader;
    private LinearLayout linksContainer, addPanel;
	private RelativeLayout addPanelBackground, deletePanel;
	private EditText urlInput, titleInput;
	/**
	 * Delete icons of database tiles from the latest layout, rebuilt on every layoutRows call, so
	 * showDeleteIcons only reaches tiles that are currently shown.
	 */
	private ArrayList<ImageView> deleteIcons;
    /**
     * Tiles in display order; null until buildLinkList runs, with the add tile kept as the last
     * element.
     */
    ArrayList<HashMap<String, String>> links;
    int bestLinksCount;
    /**
     * Read by createRow while it lays out tiles; cleared when the finish-delete button is pressed.
     */
    boolean deleteMode;

    // Lets the row listeners remove a link.
    static void removeLinkAt(BestLinksFragment fragment, int index) {
    	// The index passed on is a position in links, not a position within a row.
    	fragment.removeLink(index);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a MainActivity; any other host throws
		// ClassCastException here.
		activity = (MainActivity) getActivity();
		textLoader = new TextLoader();
		jsonParser = new JsonParser();
        imageLoader = new ImageLoader(getActivity());
		// Shared cache instance; loadLinks reads its "elan" entry when AppConfig.bestLinks is
		// empty.
		cacheManager = AppCacheManager.getInstance(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_best_links, container, false);
    	
	    // The status bar spacer is made visible only on Lollipop and later; on older versions it
	    // keeps the visibility set in the layout.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	view.findViewById(R.id.view_statusbar).setVisibility(View.VISIBLE);
	    }        
	    
	    ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll);
	    scrollView.setHorizontalScrollBarEnabled(false);
	    scrollView.setVerticalScrollBarEnabled(false);
	    
	    linksContainer = (LinearLayout) view.findViewById(R.id.lyt_links);
	    addPanelBackground = (RelativeLayout) view.findViewById(R.id.lyt_add_bg);
	    addPanel = (LinearLayout) view.findViewById(R.id.lyt_add);
	    urlInput = (EditText) view.findViewById(R.id.et_url);
	    titleInput = (EditText) view.findViewById(R.id.et_title);
	    deletePanel = (RelativeLayout) view.findViewById(R.id.lyt_finish_delete);
	    view.findViewById(R.id.tv_confirm).setOnClickListener(this);
	    view.findViewById(R.id.tv_cancel).setOnClickListener(this);
	    view.findViewById(R.id.tv_finish_delete).setOnClickListener(this);
	    view.findViewById(R.id.tv_keyword).setOnClickListener(this);
	    view.findViewById(R.id.img_search).setOnClickListener(this);
	    view.findViewById(R.id.img_qr_scan).setOnClickListener(this);
	    addPanelBackground.setOnTouchListener(new SlideOutTouchListener(this));
	    
        // Must run after linksContainer is looked up, because a config or cache hit goes straight
        // on to layoutRows, which clears and fills that container.
        loadLinks();
	    
        return view;
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.tv_cancel:
    		hideAddPanel();
    		break;
    	case R.id.tv_confirm:
    		saveLink();
    		break;
    	// The search icon and the keyword text both call openUrl with an empty string.
    	case R.id.img_search:
    		openUrl("");
    		break;
    	case R.id.tv_keyword:
    		openUrl("");
    		break;
    	case R.id.img_qr_scan:
    		openQrScanner();
    		break;
    	case R.id.tv_finish_delete:
    		// The flag is cleared before the relayout so that createRow leaves the delete icons
    		// hidden.
    		deleteMode = false;
    		layoutRows();
    		hideDeletePanel();
    		break;
    	default:
    		break;
    	}		
	}
 
    public void openUrl(String url) {
    	activity.openUrl(url);
    }

    private void openQrScanner() {
    	activity.showQrScanner();
    }
    
    /**
     * Tries the in-memory AppConfig.bestLinks first, then the cached "elan" text parsed into that
     * list, and fetches remotely on a background thread only when both give nothing.
     */
    private void loadLinks() {
    	if (AppConfig.bestLinks != null && AppConfig.bestLinks.size() > 0) {
    		buildLinkList();
    	} else {    		
            String feedCache = cacheManager.get("elan");
            if (feedCache != null) {
            	// The list is checked again after parsing, because parsing the cached text is what
            	// can fill AppConfig.bestLinks.
            	jsonParser.parseWelcome(feedCache);
                if (AppConfig.bestLinks != null && AppConfig.bestLinks.size() > 0) {
                	buildLinkList();
                } else {
                	fetchRemoteLinks();
                }           	
            } else {
            	fetchRemoteLinks();
            }
    	}
    }

    private void fetchRemoteLinks() {
    	AdsResultHandler handler = new AdsResultHandler(this);
    	new AdsFetchThread(this, handler).start();
    }
    
    final void buildLinkList() {
    	// Each call starts a fresh list, so in-memory changes are dropped and the database
    	// favorites are read again.
    	links = new ArrayList<>();
		if (AppConfig.bestLinks != null) {
			links.addAll(AppConfig.bestLinks);
		}
		
		DatabaseHelper database = new DatabaseHelper(getActivity());
		links.addAll(database.getFavorites());
		
		// The add tile has only a type and a title; createRow gives it the add icon because its
		// type matches neither of the other two branches.
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "add");
		map.put("title", getResources().getString(R.string.add_link));
		links.add(map);
				
		layoutRows();
    }
    
    private void layoutRows() {
		// With links null or empty it returns before removeAllViews, so rows drawn earlier stay on
		// screen.
		if (links == null || links.size() == 0) return;
		
		deleteIcons = new ArrayList<>();
		
		linksContainer.removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		int count = links.size();
		int offset = 0;
		
	    // Full rows: offset advances by four while at least four entries remain. With 10 links,
	    // rows start at 0 and 4, and the loop stops at offset 8 because 8 + 3 = 11 is not below
	    // 10.
	    for (; offset + 3 < count; offset += 4) {
	    	ArrayList<HashMap<String, String>> list = new ArrayList<>();
	    	for (int i = 0; i < 4; i++) {
	    		list.add(links.get(offset + i));
	    	}
	    	View row = createRow(offset, list);	
		    linksContainer.addView(row, params);
	    }

	    // The remainder row takes the last count % 4 entries in order. With 10 links that is
	    // indexes 8 and 9, and offset is already 8, the index of the row's first entry.
	    if (count % 4 > 0) {
	    	ArrayList<HashMap<String, String>> list = new ArrayList<>();
	    	for (int i = count % 4; i > 0; i--) {
	    		list.add(links.get(count - i));
			}
	    	View row = createRow(offset, list);
			linksContainer.addView(row, params);
		}
    }
    
    private View createRow(int start, ArrayList<HashMap<String, String>> list) {
    	LayoutInflater inflater = LayoutInflater.from(getActivity());
    	// Inflated without a parent; layoutRows adds it with match-parent width and wrap-content
    	// height.
    	View row = inflater.inflate(R.layout.item_best_links_lyt4, null);
    	
    	for (int i = 0; i < list.size(); i++) {
    		HashMap<String, String> bookmark = list.get(i);  
        	
        	// Views are found by name with the tile position appended, so the row layout must
        	// define lyt_link_, tv_item_, img_icon_ and img_delete_ ids for positions 0 to 3; a
        	// row list never holds more than four entries.
        	int rowId = getResources().getIdentifier("lyt_link_" + i, "id", getActivity().getPackageName());
        	RelativeLayout rowBackground = (RelativeLayout) row.findViewById(rowId);
        	int textId = getResources().getIdentifier("tv_item_" + i, "id", getActivity().getPackageName());
        	TextView title = (TextView) row.findViewById(textId);
        	
        	// Every entry needs a title value; when the title is empty, the tile shows the url
        	// instead.
        	if (bookmark.get("title").length() > 0) {
        		title.setText(bookmark.get("title"));
        	} else {
        		title.setText(bookmark.get("url"));
        	}
        	int imageId = getResources().getIdentifier("img_icon_" + i, "id", getActivity().getPackageName());
        	ImageView icon = (ImageView) row.findViewById(imageId);
        	int deleteViewId = getResources().getIdentifier("img_delete_" + i, "id", getActivity().getPackageName());
        	ImageView deleteView = (ImageView) row.findViewById(deleteViewId);
        	
        	// Only entries of type "cn/zenmelia/browser/db" get a delete icon and can show it in
        	// delete mode. "web" entries load their icon from "pic", and anything else gets the
        	// add icon.
        	if (bookmark.get("type").equals("web")) {
        		imageLoader.display(bookmark.get("pic"), icon);
        	} else if (bookmark.get("type").equals("cn/zenmelia/browser/db")) {
        	    icon.setImageResource(R.drawable.links_db);
        	    if (deleteMode) {
        	    	deleteView.setVisibility(View.VISIBLE);
        	    }
        	    deleteIcons.add(deleteView);
        	} else {
        		icon.setImageResource(R.drawable.add_link);
        	}
        	
	        // Each tile gets all three listeners whatever its type; start plus i is the tile's
	        // index in links.
	        deleteView.setOnClickListener(new SiteOffsetClickListener(this, start, i));
	        rowBackground.setOnLongClickListener(new SiteOffsetLongPressListener(this, start, i));
	        rowBackground.setOnClickListener(new BestLinkClickListener(this, bookmark));
    	}
    	
    	return row;
    }
    
    final void showDeletePanel() {
		Animation slideInFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		// The panel slides up from one height of its own below its place, over 100 ms, as it
		// becomes visible.
		slideInFromBottom.setDuration(100);
		deletePanel.setAnimation(slideInFromBottom);
    	deletePanel.setVisibility(View.VISIBLE);
    }
    
    private void hideDeletePanel() {
		Animation slideOutDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		slideOutDown.setDuration(100);
		deletePanel.setAnimation(slideOutDown);
    	deletePanel.setVisibility(View.GONE);
    }

    final void showDeleteIcons() {
    	// Only icons collected by the last layoutRows are shown; a later relayout hides them again
    	// unless deleteMode is set.
    	for (int i = 0; i < deleteIcons.size(); i++) {
    		deleteIcons.get(i).setVisibility(View.VISIBLE);
		}
    }

    void removeLink(int index) {
    	// The favorite is removed from the database by its url before the list entry is removed,
    	// and then the grid is redrawn from the shortened list.
    	HashMap<String, String> link = links.get(index);
		DatabaseHelper database = new DatabaseHelper(getActivity());
		database.removeFavorite(link.get("url"));
		links.remove(index);
		layoutRows();
    }

    private void saveLink() {
    	String url, title;
    	url = urlInput.getText().toString().trim();
    	title = titleInput.getText().toString().trim();
    	// Both fields are trimmed, and both must be non-empty; otherwise nothing is saved and the
    	// panel stays open.
    	if (url.length() == 0 || title.length() == 0) return;
    	
    	DatabaseHelper database = new DatabaseHelper(getActivity());
    	if (!database.isFavorite(url)) {
    	    database.addFavorite(title, url);
    	    
    	    HashMap<String, String> newLink = new HashMap<>();
    	    newLink.put("type", "cn/zenmelia/browser/db");
    	    newLink.put("title", title);
    	    newLink.put("url", url);
    	    // Inserted at size - 1 so the add tile stays last: with 5 entries, the new link goes
    	    // to index 4 and the add tile moves to 5.
    	    links.add(links.size() - 1, newLink);
    	    
    	    hideAddPanel();
    	    layoutRows();
    	} else {
    		// For a url that is already saved, only its title changes, and the whole list is
    		// rebuilt from config and the database so the tile shows the new title.
    		database.updateFavoriteTitle(title, url);
    		hideAddPanel();
    		buildLinkList();
    	}
    }

    final void showAddPanel(String url) {
    	// Clears the title and prefills the url. The panel then slides down from one own height
    	// above while the background fades in, both over 500 ms.
    	titleInput.setText("");
    	urlInput.setText(url);
    	addPanelBackground.setVisibility(View.VISIBLE);
		Animation slideInFromTop = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
		slideInFromTop.setDuration(500);
    	addPanel.setAnimation(slideInFromTop);
    	AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
    	fadeIn.setDuration(500);
    	addPanelBackground.setAnimation(fadeIn);
    }
    
    final void hideAddPanel() {
		// Slides the panel up by its own height and fades the background out, both over 500 ms,
		// while the background is set to GONE.
		Animation slideOutTop = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
		slideOutTop.setDuration(500);
    	addPanel.setAnimation(slideOutTop);
    	AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
    	fadeOut.setDuration(500);
    	addPanelBackground.setAnimation(fadeOut);
    	addPanelBackground.setVisibility(View.GONE);
    }

    public void editLink(HashMap<String, String> link) {
    	// Only the url is prefilled and the title box is cleared, so saving needs a new title; for
    	// a saved url, that title replaces the old one.
    	showAddPanel(link.get("url"));
    }
   
}
