/*
 * Callbacks for an image request that ends as a saved file path or a decoded bitmap, or that
 * fails.
 */
package com.ralnevan.util;

import android.graphics.Bitmap;

public interface SkyNetImageListener {
	
	public void onFinished(String url,String path);
	
	public void onFailed(String url,String error);
	
	public void onStreamFinished(String url,Bitmap res);
	
	public void onStreamFailed(String url);
}
