/*
 * Builds heart-masked and circle-clipped bitmaps for urls on top of the inherited hard and soft
 * memory caches, SD storage and thread pool. A public getter calls its Ex method. That method
 * checks sHardBitmapCache, then sSoftBitmapCache. On a miss it queues a HeartImageHttpLoader or
 * CircleImageHttpLoader on threadPool and returns null, so the getter returns a default drawable
 * at once. The loader later reads the SD copy, downloads over HTTP when needed, scales and shapes
 * the image, stores it with putBitmap and on SD, and reports through
 * ImageLoadListener.loadFinished. With the net flag the loader downloads even after an SD hit, so
 * the listener can be called twice.
 */
package com.ralnevan.util.iwalk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralnevan.iwalk.R;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.SkyRunnable;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

/**
 * Singleton cache that adds heart-masked and circle-clipped loading on top of SkyNetImageCache.
 * Memory keys are the heartTar or circleTar tag, the url, then width and height, and the files on
 * SD are kept apart by the same tags.
 */
public class ImageLoadUtil extends SkyNetImageCache {

	public ImageLoadUtil() {
		super();
	}

	public static SkyNetImageCache getSkyNetImageCache() {

		return getImageLoadUtil();

	}

	/**
	 * Created eagerly. getSkyNetImageCache and getImageLoadUtil both return this one
	 * instance.
	 */
	private static ImageLoadUtil imageCache = new ImageLoadUtil();

	public static ImageLoadUtil getImageLoadUtil() {
		return imageCache;
	}
	
	public static final int HEART_Type = 10;
	public static final int CIRCLE_Type = 11;
	
	public static final String heartTar = "heart";
	public static final String circleTar = "circle";
	
	
	/**
	 * Returns the path from savePicInSD, or null when getCircleBitmap returns null, in which case
	 * nothing is stored in memory or on SD.
	 */
	public String updateBitmapByCircle( Bitmap btm, String url, int radius ){
		String filePath = null;
		
		Bitmap bitmap = PictureUtil.getCircleBitmap(btm, radius);
		if(bitmap != null){
	    	// The key repeats the radius in place of width and height. It matches the circle lookup
	    	// only when the requested width and height both equal radius. For example, url "a" with
	    	// radius 40 gives "circlea4040".
	    	String urlKey = circleTar + url + String.valueOf(radius) + String.valueOf(radius);
			putBitmap(urlKey, bitmap);
			filePath  = PictureUtil.savePicInSD( circleTar, bitmap, url);
		}
		return filePath;
	}
	

	/**
	 * 1同步获得图像
	 */
	public Bitmap getHeartBitmap(String imageurl, ImageLoadListener listener , int width , int height) {

		// A null url skips the lookup. When the Ex call misses both caches it has already queued a
		// background load and returned null, so the caller gets general_mask_heart now and the
		// real image later through listener.
		Bitmap result = null;
		if (imageurl != null) {
			result = getHeartBitmapEx(imageurl, listener , width , height, false);
		}

		// 还没下下来的情况下，使用默认的背景图片
		if (result == null) {
			result = PictureUtil.decodeBitmapByDefault(R.drawable.general_mask_heart);
		}
		return result;

	}

	/**
	 * Same as getHeartBitmap but passes net true, so the queued loader downloads even after an SD
	 * hit; a memory hit still returns without any request.
	 */
	public Bitmap getHeartBitmapFromNet(String imageurl, ImageLoadListener listener , int width , int height) {

		Bitmap result = null;
		if (imageurl != null) {
			result = getHeartBitmapEx(imageurl, listener , width , height, true);
		}

		// 还没下下来的情况下，使用默认的背景图片
		if (result == null) {
			result = PictureUtil.decodeBitmapByDefault(R.drawable.general_mask_heart);
		}
		return result;

	}
	
	/**
	 * 1 同步获得图像
	 */
	public Bitmap getCircleBitmap(String imageurl, ImageLoadListener listener , int width , int height) {

		Bitmap result = null;
		if (imageurl != null) {
			// The radius is half the width, so width 80 gives a circle of radius 40; height does
			// not affect the radius.
			result = getCircleBitmapEx(imageurl, listener , width , height, width / 2, false);
		}

		// 还没下下来的情况下，使用默认的背景图片
		if (result == null) {
			// The default avatar is clipped with the same radius, so the placeholder has the same
			// shape as the loaded image.
			Bitmap img = PictureUtil.decodeBitmapByDefault(R.drawable.person_avartar);
			result = PictureUtil.getCircleBitmap(img, width/2);
		}
		return result;

	}
	
