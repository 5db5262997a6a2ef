/*
 * Stores the browser's favorites, news items, visit history, download ids and viewed-item ids in
 * one SQLite database, one table each. Every public method opens the database, runs one query,
 * insert, update or delete, and closes it again, so no connection stays open between calls. Rows
 * come back as lists of string maps, with columns read by position in the order onCreate declares
 * them. No table has a key or unique constraint, so duplicates are avoided only when callers check
 * isFavorite, isInHistory, hasNews or hasViewed first.
 */
package cn.zenmelia.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "zenmelia";
	private static final int DATABASE_VERSION = 1;
	private static final String COURSES_TABLE = "courses";
	private static final String ID_COLUMN = "id";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Readers fetch columns by index (favorite: title 0, url 1; history: url 0, time 1; news
		// in the order listed), so adding or reordering columns here shifts every one of those
		// reads.
		db.execSQL("create table favorite(title text, url text);");
		db.execSQL("create table news(id text, title text, thumb text, source text, time text, url text);");
		db.execSQL("create table history(url text, time real);");
		db.execSQL("create table download(downId real);");
		db.execSQL("create table viewed(id text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts without checking, so adding the same URL twice leaves two rows, which removeFavorite
	 * later deletes together.
	 */
	public void addFavorite(String title, String url) {
		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);

		database.insert("favorite", null, values);

		database.close();
	}
	public void updateFavoriteTitle(String title, String url){
		SQLiteDatabase database = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("title", title);
		
		// Every row with this URL gets the new title, because url is not unique.
		database.update("favorite", values, "url = ?", new String[]{url});
		
		database.close();
	}
	

	public ArrayList<HashMap<String,String>> getFavorites(){
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase database = this.getWritableDatabase();
		
		Cursor cursor = database.query("favorite", null, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				// Each map here carries a fixed "type" entry, which getFavoriteList does not add
				// to its otherwise identical maps.
				map.put("type", "cn/zenmelia/browser/db");
				map.put("title", cursor.getString(0));
				map.put("url", cursor.getString(1));
				list.add(map);
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		database.close();
		return list;
	}
	
	public void removeFavorite(String url){
		SQLiteDatabase database = this.getWritableDatabase();
		
		database.delete("favorite", "url = ?", new String[]{url});
		
		database.close();
	}
	
	public void clearFavorites(){
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete("favorite", null, null);
		database.close();
	}
	
	public boolean hasNews(String id){
		SQLiteDatabase database = this.getWritableDatabase();
        boolean result = false;
		
		Cursor cursor = database.query("news", new String[]{"id"}, "id = ?", new String[]{id}, null, null, null);
		// A count above zero means at least one row matches; the number of duplicates makes no
		// difference.
		result = cursor.getCount() > 0;
		
		cursor.close();
		database.close();
		return result;
	}
	
	public boolean isFavorite(String url){
		SQLiteDatabase database = this.getWritableDatabase();
		boolean result = false;
		
		Cursor cursor = database.query("favorite", new String[]{"url"}, "url = ?", new String[]{url}, null, null, null);
		result = cursor.getCount() > 0;
		
		cursor.close();
		database.close();
		return result;
	}
	
	public boolean isInHistory(String url){
		SQLiteDatabase database = this.getWritableDatabase();
		
		boolean result = false;
		
		Cursor cursor = database.query("history", new String[]{"url"}, "url = ?", new String[]{url}, null, null, null);
		result = cursor.getCount() > 0;
		
		cursor.close();
		database.close();
		return result;
	}
	
	public void addNews(HashMap<String, String> map){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("id", map.get("id"));
		values.put("title", map.get("title"));
		values.put("thumb", map.get("thumb"));
		values.put("source", map.get("source"));
		// The caller's "updatetime" entry is stored in the time column, and getNews returns it
		// under the key "time".
		values.put("time", map.get("updatetime"));
		values.put("url", map.get("url"));
		
		database.insert("news", null, values);
		database.close();
	}
	
	public void removeNews(String id){
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete("news", "id = ?", new String[]{id});
		database.close();
	}
	
	public void addHistory(String url, long time){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("url", url);
		values.put("time", time);
		
		database.insert("history", null, values);
		database.close();
	}
	
	public void updateHistoryTime(String url, long time){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("time", time);
		
		// Updates every history row with this URL, not only the latest one.
		database.update("history", values, "url = ?", new String[]{url});
		database.close();
	}
	
	public void trimHistory(){
		SQLiteDatabase database = this.getWritableDatabase();
		// Fetches at most the 500 newest times, so the last row is the 500th newest, or the oldest
		// one when there are fewer rows. For example, with times 1 to 600 the cutoff is 101.
		Cursor cursor = database.query("history", new String[]{"time"}, null, null, null, null, "time DESC", "500");
		long last = 0l;
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToLast();
			last = cursor.getLong(0);
		}
		cursor.close();
		database.close();
		
		// deleteHistoryBefore removes only rows strictly older than the cutoff, so ties at the
		// cutoff can leave more than 500 rows. An empty table leaves last at 0, and then nothing
		// is deleted.
		if(last > 0){
			deleteHistoryBefore(last);
		}
	}
	
	private void deleteHistoryBefore(long time){
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete("history", "time < ?", new String[]{time+""});
		database.close();
	}
	
	public long getOldestHistoryTime(){
		SQLiteDatabase database = this.getWritableDatabase();
		// Stays 0 when the history table is empty.
		long last = 0l;
		
		Cursor cursor = database.query("history", new String[]{"time"}, null, null, null, null, "time ASC", "1");
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			last = cursor.getLong(0);
		}
		cursor.close();
		database.close();
		
		return last;
	}
	
	public ArrayList<HashMap<String, String>> getHistoryBetween(long start, long end){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase database = this.getWritableDatabase();
		
		// BETWEEN includes both ends, so visits at exactly start or end are returned; the newest
		// come first.
		Cursor cursor = database.query("history", null, "time BETWEEN ? and ?", new String[]{start+"", end+""}, null, null, "time DESC");
		if(cursor.moveToFirst()){
			do{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", cursor.getString(0));
				map.put("time", cursor.getLong(1)+"");
				list.add(map);
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		database.close();
		return list;
	}
	
	public void clearHistory(){
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete("history", null, null);
		database.close();
	}
	
	public ArrayList<HashMap<String, String>> getNews(){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase database = this.getWritableDatabase();
		
		// The time column has text type, so this orders rows by the string order of the stored
		// values.
		Cursor cursor = database.query("news", null, null, null, null, null, "time DESC");
		if(cursor.moveToFirst()){
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", cursor.getString(0));
				map.put("title", cursor.getString(1));
				map.put("thumb", cursor.getString(2));
				map.put("source", cursor.getString(3));
				map.put("time", cursor.getString(4));
				map.put("url", cursor.getString(5));
				list.add(map);
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		database.close();
		return list;
	}
	
	public ArrayList<HashMap<String,String>> getFavoriteList(){
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		SQLiteDatabase database = this.getWritableDatabase();
		
		Cursor cursor = database.query("favorite", null, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", cursor.getString(0));
				map.put("url", cursor.getString(1));
				list.add(map);
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		database.close();
		return list;
	}
	
	public void clearNews(){
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete("news", null, null);
		database.close();
	}
	
	public void addDownload(long id){
		SQLiteDatabase database = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("downId", id);
		database.insert("download", null, values);
		database.close();
	}
	
	public long[] getDownloadIds(){
		// Stays an empty array when the table has no rows; otherwise it is sized from the cursor
		// count and filled in row order.
		long[] ids = new long[0];
		SQLiteDatabase database = this.getWritableDatabase();
		
		Cursor cursor = database.query("download", null, null, null, null, null, null);
		if(cursor.moveToFirst()){
			ids = new long[cursor.getCount()];
			int index = 0;
			do {
				ids[index] = cursor.getLong(0);
				index ++;
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		database.close();
		return ids;
	}
	
	public void removeDownload(long id){
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete("download", "downId = ?", new String[]{id+""});
		database.close();
	}
	
	public boolean isDownloaded(long id){
		boolean result = false;
		SQLiteDatabase database = this.getWritableDatabase();
		
		Cursor cursor = database.query("download", null, "downId = ?", new String[]{id+""}, null, null, null);
		result = cursor.getCount() > 0;
		
		cursor.close();
		database.close();
		
		return result;
	}
	
	public boolean hasViewed(String id){
		// A null or empty id counts as already viewed, and the database is not touched.
		if(id == null || id.length() == 0){
			return true;
		}
		
		boolean result = false;
		SQLiteDatabase database = this.getWritableDatabase();
		
		Cursor cursor = database.query("viewed", null, "id = ?", new String[]{id}, null, null, null);
		result = cursor.getCount() > 0;
		
		cursor.close();
		database.close();
		
		return result;
	}
	
	public void addViewed(String id){
		SQLiteDatabase database = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("id", id);
		database.insert("viewed", null, values);
		database.close();
	}

}
