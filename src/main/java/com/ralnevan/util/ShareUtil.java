/*
 * Opens the platform send flow for an image plus caption text, taking the image either as a file
 * path or as a bitmap that PictureUtil first writes to a file named by shareName. Both methods
 * start the activity directly, without a chooser.
 */
package com.ralnevan.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class ShareUtil {
	
	// 分享图片
    private static String shareName = "asdf.png";
    
	/**
	 * 分享一张图片，带文字
	 * 
	 * @param filePathUri
	 *            这个图片的文件路径uri
	 * */
	public static void sharePicTextContent(Activity context, String filePathUri,
			String content) {
		String filename = filePathUri.substring(filePathUri.lastIndexOf("/")+1);
		    File f = new File(filePathUri);
		    // The path is wrapped as a file-scheme URI as given; the file is not checked for
		    // existence here.
		    Uri uri = Uri.fromFile(f);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		if (uri != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("image/*");
		} else {
			shareIntent.setType("text/plain");
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(shareIntent);
	}
	
	/**
	 * 分享图片，带文字
	 * */
	public static void sharePicTextContent(Activity context, Bitmap bitmap,
			String content) {
		File f = PictureUtil.savePicAsFile(bitmap, shareName);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// When the bitmap could not be saved, no MIME type is set at all and only the text extra
		// is sent.
		if (f != null) {
			Uri uri = Uri.fromFile(f);
			if (uri != null) {
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.setType("image/*");
			} else {
				shareIntent.setType("text/plain");
			}
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(shareIntent);
	}

}