	public Bitmap getCircleBitmapFromNet(String imageurl, ImageLoadListener listener , int width , int height) {

		Bitmap result = null;
		if (imageurl != null) {
			// Passes net true, so a memory miss always leads to a download, even when an SD copy
			// is found first.
			result = getCircleBitmapEx(imageurl, listener , width , height, width / 2, true);
		}

		// 还没下下来的情况下，使用默认的背景图片
		if (result == null) {
			Bitmap img = PictureUtil.decodeBitmapByDefault(R.drawable.person_avartar);
			result = PictureUtil.getCircleBitmap(img, width/2);
		}
		return result;

	}

	/**
	 * 1.HardCache 2. SoftReference 3. loadList
	 */
	private Bitmap getHeartBitmapEx(String key, ImageLoadListener listener , int width , int height, boolean net) {

		// Example: key "u", width 100, height 80 gives "heartu10080". The loader passes this same
		// key to putBitmap, so once a load finishes, the next call finds it here.
		String urlKey = null;
		Bitmap bitmap = null;
		// 1 .HardCache
		synchronized (sHardBitmapCache) {
			urlKey = heartTar + key + String.valueOf(width)
					+ String.valueOf(height);
			// Hard-cache hits are returned without the recycled check that soft hits get below.
			bitmap = sHardBitmapCache.get(urlKey);
			if (bitmap != null) {
				return bitmap;
			}
		}
		// 2. SoftReference
		synchronized (sSoftBitmapCache) {
			urlKey = heartTar + key + String.valueOf(width)
					+ String.valueOf(height);
			SoftReference<Bitmap> wr = sSoftBitmapCache.get(urlKey);
			if (wr != null) {
				bitmap = wr.get();
			} else {
				bitmap = null;
			}

			// A soft entry counts as a hit only if the garbage collector has not cleared it and it
			// is not recycled.
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			// Removes a cleared or recycled entry so the map drops dead references; the load that
			// follows puts a fresh one back through putBitmap.
			if (bitmap != null || wr != null) {
				sSoftBitmapCache.remove(urlKey);
			}

			// The load is queued while sSoftBitmapCache is still locked, but it only submits to
			// threadPool and returns null, so every miss returns null here.
			if(net){
				bitmap = loadHeartNetByUrl(key, listener , width , height);
			}else{
				bitmap = loadHeartByUrl(key, listener , width , height);
			}
		}

		return bitmap;

	}
	
	

	
	/**
	 * Same lookup order and key form as getHeartBitmapEx but with the circle tag; radius only goes
	 * to the loader and is not part of the key.
	 */
	private Bitmap getCircleBitmapEx(String key, ImageLoadListener listener , int width , int height, int radius, boolean net) {

		String urlKey = null;
		Bitmap bitmap = null;
		// 1 .HardCache
		synchronized (sHardBitmapCache) {
			urlKey = circleTar + key + String.valueOf(width)
					+ String.valueOf(height);
			bitmap = sHardBitmapCache.get(urlKey);
			if (bitmap != null) {
				return bitmap;
			}
		}
		// 2. SoftReference
		synchronized (sSoftBitmapCache) {
			urlKey = circleTar + key + String.valueOf(width)
					+ String.valueOf(height);
					
			SoftReference<Bitmap> wr = sSoftBitmapCache.get(urlKey);
			if (wr != null) {
				bitmap = wr.get();
			} else {
				bitmap = null;
			}

			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			if (bitmap != null || wr != null) {
				sSoftBitmapCache.remove(urlKey);
			}
			
			if(net){
				bitmap = loadCircleNetByUrl(key, listener , width , height, radius);
			}else{
				bitmap = loadCircleByUrl(key, listener , width , height, radius);
			}
		}

		return bitmap;

	}
	
	/**
	 * Submits to threadPool and returns null at once; the image arrives only through mListener.
	 * netFirst stays false, so an SD hit ends the task.
	 */
	public Bitmap loadHeartByUrl(String url, ImageLoadListener mListener , int width , int height) {

		threadPool.execute(new HeartImageHttpLoader(url, mListener , width , height));
		return null;

	}
	
	/**
	 * Builds the loader with netFirst true, so the download runs even when the SD copy was found
	 * and reported.
	 */
	public Bitmap loadHeartNetByUrl(String url, ImageLoadListener mListener, int width , int height) {

		threadPool.execute(new HeartImageHttpLoader(url, mListener , width , height, true));
		return null;

	}
	
	public Bitmap loadCircleByUrl(String url, ImageLoadListener mListener , int width , int height, int radius) {

		// Radius goes to the loader, which clips with it after scaling to width by height.
		threadPool.execute(new CircleImageHttpLoader(url, mListener , width , height, radius));
		return null;

	}
	
