/*
 * Shows a gift picture below the shared titled page. onCreate asks the image cache for the bitmap
 * named by the "picPath" extra and sets it at once when one comes back. loadFinished, the cache
 * listener callback, passes a later bitmap to handler so that the ImageView is set on the thread
 * that built the handler.
 */
package com.ralnevan.iwalk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.SkyNetImageCache;

public class GiftActivity extends SubActivity implements SkyNetImageCache.ImageLoadListener {
	private ImageView chest_gift_icon = null;
	private int width = ScreenUtil.X_value(480);
	/**
	 * Target size for the cache request; height is 70% of the scaled width, so a scaled width of
	 * 480 gives (int)(480 * 0.7f) = 336.
	 */
	private int height = (int) (ScreenUtil.X_value(480) * 0.7f);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackground(R.drawable.chest_bg);
		setTitleText(R.string.chest_my_gift);
		// The view is present here because super.onCreate has already added getContent's layout to
		// the page.
		chest_gift_icon = (ImageView) findViewById(R.id.chest_gift_icon);
		String picPath = getIntent().getStringExtra("picPath");
		if (null != picPath) {
			Bitmap pic = SkyNetImageCache.getSkyNetImageCache().getBitmap(
					picPath, this, width, height);
			if (null != pic) {
				chest_gift_icon.setImageBitmap(pic);
			}
		}
	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.chest_gift, null);
	}

	@Override
	public void loadFinished(String url, Bitmap result) {
		if (null != result) {
			Message msg = handler.obtainMessage();
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Bitmap pic = (Bitmap) msg.obj;
				chest_gift_icon.setImageBitmap(pic);
				msg.obj = null;
			}
		}
	};

	/**
	 * Any unmatched string, null included, falls back to chest_certificate_1, the same icon as the
	 * last named case.
	 */
	private int getGiftIcon(String certification) {
		int giftIcon = R.drawable.chest_certificate_1;
		if ("专业寻宝师".equals(certification)) {
			giftIcon = R.drawable.chest_certificate_3;
		} else if ("行走大使".equals(certification)) {
			giftIcon = R.drawable.chest_certificate_4;
		} else if ("沙漠之王".equals(certification)) {
			giftIcon = R.drawable.chest_certificate_2;
		} else if ("环保卫士".equals(certification)) {
			giftIcon = R.drawable.chest_certificate_1;
		}
		return giftIcon;
	}
}
