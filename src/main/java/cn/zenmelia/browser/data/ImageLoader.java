package cn.zenmelia.browser.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	
	BitmapCache memoryCache;
	FileCache fileCache;
	/**
	 * Weak keys let views be collected. Only the latest URL set for a view counts, and the loader
	 * uses that to reject results for recycled views.
	 */
	private Map<ImageView, String> viewUrls=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** One lock per URL, held across loaders, because they all share that URL's one cache file. */
	private static final ConcurrentHashMap<String, Object> urlLocks=new ConcurrentHashMap<String, Object>();
	ExecutorService executor;
	Context context;
	/**
	 * This width is shared: any decode that runs after a later display call uses that later width,
	 * not the width of its own request.
	 */
	int displayWidth;
	
	public ImageLoader(Context context){
		memoryCache = new BitmapCache();
		fileCache=new FileCache(context);
		// Up to 10 downloads or decodes run at once, but loads of one URL run one after another;
		// the remaining tasks wait in the queue.
		executor=Executors.newFixedThreadPool(10);
		this.context = context;
	}
	
	/**
	 * Display an image with desired width
	 * @param url image URL
	 * @param imageView target ImageView
	 * @param width desired width in pixels
	 */
	public void display(String url, ImageView imageView, int width){
		displayWidth = width;
		viewUrls.put(imageView, url);
		Bitmap bitmap=memoryCache.get(url);
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
		else{
			//Loads an image
			queueLoad(url, imageView);
		}
	}
	
	/**
	 * Display an image with default width (100dp).
	 * @param url image URL
	 * @param imageView target ImageView
	 */
	public void display(String url, ImageView imageView){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The 100dp default converted to pixels: at 240 dpi this is 100 * 240 / 160 = 150px.
		displayWidth = 100 * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		viewUrls.put(imageView, url);
		Bitmap bitmap=memoryCache.get(url);
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
		else{
			//Loads an image
			queueLoad(url, imageView);
		}
	}
	
	/**
	 * Add a LoadTask to the thread pool
	 * @param url image URL
	 * @param imageView ImageView
	 */
	private void queueLoad(String url, ImageView imageView){
		ImageRequest imageRequest=new ImageRequest(url, imageView);
		executor.submit(new LoadTask(imageRequest));
	}
	
	/**
	 * Download, downsample and save an image
	 * @param url image URL
	 * @return A scaled bitmap
	 */
	private Bitmap loadBitmap(String url){
		// The disk copy is tried first; the network is used only when decoding it yields null.
		File file=fileCache.fileFor(url);

		Bitmap bitmap=decodeScaled(file);
		if(bitmap==null){
			//Download the target image
			try{
				URL imageUrl=new URL(url);
				HttpURLConnection connection=(HttpURLConnection)imageUrl.openConnection();
				// The connect and read limits are 30 seconds each.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setInstanceFollowRedirects(true);
				InputStream inputStream=connection.getInputStream();
				OutputStream outputStream=new FileOutputStream(file);
				try{
					StreamUtils.copyStream(inputStream,outputStream);
				}finally{
					outputStream.close();
					inputStream.close();
				}
				
				bitmap=decodeScaled(file);
			}catch(Exception e){
				e.printStackTrace();
				bitmap=null;
			}
		}
		

		return bitmap;
	}
	
	/**
	 * Downsample the original image
	 * @return A scaled bitmap or null if the file is missing or not a decodable image
	 */
	private Bitmap decodeScaled(File file){
		Bitmap bitmap=null;
		try{
			InputStream stream=new FileInputStream(file);
			Bitmap src=BitmapFactory.decodeStream(stream, null, null);
			stream.close();
			if(src==null)
				return null;
			int width=src.getWidth();
			int height=src.getHeight();
			int newWidth = displayWidth;
			// Keeps the aspect ratio with integer division: 800x600 at width 150 gives 600 * 150 /
			// 800 = 112.
			int newHeight = height * newWidth / width;
			Matrix matrix=new Matrix();
			matrix.postScale((float)newWidth/(float)width,(float)newHeight/(float)height);
			bitmap=Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
		}catch(IOException e){
		}
		return bitmap;
	}	
	
	boolean isStale(ImageRequest imageRequest){
		String requestUrl=viewUrls.get(imageRequest.target);
		return (requestUrl==null||!requestUrl.equals(imageRequest.url));
	}
	
	/**
	 * Clear all
	 */
	public void clear(){
		memoryCache.clear();
		fileCache.clear();
	}

	/*
	 * Auxiliary classes
	 */
	
	private class ImageRequest{
		public String url;
		public ImageView target;
		public ImageRequest(String url, ImageView imageView){
			this.url=url;
			this.target=imageView;
		}
	}
	
	class LoadTask implements Runnable{
		ImageRequest request;
		
		LoadTask(ImageRequest req){
			this.request = req;
		}

		@Override
		public void run() {
			// Checked before the download to skip views that were already rebound, and checked
			// again after it, because the download can take long.
			if(isStale(request)) return;
			urlLocks.putIfAbsent(request.url, new Object());
			Bitmap bitmap;
			// A second load of the URL waits for the first, then decodes the file it wrote.
			synchronized(urlLocks.get(request.url)){
				bitmap=loadBitmap(request.url);
			}
			// Cached even when the view has moved on, so a later request for this URL hits memory.
			memoryCache.put(request.url, bitmap);
			if (isStale(request))
				return;
			BitmapUpdater bitmapUpdater = new BitmapUpdater(bitmap, request);
			((Activity)request.target.getContext()).runOnUiThread(bitmapUpdater);
		}
		
	}
	
	class BitmapUpdater implements Runnable{
		
		Bitmap bitmap;
		ImageRequest request;
		
		public BitmapUpdater(Bitmap bit, ImageRequest imageRequest){
			this.bitmap=bit;
			this.request = imageRequest;
		}

		@Override
		public void run() {
			// Checked again on the UI thread, because the view may have been rebound between the
			// post and this run. A null bitmap leaves the current image.
			if (isStale(request))
				return;
			if(bitmap != null)
				request.target.setImageBitmap(bitmap);
		}
		
	}
	
}
