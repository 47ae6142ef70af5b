/*
 * Serves bitmaps from two memory tiers keyed by URL with width and height appended, and fetches
 * misses in the background. A bounded LruCache holds strong references, and entries it drops move
 * into an access-ordered map of soft references. On a miss in both, an ImageHttpLoader is queued
 * on a three-thread SkyFixedThreadPool and null is returned; the loader tries a stored copy
 * through PictureUtil, then HTTP, puts the result in the strong cache and reports it to the
 * listener, so the next lookup with the same key hits. A shared instance is built when the class
 * loads.
 */
package com.ralnevan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 异步请求图片资源，并加载图片后会进行内存缓存        
 *          
 */
public class SkyNetImageCache implements SkyNetImageListener {
	/**  硬缓存的内存大小    */
	private static final int hardCachedSize = 5242880;
	/**  软缓存的容量     */
	private static final int SOFT_CACHE_CAPACITY = 30;
	/**  图片的宽     */
	private static int imageWidth = 0;
	/**  图片的高     */
	private static int imageHeight = 0;

	private static final String skyTar = "skyTarg";

	Context mContext;
	protected SkyFixedThreadPool threadPool;

	/***  软缓存 */
	protected static LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
			SOFT_CACHE_CAPACITY, 0.75f, true);
	/** 获取图片失败的url加入badUrls */
	protected static Set<String> badUrls = new HashSet<String>();

	/**
	 * Starts at -1 and is set to BITMAP_DECODE_MAX_SIZE by the constructor; this line must stay
	 * above the imageCache field, because static initialisers run in text order and a later -1
	 * would undo the constructor's value.
	 */
	private static int decodemaxSize = -1;

	/** 清除失败的url的请求列表  */
	public static void clearBadUrls() {
		badUrls.clear();
	}

	/** 关闭缓存列表的数据    */
	public static void release() {
		// Keys come from a snapshot so removals don't disturb the iteration; each remove also
		// fires entryRemoved, which puts the same bitmap into the soft map, which is why that map
		// is emptied afterwards.
		Iterator<String> localIterator = sHardBitmapCache.snapshot().keySet()
				.iterator();
		Bitmap bitmap = null;
		while (localIterator.hasNext()) {
			String key = localIterator.next();
			bitmap = sHardBitmapCache.remove(key);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		synchronized (sSoftBitmapCache) {
			String[] arrayOfString = new String[sSoftBitmapCache.size()];
			sSoftBitmapCache.keySet().toArray(arrayOfString);
			int i = arrayOfString.length;
			for (int j = 0; j < i; j++) {
				String key = arrayOfString[j];
				SoftReference<Bitmap> sBitmap = sSoftBitmapCache.remove(key);
				if ((sBitmap != null) && (sBitmap.get() != null)) {
					((Bitmap) sBitmap.get()).recycle();
				}
			}
			sSoftBitmapCache.clear();
		}
	}

	/**  硬引用缓存区  */
	protected static LruCache<String, Bitmap> sHardBitmapCache = new LruCache<String, Bitmap>(
			hardCachedSize) {
		/**
		 * 测量图片的大小
		 * */
		@Override
		public int sizeOf(String key, Bitmap value) {// 将缓存对象转换成对应的大小
			// Bytes per row times rows; a 100 by 100 ARGB_8888 bitmap has 400-byte rows and counts
			// 40,000 bytes, so about 131 of them fit in 5,242,880.
			return value.getRowBytes() * value.getHeight();
		}

		/**
		 * 超过lrucache的最大值，lrucache删除最老的图片引用，并存放在软引用缓存区
		 * */
		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			// Runs on eviction and also when a key is replaced or removed, so every bitmap leaving
			// the strong cache becomes a soft entry; the soft map has no size limit, since 30 is
			// only its initial capacity.
			sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
		}
	};

	/**
	 * 将图片加入lrucache，在锁下完成
	 * */
	protected boolean putBitmap(String key, Bitmap bitmap) {
		boolean result = false;
		if (bitmap == null)
			return result;// 如图片为空，返回false
		// The lock is the soft map's because put can evict into that map through entryRemoved.
		synchronized (sSoftBitmapCache) {
			sHardBitmapCache.put(key, bitmap);
			result = true;
		}
		return result;
	}

	/**  图片加载的监听器  */
	public interface ImageLoadListener {
		public void loadFinished(String url, Bitmap bitmap);
	}

	/**
	 * 由从主动性和被动性共同应对，先从缓存中取，在从网络中加载;异步执行
	 * 
	 * @param url
	 *            请求图片的地址;
	 * @return Bitmap返回null，在提交线程池完成，待完成后的执行其他操作；待下次缓存中才有数据返回
	 * */
	public Bitmap getBitmap(String url,final ImageLoadListener listener, int width,int height) {
		Bitmap imagedata = null;
		if (url == null)
			return imagedata;
		imagedata = getBitmapEx(url,listener, width, height);
		return imagedata;
	}

	/**
	 * 先从缓存中去取，如果还没有则异步执行threadpool
	 * 
	 * @param Url
	 *            请求图片的地址
	 * @return 缓存中的Bitmap，没有则返回null
	 * */
	private Bitmap getBitmapEx(String Url, final ImageLoadListener listener,
			int width, int height) {
		Bitmap bm = null;
		String url = null;
		synchronized (sHardBitmapCache) {
			// Key example: url "u" at 100 by 80 becomes "u10080"; ImageHttpLoader.call builds the
			// same string, so both must change together.
			url = Url + String.valueOf(width) + String.valueOf(height);
			bm = sHardBitmapCache.get(url);
			if (bm != null)
				return bm;
		}
			//加载软引用缓存    
				synchronized (sSoftBitmapCache) {
					url = Url + String.valueOf(width) + String.valueOf(height);
					SoftReference<Bitmap> bitmapReference = sSoftBitmapCache
							.get(url);
					// A soft hit is returned without moving the bitmap back into the strong cache;
					// a cleared or recycled reference is dropped and reloaded.
					if (bitmapReference != null) {
						bm = bitmapReference.get();
						if ((bm == null) || (bm.isRecycled())) {
							sSoftBitmapCache.remove(url);
							bm = loadByUrl(Url, listener, width, height);
						}
					} else {
						bm = loadByUrl(Url, listener, width, height);
					}
				}
		return bm;
	}

	public SkyNetImageCache() {
		threadPool = new SkyFixedThreadPool(3);
		imageCache = this;
		decodemaxSize = BITMAP_DECODE_MAX_SIZE;
	}

	private static SkyNetImageCache imageCache = new SkyNetImageCache();

	/**
	 * 获取该类的实例对象
	 * */
	public static SkyNetImageCache getSkyNetImageCache() {
		return imageCache;
	}

	/**
	 * 如果内存缓存中没有加载，则从网络中加载
	 * */
	public Bitmap loadByUrl(String url, ImageLoadListener mListener,
			int width, int height) {
		// Returns null at once; the bitmap arrives later through the listener and the caches once
		// the pool runs the loader.
		threadPool.execute(new ImageHttpLoader(url, mListener, width, height));
		return null;
	}

	/**
	 * Runs on a pool thread, so the listener is called off the caller's thread; getRunnableId
	 * returns the bare URL, so a newer request for the same URL at another size replaces a
	 * still-queued one in SkyTaskRunnablePool.
	 */
	public class ImageHttpLoader extends SkyRunnable {

		private String murl;
		private ImageLoadListener mListener = null;
		private int width = 0;
		private int height = 0;

		ImageHttpLoader(String url,ImageLoadListener listener,int _width,int _height) {
			murl = url;
			mListener = listener;
			width = _width;
			height = _height;
		}

		public Bitmap getImage(String imageUrl) throws Exception {
			Bitmap bitmap = null;
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// An error status can make getInputStream throw before the code check, for example
			// FileNotFoundException for 404, which call handles separately.
			InputStream inStream = conn.getInputStream();
			if (conn.getResponseCode() == 200) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeStream(inStream, null, options);
				// Rejects by decoded pixel count: 1920 by 1080 gives 2,073,600, equal to the
				// limit, so it is dropped, while 1920 by 1079 is kept.
				if (isBitmapOutOfSize((options.outHeight * options.outWidth))) {
					conn.disconnect();
					bitmap.recycle();
					bitmap = null;
				} else {
					conn.disconnect();
				}
			} else {
				conn.disconnect();
				bitmap = null;
			}
			return bitmap;
		}

		/** 运行载入图片提交线程    */
		@Override
		public String call() throws Exception {
			Bitmap bm = null;
			String url = murl + String.valueOf(width) + String.valueOf(height);
			// The stored copy receives width and height, and whatever it returns is cached as is,
			// without the scaling applied to downloads.
			bm = PictureUtil.loadPicInSD("skyTarg", murl, width, height);
			if (bm != null) {
				putBitmap(url, bm);
				if (mListener != null) {
					mListener.loadFinished(murl, bm);
				}
				return murl;
			}
			try {
				bm = getImage(murl);
				if (bm != null) {
					Bitmap bm1 = null;
					// Scaling happens only when both sizes are non-zero; a zero in either keeps
					// the downloaded size under the same key.
					if (width != 0 && height != 0) {
						bm1 = Bitmap.createScaledBitmap(bm, width, height,
								false);
					} else {
						bm1 = bm;
					}
					putBitmap(url, bm1);
					if (mListener != null) {
						mListener.loadFinished(murl, bm1);
					}
					try {
						// The unscaled download is stored, not the scaled copy, and a failed save
						// is ignored after the listener has already been told.
						PictureUtil.savePicInSD("skyTarg", bm, murl);
					} catch (Exception e) {
					}
					return murl;
				} else {
					if (mListener != null) {
						mListener.loadFinished(murl, null);
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				System.out
						.println("SDK  filenotfoundexceipton++++++++++++++++++++++++++++++++++++++++++");
				if (mListener != null) {
					System.out
							.println("SDK  filenotfoundexceipton1111++++++++++++++++++++++++++++++++++++++++++");
					mListener.loadFinished(murl, null);
				}
			} catch (OutOfMemoryError err) {
				if (mListener != null) {

					System.out
							.println("SDK  OutOfMemoryError++++++++++++++++++++++++++++++++++++++++++");
					mListener.loadFinished(murl, null);
				}
			} catch (Exception e) {
				e.printStackTrace();

				System.out.println("SDK  Exception++++++++++++++++++++++++++++++++++++++++++");
				if (mListener != null) {

					System.out.println("SDK  Exception++++++++++++++++++++++++++++++++++++++++++");
					mListener.loadFinished(murl, null);
				}

			}
			 System.out.println("SDK  call()++++++++++++++++++++++++++++++++++++++++++");
			// Reached on every failure path, including a null decode; the bare URL, not the size
			// key, goes into badUrls.
			badUrls.add(murl);
			return murl;
		}

		@Override
		public String getRunnableId() {
			return murl;
		}
	}

	@Override
	public void onFinished(String url, String path) {

	}

	@Override
	public void onFailed(String url, String error) {

	}

	@Override
	public void onStreamFinished(String url, Bitmap bm) {

	}

	@Override
	public void onStreamFailed(String url) {

	}

	/** 图片decode 最大size2073600 */
	private static final int BITMAP_DECODE_MAX_SIZE = 1920 * 1080;

	/**
	 * Uses decodemaxSize when it is positive, otherwise a limit of 25,000,000 pixels; cursize is
	 * width times height.
	 */
	protected boolean isBitmapOutOfSize(int cursize) {
		if (decodemaxSize > 0) {
			if (cursize >= decodemaxSize) {
				return true;
			} else {
				return false;
			}
		}
		if (cursize >= (25 * 1000 * 1000)) {
			return true;
		} else {
			return false;
		}
	}
}