	public Bitmap loadCircleNetByUrl(String url, ImageLoadListener mListener, int width , int height, int radius) {

		// netFirst true: an SD hit is reported and the download still follows.
		threadPool.execute(new CircleImageHttpLoader(url, mListener , width , height, radius, true));
		return null;

	}
	
	public class HeartImageHttpLoader extends SkyRunnable {
		private String murl = null;
		private ImageLoadListener mListener = null;
		private int width = 0;
		private int height = 0;
		/**
		 * When true, an SD hit is reported and the download still runs, so the listener may get
		 * two bitmaps, or a bitmap then null, for one request.
		 */
		private boolean netFirst = false;

		HeartImageHttpLoader(String url, ImageLoadListener listener, int _width , int _height) {
			this.murl = url;
			this.mListener = listener;
			width = _width;
			height = _height;
		}
		
		HeartImageHttpLoader(String url, ImageLoadListener listener, int _width , int _height, boolean _first) {
			this.murl = url;
			this.mListener = listener;
			width = _width;
			height = _height;
			netFirst = _first;
		}

		/**
		 * Returns the decoded image only for response 200 when isBitmapOutOfSize does not reject
		 * it, and null otherwise. For error statuses such as 404, getInputStream throws
		 * FileNotFoundException before the code is checked, and call() catches it.
		 */
		public Bitmap getImage(String path) throws Exception {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only a 5000 ms connect timeout is set; reading has no timeout here.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			InputStream inStream = conn.getInputStream();
			Bitmap bitmap = null;
			if (conn.getResponseCode() == 200) {
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeStream(inStream, null, options);
				// decodeStream fills outWidth and outHeight. The pixel count checked is their
				// product: 1000 by 800 gives 800000. A rejected image is recycled and returned as
				// null.
				if (isBitmapOutOfSize(options.outHeight * options.outWidth)) {
					conn.disconnect();
					bitmap.recycle();
					bitmap = null;
				} else {
					conn.disconnect();
				}
				
			} else {
				conn.disconnect();
			}
			return bitmap;
		}

		@Override
		public String call() throws Exception {
			
			// Same key form as getHeartBitmapEx, so the entry stored here is what later lookups
			// hit.
			String urlKey = heartTar + murl + String.valueOf(width)
					+ String.valueOf(height);
			// The SD copy is looked up by the heart tag, the url and the requested size.
			Bitmap bitmap = PictureUtil.loadPicInSD(heartTar, murl, width, height);
			if(bitmap != null ){
				putBitmap(urlKey, bitmap);
				if(mListener != null)
        		mListener.loadFinished(murl, bitmap);
				
				// Without netFirst an SD hit ends the task here. With it, the download below also
				// runs and its result replaces the cached entry.
				if(!netFirst)
					return murl;
			}
				
			
			try {
				bitmap = getImage(murl);
			
				if (bitmap != null) {
					Bitmap bitmapTar = null;
					// A zero width or height keeps the downloaded size instead of scaling.
					if (width != 0 && height != 0) {
					     bitmapTar = Bitmap.createScaledBitmap(bitmap,width, height,false);
					}else{
						bitmapTar = bitmap;
					}
	
					// The image cached and saved under the heart tag is the result of
					// getRoundRectBitmap with the app context and 8.
					bitmapTar = PictureUtil.getRoundRectBitmap(IFGAppParams.getAppContext(), bitmapTar, 8);
					putBitmap(urlKey, bitmapTar);
					if (mListener != null) {
						mListener.loadFinished(murl, bitmapTar);
					}
					// A failed SD save is ignored; the image is already cached and delivered.
					try{
						PictureUtil.savePicInSD(heartTar, bitmapTar, murl);
					}catch(Exception e){}
					
					return murl;
				}else{
					// A null image from getImage, from a non-200 reply or an oversized one,
					// reports null and then falls through to badUrls.
					if (mListener != null) {
						mListener.loadFinished(murl, null);
					}
				}
				
			}catch(FileNotFoundException e){
				e.printStackTrace();
				System.out.println("SDK  filenotfoundexceipton++++++++++++++++++++++++++++++++++++++++++");
				if (mListener != null) {
				System.out.println("SDK  filenotfoundexceipton1111++++++++++++++++++++++++++++++++++++++++++");
					mListener.loadFinished(murl, null);
				}
			}catch(OutOfMemoryError e){
				if (mListener != null) {
					System.out.println("SDK  OutOfMemoryError++++++++++++++++++++++++++++++++++++++++++");
						mListener.loadFinished(murl, null);
					}
			}catch (Exception e) {
				e.printStackTrace();
				System.out.println("SDK  Exception++++++++++++++++++++++++++++++++++++++++++");
				if (mListener != null) {
					System.out.println("SDK  Exception++++++++++++++++++++++++++++++++++++++++++");
					mListener.loadFinished(murl, null);
				}
			}
			System.out.println("SDK  call()++++++++++++++++++++++++++++++++++++++++++");
			// Reached after every failed download, even when an SD hit was already delivered with
			// netFirst true; the url then goes into the inherited badUrls.
			badUrls.add(murl);
			return murl;

		}

