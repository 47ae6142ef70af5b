/*
 * Static helpers that decode bitmaps from raw resources through IFGAppParams' application context,
 * store and read PNGs either in app-private storage or in a folder on external storage, capture an
 * Activity window, and reshape bitmaps with Porter-Duff compositing. Sampled decoding first reads
 * only the image bounds, then decodes again with a sample size worked out from them. The tar-based
 * save and load methods share one rule for turning a name into a file name, so a picture saved by
 * one is found by its partner. Apart from fixed name fields there is no shared state, and some
 * methods recycle bitmaps the caller passes in.
 */
package com.ralnevan.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureUtil {

	/**
	 * Folder under the external storage root where every SD-card method in this class reads and
	 * writes; it is created with mkdir when missing.
	 */
	private static String pathDir = "ralnevan";
	private static String treasureTypePath = "ralnevan/file";
	private static String treasureTypeName = "treasureTypes.txt";

	/**
	 * 设置comercommidity类型的图片
	 * @param iv
	 * @param rid
	 */
	public static void setImageSources(ImageView iv,int rid){
		iv.setImageBitmap(decodeBitmap(rid));
	}
	/**
	 * 设置drawable图片
	 * @param iv
	 * @param rid
	 */
	public static void setImageSources(ImageView iv,int rid,int type){
		// Width and height of 0 send decodeBitmap down its plain decodeResource branch, so the
		// picture keeps its full size whatever type is passed.
		iv.setImageBitmap(decodeBitmap(rid,0,0));
	}
	public static void setImageDrawable(ImageView iv,Bitmap bt){
		iv.setImageDrawable(new BitmapDrawable(bt));
	}
	/**
	 * 回收图片
	 * @param iv
	 */
	public static void recycleImageBitmap(ImageView iv){
		// The casts assume the drawable is a BitmapDrawable, and any other drawable throws
		// ClassCastException. The ImageView still holds the recycled bitmap, so it needs a new
		// drawable before it is drawn again, because drawing a recycled bitmap throws.
		if(iv!= null && iv.getDrawable() != null && ((BitmapDrawable)iv.getDrawable()).getBitmap() != null){
			((BitmapDrawable)iv.getDrawable()).getBitmap().recycle();
		}
	}
	/**
	 * With inJustDecodeBounds set, the decoder fills outWidth, outHeight and outMimeType but
	 * returns no pixels, so only the returned options carry a result.
	 */
	public static BitmapFactory.Options generateOptions(int rid){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream is = IFGAppParams.getAppContext().getResources().openRawResource(rid);
		BitmapFactory.decodeStream(is,null,options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return options;
	}
	/**
	 * 回收背景图片
	 * @param v
	 */
	public static void recycleBGBitmap(View v){
		// Same rule as recycleImageBitmap, applied to the view background: it must be a
		// BitmapDrawable and must be replaced before the view draws again.
		if(v!=null && v.getBackground() != null && ((BitmapDrawable)v.getBackground()).getBitmap() != null){
			((BitmapDrawable)v.getBackground()).getBitmap().recycle();
		}
	}
	/**
	 * 从raw资源中以ARGB_4444解码图片
	 * @param cx
	 * @param asset
	 * @return Bitmap
	 */
	public static Bitmap decodeBitmap(Context cx,int asset) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_4444 takes half the memory of ARGB_8888 but keeps only 4 bits for each channel, so
		// gradients can show banding.
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Rect outPadding = new Rect();
		outPadding.set(0, 0, 0, 0);
		InputStream is = IFGAppParams.getAppContext().getResources().openRawResource(asset);
		Bitmap btm = BitmapFactory.decodeStream(is,outPadding,options);
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return btm;
	}
	/**
	 * 以ARGB_4444解码资源图片
	 * @param asset
	 * @return
	 */
	public static Bitmap decodeBitmap(int asset) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream is = IFGAppParams.getAppContext().getResources().openRawResource(asset);
		Bitmap btm = BitmapFactory.decodeStream(is,null,options);
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return btm;
	}
	/**
	 * Decodes with the decoder's default config and no sampling; the compositing methods use it so
	 * that their masks keep full colour depth.
	 */
	public static Bitmap decodeBitmapByDefault(int asset) {
		InputStream is = IFGAppParams.getAppContext().getResources().openRawResource(asset);
		Bitmap btm = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return btm;
	}
	/**
	 * 按目标宽高计算采样率解码资源图片，宽或高为0时按原尺寸解码
	 * @param asset
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap decodeBitmap(int asset,int width,int height){
		Bitmap bm;
		if(width != 0 && height != 0){
			BitmapFactory.Options options = new BitmapFactory.Options();
			 options.inJustDecodeBounds = true; 
			 BitmapFactory.decodeResource(IFGAppParams.getAppContext().getResources(), asset, options); 
			 // Ratios are floored to int. For a 800x600 resource with target 200x300, beWidth is 4
			 // and beHeight 2, the smaller value 2 is used, and the result is 400x300, which is
			 // still at least the target on both sides.
			 int beWidth = (int) ((float)options.outWidth / (float)width);
			 int beHeight = (int)((float)options.outHeight/(float)height);
			 options.inJustDecodeBounds = false; 
			 // Taking the smaller ratio keeps both decoded sides at or above the target. When the
			 // target is larger than the image the ratio floors to 0 and is raised to 1. The
			 // decoder may also round the sample size down to a power of two.
			 options.inSampleSize = beWidth < beHeight ? beWidth:beHeight; 
			 if(options.inSampleSize == 0){ 
				 options.inSampleSize = 1; 
			 } 
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.inPurgeable = true;
			options.inInputShareable = true;
			//这个图片就是对图片缩放后得到的图片
			InputStream is = IFGAppParams.getAppContext().getResources().openRawResource(asset);
			bm = BitmapFactory.decodeStream(is, null, options);
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		else{
			bm = BitmapFactory.decodeResource(IFGAppParams.getAppContext().getResources(), asset);
		}
		return bm;
	}
	/**
	 * 将两个资源创建一个层次资源
	 * @param bto
	 * @param top
	 * @return
	 */
	public static LayerDrawable createLayerDrawable(Drawable bto,Drawable top){
		Drawable[] layers = {bto,top};
		return new LayerDrawable(layers);
	}
	/**
	 * 获取像素坐标处的颜色值
	 * @param tag
	 * @param px
	 * @param py
	 * @return
	 */
	public static int getRGB(Bitmap tag, int px,int py) {
	        int pix;
	        int result;
	        // Negative coordinates give 0, meaning transparent black. Coordinates past the width
	        // or height still reach getPixel, which throws IllegalArgumentException.
	        if(px>=0 && py>=0){
	        	pix = tag.getPixel(px, py);
	        	result = pix;
	        	}else{
	        		result = 0;
	        	}
	        return result;
	    }
	public static int getRGB(Drawable tag, int px,int py) {
        int pix;
        int result;
        if(px>=0 && py>=0){
        	// The drawable must be a BitmapDrawable; any other type throws ClassCastException at
        	// this cast.
        	pix = ((BitmapDrawable)tag).getBitmap().getPixel(px, py);
        	result = pix;
        	}else{
        		result = 0;
        	}
        return result;
    }
	public static Bitmap takeScreenShot(Activity pActivity) { 
		View view = pActivity.getWindow().getDecorView(); 
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// frame.top is the top of the visible window area, which is taken here as the status bar
		// height.
		int statusBarHeight = frame.top; 
		int width = pActivity.getWindowManager().getDefaultDisplay().getWidth(); 
		int height = pActivity.getWindowManager().getDefaultDisplay().getHeight(); 
		// The bitmap is display height minus that top value, and the decor view is drawn from its
		// own origin, so rows below the bitmap height are clipped.
		Bitmap bitmap = Bitmap.createBitmap(width, height-statusBarHeight, Bitmap.Config.ARGB_8888); 
		Canvas c = new Canvas(bitmap); 
		view.draw(c); 
		// The fixed name goes through savePicInSD's name rule, so the capture is written as
		// abcdpng.png under pathDir and each call overwrites the last one.
		savePicInSD(bitmap, "abcd.png");
		return bitmap; 
	}
	public static Bitmap takeScreenShotByNoPath(Activity pActivity) { 
		View view = pActivity.getWindow().getDecorView(); 
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top; 
		int width = pActivity.getWindowManager().getDefaultDisplay().getWidth(); 
		int height = pActivity.getWindowManager().getDefaultDisplay().getHeight(); 
		Bitmap bitmap = Bitmap.createBitmap(width, height-statusBarHeight, Bitmap.Config.ARGB_8888); 
		Canvas c = new Canvas(bitmap); 
		view.draw(c); 
		return bitmap; 
	}
	public static String takeScreenShotForPath(Activity pActivity) { 
		View view = pActivity.getWindow().getDecorView(); 
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top; 
		int width = pActivity.getWindowManager().getDefaultDisplay().getWidth(); 
		int height = pActivity.getWindowManager().getDefaultDisplay().getHeight(); 
		Bitmap bitmap = Bitmap.createBitmap(width, height-statusBarHeight, Bitmap.Config.ARGB_8888); 
		Canvas c = new Canvas(bitmap); 
		view.draw(c); 
		// Returns the absolute file path, or null when saving failed.
		String path = savePicInSD(bitmap, "abcd.png");
		return path; 
	}
	/**
	* 保存图片到应用私有文件目录
	*/
	public static boolean savePic(Activity context, Bitmap b,String filename){
        FileOutputStream fos;
        boolean isSave = false;
		try {
			// MODE_PRIVATE replaces any file with the same name inside the app's private files
			// directory.
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
	        if(fos != null){
	            // PNG is lossless, so the quality value 90 has no effect.
	            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                try {
                    fos.flush();
                    fos.close();
                    isSave=true;
                } catch (IOException e) {
                    e.printStackTrace();
                    isSave = false;
                }
	        }
		} catch (FileNotFoundException e) {
	        e.printStackTrace();
	        isSave = false;
        }
		return isSave;
    }
	/**
	* 从应用私有文件目录读取图片
	*/
	public static Bitmap loadPic(String tar,String filename){
        FileInputStream fis;
        Bitmap bitmap = null;
        String fileid = filename.substring(filename.indexOf(":")+1);
        fileid = tar + fileid.replace("/", "");
        fileid = fileid.replace(".", "");
		fileid += ".png";
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so the method
			// returns null; it also returns null when the data cannot be decoded.
			fis = ((Application)IFGAppParams.getAppContext()).openFileInput(fileid);
	        bitmap = BitmapFactory.decodeStream(fis);
	        fis.close();
		} catch (IOException e){
	        e.printStackTrace();
        }
		return bitmap;
    }
	/**
	 * 从sd卡读取图片
	 * @param tar
	 * @param filename
	 * @return
	 */
	public static Bitmap loadPicInSD(String tar,String filename,int width,int height){
		// A width or height of 0 becomes a divisor of 1, so that side's ratio equals the full
		// image size in pixels.
		int beWidth = width == 0?1:width; 
		int beHeight = height == 0?1:height; 
		String filePath = Environment.getExternalStorageDirectory() + "/" + pathDir;
		File dirFile = new File(filePath);
		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		String fileid = filename.substring(filename.indexOf(":")+1);
        fileid = tar + fileid.replace("/", "");
        fileid = fileid.replace(".", "");
		fileid += ".png";
		filePath += ("/" + fileid);
		File myCaptureFile = new File(filePath);
		// A missing file is created empty, so the decode that follows has nothing to read and the
		// bitmap comes back null.
		if(!myCaptureFile.exists()){
			try {
				myCaptureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileInputStream fis = null;
		BitmapFactory.Options ops = new BitmapFactory.Options();
		try {
			fis = new FileInputStream(myCaptureFile);
			ops.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, ops);
			// Same flooring as decodeBitmap(int,int,int): a 800x600 file with target 200x300 gives
			// ratios 4 and 2, and sample size 2.
			beWidth = (int) ((float)ops.outWidth/(float)beWidth);
			beHeight = (int) ((float)ops.outHeight/(float)beHeight);
			fis.close();
			// The bounds pass has consumed the stream, so the file is opened again for the pixel
			// decode.
			fis = new FileInputStream(myCaptureFile);
			ops.inJustDecodeBounds = false;
			// Unlike decodeBitmap this leaves a ratio of 0 in place, and the decoder treats any
			// sample size of 1 or less as 1.
			ops.inSampleSize = beWidth < beHeight ? beWidth : beHeight;
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, ops);
			fis.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(fis != null){
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public static boolean savePic(String tar,Bitmap b, String filename){
        FileOutputStream fos;
		String fileid = filename.substring(filename.indexOf(":")+1);
		fileid = tar + fileid.replace("/", "");
        fileid = fileid.replace(".", "");
		fileid += ".png";
        boolean isSave = false;
		try {
			// Uses the same file name rule as loadPic(String,String), so the two form a pair; the
			// context must be an Application for this cast to succeed.
			fos = ((Application)IFGAppParams.getAppContext()).openFileOutput(fileid, Context.MODE_PRIVATE);
	        if(fos != null){
	            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                try {
                    fos.flush();
                    fos.close();
                    isSave=true;
                } catch (IOException e) {
                    e.printStackTrace();
                    isSave = false;
                }
	        }
		} catch (FileNotFoundException e) {
	        e.printStackTrace();
	        isSave = false;
        }
		return isSave;
    }
	/**
	 * 将图片存入到sdcard
	 * @param tar
	 * @param b
	 * @param strFileName
	 * @return
	 */
	public static String savePicInSD(String tar,Bitmap b,String strFileName){
		String filePath = null;
		if(b == null){
			return filePath;
		}
		// Paths are built from the external storage root plus pathDir; the caller needs external
		// storage write access.
		filePath = Environment.getExternalStorageDirectory() + "/" + pathDir;
		File dirFile = new File(filePath);
		if(!dirFile.exists()){
		  dirFile.mkdir();
		}
		// Same name rule as loadPicInSD, so a picture saved with a given tar and name is found by
		// loadPicInSD with the same two values.
		String fileid = strFileName.substring(strFileName.indexOf(":")+1);
        fileid = tar + fileid.replace("/", "");
        fileid = fileid.replace(".", "");
		fileid += ".png";
			filePath = filePath + "/" + fileid;
		File myCaptureFile = new File(filePath);
		if(!myCaptureFile.exists()){
			try {
				myCaptureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			if(fos != null){
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
			// The full path is returned only when compress, flush and close all ran without an
			// exception; otherwise the result is null.
			return filePath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 将图片存入到sdcard
	 * @param b
	 * @param strFileName
	 * @return
	 */
	public static String savePicInSD(Bitmap b,String strFileName){
		String filePath = null;
		if(b == null){
			return filePath;
		}
		filePath = Environment.getExternalStorageDirectory() + "/" + pathDir;
		File dirFile = new File(filePath);
		if(!dirFile.exists()){
		  dirFile.mkdir();
		}
		String fileid = strFileName.substring(strFileName.indexOf(":")+1);
        // No tar prefix here: "a/b.jpg" becomes "abjpg.png".
        fileid = fileid.replace("/", "");
        fileid = fileid.replace(".", "");
		fileid += ".png";
		filePath = filePath + "/" + fileid;
		File myCaptureFile = new File(filePath);
		if(!myCaptureFile.exists()){
			try {
				myCaptureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			if(fos != null){
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
			return filePath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 创建文件，并将bitmap存入到图片
	 * @param b
	 * @param strFileName
	 * @return
	 */
	public static File savePicAsFile(Bitmap b,String strFileName){
		String filePath = null;
		File myCaptureFile = null;
		if(b == null){
			return myCaptureFile;
		}
		filePath = Environment.getExternalStorageDirectory() + "/" + pathDir;
		File dirFile = new File(filePath);
		if(!dirFile.exists()){
		  dirFile.mkdir();
		}
		// Keeps only the part after the last slash, with its dots unchanged, so "x/y/pic.jpg" is
		// stored as pic.jpg under pathDir.
		String fileid = strFileName.substring(strFileName.lastIndexOf("/")+1);
			filePath = filePath + "/" + fileid;
		myCaptureFile = new File(filePath);
		if(!myCaptureFile.exists()){
			try {
				myCaptureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			if(fos != null){
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The File is returned even when writing failed, so it may point to an empty or partly
		// written file.
		return myCaptureFile;
	}
	/**
	 * 从文件系统中取出
	 * @param strFileName
	 * @return
	 */
	public static Bitmap loadPic(String strFileName){
		Bitmap bitmap = null;
		if(strFileName == null)
			return bitmap;
		// Same last-segment rule as savePicAsFile, so the two round-trip. A missing file gives
		// null.
		String fileid = strFileName.substring(strFileName.lastIndexOf("/")+1);
		String filePath = Environment.getExternalStorageDirectory() + "/" + pathDir + "/" + fileid;
		bitmap = BitmapFactory.decodeFile(filePath);
		return bitmap;
    }
	
	/**
	 * 获取圆角位图的方法
	 * 
	 * @param bitmap
	 *            需要转化成圆角的位图
	 * @param pixels
	 *            圆角的度数，数值越大，圆角越大
	 * @return 处理后的圆角位图
	 */
	public static Bitmap getRoundRectBitmap(Context context, Bitmap bitmap,
			int pixels) {
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			float roundPx = pixels;

			paint.setAntiAlias(true);
			// Clearing to transparent leaves everything outside the rounded rectangle with zero
			// alpha.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);

			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the destination already has alpha, so the
			// picture shows only inside the black rounded rectangle.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

		} catch (Exception e) {
			// Any exception, such as a null or recycled input bitmap, returns null instead of
			// throwing.
			return null;
		}
		return output;
	}
	/**
	 * 获取裁剪后的圆形图片，半径取宽高中较小值的一半
	 * 
	 * @param bitmap
	 *            原图
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		Bitmap output = null;
		try {
			int x = bitmap.getWidth();
			int y = bitmap.getHeight();
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			paint.setAntiAlias(true);

			Rect src = new Rect(0, 0, x, y);

			// For a 100x80 bitmap the radius is 40 and the circle is centred at (50,40), so the
			// output keeps the input size and only the centred circle stays opaque.
			int smallest = (x > y ? y : x) / 2;// 取长和宽中的小值
			canvas.drawCircle(x / 2, y / 2, smallest, paint); // 画圆

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, src, paint);// 画图

			Paint p = new Paint();
			p.setStrokeWidth(2);
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.STROKE);
			p.setAntiAlias(true);
			// A 2-pixel white ring is stroked on the circle's edge over the clipped picture.
			canvas.drawCircle(x / 2, y / 2, smallest, p);
		} catch (Exception e) {
			return null;
		}
		return output;
	}

	public static Bitmap getCircleBitmap(Bitmap bitmap, int radius) {
		Bitmap output = null;
		try {
			int x = bitmap.getWidth();
			int y = bitmap.getHeight();
			output = Bitmap.createBitmap(radius * 2, radius * 2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			// Takes a square of side 2*radius from the centre of the source. For 100x80 with
			// radius 30 this is (20,10)-(80,70), scaled into a 60x60 output. Parts of the square
			// outside the source are left transparent.
			Rect src = new Rect((x / 2) - radius, (y / 2) - radius,
					(x / 2) + radius, (y / 2) + radius);
			Rect dst = new Rect(0, 0, radius * 2, radius * 2);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			paint.setAntiAlias(true);

			paint.setColor(Color.WHITE);
			canvas.drawCircle(radius, radius, radius, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);// 画图

			Paint p = new Paint();
			p.setStrokeWidth(3);
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.STROKE);
			p.setAntiAlias(true);
			// A radius of radius-1 with a 3-pixel stroke keeps most of the ring inside the output.
			canvas.drawCircle(radius, radius, radius - 1, p);
		} catch (Exception e) {
			return null;
		}
		return output;
	}
	
	/**
	 * 两张图相叠加叠之第一个为src，第二个为des，利用xfer_mode处理图片
	 * @param src
	 * @param des
	 * @return
	 */
	public static Bitmap getBitmapByOther(int src,int des){
		Bitmap srcBmp = decodeBitmapByDefault(src);
		Bitmap dstBmp = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap mBmp = decodeBitmapByDefault(des);
		canvas.drawBitmap(mBmp, 0, 0, null);
		// DST_IN keeps the already drawn des pixels only where src is opaque, so src acts as an
		// alpha mask over des and fixes the output size.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(srcBmp, 0, 0, paint);
		// Only the decoded mask is recycled here; the composed result is a separate bitmap.
		srcBmp.recycle();
		return dstBmp;
	}
	public static Bitmap getBitmapByOther(Bitmap srcBmp,Bitmap des,float left,float top){
		Bitmap dstBmp = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(srcBmp, 0, 0, null);
		// DST_OVER draws des behind what is already there, so des shows through only where srcBmp
		// is transparent, offset by left and top.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		canvas.drawBitmap(des, left, top, paint);
		// The caller's srcBmp is recycled, so it must not be used after this call.
		srcBmp.recycle();
		return dstBmp;
	}
	public static Bitmap getBitmapByOther(int src,Bitmap des){
		Bitmap srcBmp = decodeBitmapByDefault(src);
		Bitmap dstBmp = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(des, 0, 0, null);
		// Same masking as getBitmapByOther(int,int), but des is a bitmap the caller still owns and
		// is not recycled.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(srcBmp, 0, 0, paint);
		srcBmp.recycle();
		return dstBmp;
	}
}
