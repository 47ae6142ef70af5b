/*
 * Draws one project row as a custom View: an icon at the top-left, the project name, a rounded
 * progress bar and its percentage. setData or setProgress crops a colored bar image to the
 * progress share and requests a redraw, while onDraw only paints the prepared bitmaps and text.
 * The icon arrives later through loadFinished, which stores it and sends message 2 to the handler
 * given by setHandler; setIcon stores a bitmap and redraws directly. Layout positions are computed
 * once in init.
 */
package com.ralnevan.ui.iwalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevan.data.HomeProjectItemData;
import com.ralnevan.iwalk.R;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.iwalk.ImageLoadUtil;
import com.ralnevan.util.iwalk.PedometerUtil;

/**
 * 工程在读信息的条目
 * 
 */
public class HomeProjectItem extends View implements SkyNetImageCache.ImageLoadListener {
	private final int iconWidth = ScreenUtil.X_value(68);
	private final int iconHeight = ScreenUtil.Y_value(65);
	private final int marginIconRight = ScreenUtil.X_value(25);
	private final int progressRound = ScreenUtil.X_value(4);
	private final int progressMax = 100;
	private final int progressTextSize = ScreenUtil.X_value(16);
	private final int titleTextSize = ScreenUtil.X_value(19);

	private Context mContext = null;
	/**
	 * Starts as an empty object so onDraw can read projectName and progress before setData is
	 * called.
	 */
	private HomeProjectItemData itemData = new HomeProjectItemData();// 数据
	private Handler handler = null;

	private Paint textPaint = new Paint();
	private Paint progressPaint = new Paint();

	// 位置属性
	private Bitmap iconBitmap = null;
	/**
	 * barTarget is the uncropped colored bar, barProgress its cropped and rounded part (null at
	 * zero width), and barBg the rounded background drawn under it.
	 */
	private Bitmap barTarget = null, barProgress = null, barBg = null;
	private int barTargetWidth = 0, barTargetHeight = 0;
	private int barX = 0, barY = 0;
	private int textX = 0, textY = 0;
	private int proTextX = 0, proTextY = 0;

	public HomeProjectItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public HomeProjectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public HomeProjectItemData getData() {
		return itemData;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 设置数据，从网络加载图片资源
	 * 
	 * @param data
	 */
	public void setData(HomeProjectItemData data) {
		// Here progress is already a fraction from 0 to 1, unlike the percent taken by
		// setProgress; 0.35 on a 200 px bar crops 70 px, and a value above 1 would ask for more
		// width than barTarget has.
		this.itemData = data;
		iconBitmap = ImageLoadUtil.getImageLoadUtil().getHeartBitmapFromNet(data.icon, this, iconWidth, iconHeight);

		// 设置进度条,按额度设置圆角
		int width = (int) (barTargetWidth * itemData.progress);
		// A zero width, e.g. progress below 0.005 on a 200 px bar, clears the filled part, since
		// Bitmap.createBitmap rejects a width of 0.
		if (width == 0) {
			barProgress = null;
		} else {
			barProgress = PictureUtil.getRoundRectBitmap(mContext,
					Bitmap.createBitmap(barTarget, 0, 0, width, barTargetHeight), progressRound);
		}
		postInvalidate();
	}

	private void init() {
		barTarget = PictureUtil.decodeBitmapByDefault(generateBarColor());
		barTargetWidth = barTarget.getWidth();
		barTargetHeight = barTarget.getHeight();
		barBg = PictureUtil.getRoundRectBitmap(mContext,
				PictureUtil.decodeBitmapByDefault(R.drawable.general_bar_back), progressRound);

		// Every position keys off iconHeight, not iconWidth; with an iconHeight of 65 px, integer
		// division gives textY 325 / 12 = 27, barY 130 / 3 = 43 and proTextY 325 / 6 + 2 = 56.
		textX = iconHeight + marginIconRight;
		textY = iconHeight * 5 / 12;
		barX = iconHeight + marginIconRight;
		barY = iconHeight * 2 / 3;
		proTextX = iconHeight + marginIconRight + ScreenUtil.X_value(3);
		proTextY = iconHeight * 5 / 6 + 2;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 头像
		if (iconBitmap != null) {
			canvas.drawBitmap(iconBitmap, new Matrix(), new Paint());
		}

		// 文字
		textPaint.setColor(Color.BLACK);
		// textPaint is shared by the title and the percentage, so its color and size are set again
		// on every draw.
		textPaint.setTextSize(titleTextSize);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		if (itemData.projectName != null) {
			canvas.drawText(itemData.projectName, textX, textY, textPaint);
		}

		// 进度条
		canvas.drawBitmap(barBg, barX, barY, new Paint());
		if (barProgress != null) {
			canvas.drawBitmap(barProgress, barX, barY, new Paint());
		}
		// 进度数字
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(progressTextSize);
		// A progress of 0.35 is multiplied to about 35 before PedometerUtil.twoPointFloat formats
		// it and the percent sign is appended.
		canvas.drawText((PedometerUtil.twoPointFloat(itemData.progress * 100) + "%"), proTextX, proTextY, textPaint);

	}

	@Override
	public void loadFinished(String url, Bitmap result) {
		// The icon is only stored here and the view is not invalidated; repainting depends on what
		// the handler does with message 2, and setHandler must be called before any load finishes.
		if (result != null) {
			iconBitmap = result;
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 设置图标并重绘
	 * 
	 * @param bitmap
	 */
	public void setIcon(Bitmap bitmap) {
		iconBitmap = bitmap;
		postInvalidate();
	}

	/**
	 * 配置有多种色彩的进度条背景
	 * 
	 * @return
	 */
	private int generateBarColor() {
		int barColor = R.drawable.general_bar_green;
		// nextInt(3) yields 0, 1 or 2, picking blue, green or orange with equal chance; each item
		// picks its color once, in init.
		int barType = IFGAppParams.random.nextInt(3);
		if (barType == 0) {
			barColor = R.drawable.general_bar_blue;
		} else if (2 == barType) {
			barColor = R.drawable.general_bar_orange;
		}

		return barColor;
	}

	public void setProgress(int p) {
		// Unlike setData, p is a percent, kept as a fraction. For example, 35 on a 200 px bar gives
		// 200 * 0.35 = 70 px. It must stay within 0 to 100 for the crop to fit barTarget.
		itemData.progress = (float) p / 100;
		int width = (int) (barTargetWidth * itemData.progress);
		if (width == 0) {
			barProgress = null;
		} else {
			barProgress = PictureUtil.getRoundRectBitmap(
					mContext,
					Bitmap.createBitmap(barTarget, 0, 0, width,
							barTargetHeight), progressRound);
		}
		postInvalidate();
	}
}