		@Override
		public String getRunnableId() {
			return murl;
		}
	}
	
	
	
	/**
	 * Same flow as HeartImageHttpLoader, but it clips to a circle of radius radius and never adds
	 * failed urls to badUrls.
	 */
	public class CircleImageHttpLoader extends SkyRunnable {
		private String murl = null;
		private ImageLoadListener mListener = null;
		private int width = 0;
		private int height = 0;
		private int radius = 0;
		private boolean netFirst = false;

		CircleImageHttpLoader(String url, ImageLoadListener listener, int _width , int _height, int _radius) {
			this.murl = url;
			this.mListener = listener;
			width = _width;
			height = _height;
			radius = _radius;
		}
		
		CircleImageHttpLoader(String url, ImageLoadListener listener, int _width , int _height, int _radius, boolean net) {
			this.murl = url;
			this.mListener = listener;
			width = _width;
			height = _height;
			radius = _radius;
			netFirst = net;
		}
		

		/**
		 * Same request, timeout and size check as HeartImageHttpLoader.getImage.
		 */
		public Bitmap getImage(String path) throws Exception {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			InputStream inStream = conn.getInputStream();
			Bitmap bitmap = null;
			if (conn.getResponseCode() == 200) {
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeStream(inStream, null, options);
				if (isBitmapOutOfSize(options.outHeight * options.outWidth)) {
					conn.disconnect();
					bitmap.recycle();
					bitmap = null;
				} else {
					conn.disconnect();
				}
				
			} else {
				conn.disconnect();
			}
			return bitmap;
		}

		@Override
		public String call() throws Exception {
			String urlKey = circleTar + murl + String.valueOf(width)
					+ String.valueOf(height);
			// Looked up under the circle tag, so the heart copy of the same url is never used
			// here.
			Bitmap bitmap= PictureUtil.loadPicInSD(circleTar, murl, width, height);

			if(bitmap != null){
				putBitmap(urlKey, bitmap);
	        	if(mListener != null)
		        	mListener.loadFinished(murl, bitmap);
	        	
	        	// Without netFirst an SD hit ends the task; with it the download still runs and
	        	// replaces the entry.
	        	if(!netFirst)
	        		return murl;
			}

			try {
				System.out.println("SDK  try++++++++++++++++++++++++++++++++++++++++++");
				bitmap = getImage(murl);
			
				if (bitmap != null) {
					Bitmap bitmapTar = null;
					if (width != 0 && height != 0) {
					     // A zero width or height keeps the downloaded size, but radius is still
					     // applied.
					     bitmapTar = Bitmap.createScaledBitmap(bitmap,width, height,false);
					}else{
						bitmapTar = bitmap;
					}

					// radius is not checked against the scaled size. The public getters pass width
					// / 2.
					bitmapTar = PictureUtil.getCircleBitmap(bitmapTar, radius);
					// Cached under the same key that getCircleBitmapEx builds from width and
					// height.
					putBitmap(urlKey, bitmapTar);
					if (mListener != null) {
						mListener.loadFinished(murl, bitmapTar);
					}
					try{
						// Save errors are swallowed; the bitmap has already been cached and sent
						// to the listener.
						PictureUtil.savePicInSD(circleTar, bitmapTar, murl);
					}catch(Exception e){}

					return murl;
				}else{
					if (mListener != null) {
						mListener.loadFinished(murl, null);
					}
				}
				
			}catch(FileNotFoundException e){
				e.printStackTrace();
				if (mListener != null) {
					mListener.loadFinished(murl, null);
				}
			}catch(OutOfMemoryError e){
				if (mListener != null) {
					mListener.loadFinished(murl, null);
				}
			}catch (Exception e) {
				e.printStackTrace();
				if (mListener != null) {
					mListener.loadFinished(murl, null);
				}
			}
			
			return murl;

		}

		@Override
		public String getRunnableId() {
			return murl;
		}
	}

	
}
