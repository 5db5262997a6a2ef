package cn.zenmelia.browser.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {
	
	private File cacheDir;
	
	/**
	 * Uses external storage when it is mounted, otherwise the app's internal cache directory.
	 */
	public FileCache(Context context){
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"ZenmeliaBrowser");
		else
			cacheDir=context.getCacheDir();
		if(!cacheDir.exists())
			cacheDir.mkdirs();
	}
	
	/**
	 * Get a cache file, named by the hash code of the URL.
	 */
	public File fileFor(String url){
		// URLs with the same hashCode share one file. Negative hashes give names like "-42".
		String filename=String.valueOf(url.hashCode());
		return new File(cacheDir,filename);
	}
	
	/**
	 * Clear all cache files.
	 */
	public void clear(){
		// Deletes top-level files only; null means the directory could not be listed.
		File[] files=cacheDir.listFiles();
		if(files==null) return;
		
		for(File file: files)
			file.delete();
	}

}
