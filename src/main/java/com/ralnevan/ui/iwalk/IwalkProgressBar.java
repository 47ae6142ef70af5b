package com.ralnevan.ui.iwalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevan.data.HomeProjectItemData;
import com.ralnevan.iwalk.R;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ScreenUtil;

/**
 * 条状进度视图，显示进度百分比
 * 
 */
public class IwalkProgressBar extends View {

	// 匹配宏数据
	private final int progressRound = ScreenUtil.X_value(4);
	private final int progressMax = 100;
	private final int progressTextSize = 35;

	private Context mContext = null;
	private HomeProjectItemData itemData = new HomeProjectItemData();// 数据

	private int iconR = 0;
	private Paint textPaint = new Paint();

	public IwalkProgressBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public IwalkProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// 测试数据
		itemData.projectName = "深圳本地 4所爱心小学";
		itemData.progress = 67;
		iconR = mContext.getResources().getDimensionPixelSize(R.dimen.home_project_item_iconR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both images are decoded and rounded again on every draw.
		Bitmap bg = PictureUtil.decodeBitmapByDefault(R.drawable.person_bar_back);
		canvas.drawBitmap(PictureUtil.getRoundRectBitmap(mContext, bg, progressRound), 0, 0, new Paint());

		// 设置进度进度条,按额度设置圆角
		Bitmap fullBar = PictureUtil.decodeBitmapByDefault(R.drawable.person_bar_green);
		// This crops the green image to the percent share, e.g. 67 on a 300 px image gives 201 px.
		// The crop keeps at least one pixel, and progress must stay at most 100, since
		// createBitmap throws for a width of 0 or one beyond the image.
		Bitmap bar = Bitmap.createBitmap(fullBar, 0, 0, Math.max(1, (int) (fullBar.getWidth() * ((float) itemData.progress / 100))),
				fullBar.getHeight());
		canvas.drawBitmap(PictureUtil.getRoundRectBitmap(mContext, bar, progressRound), 0, 0, new Paint());

		// 进度数字
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(progressTextSize);
		// The text baseline sits at the bar's bottom edge, inset by the corner radius.
		canvas.drawText((String.valueOf(itemData.progress) + "%"), progressRound, bar.getHeight(), textPaint);

	}

	/**
	 * 配置有多种色彩的进度条背景
	 * 
	 * @return
	 */
	private int generateBarColor() {
		int barColor = R.drawable.general_bar_green;
		int barType = IFGAppParams.random.nextInt(3);
		if (barType == 0) {
			barColor = R.drawable.general_bar_blue;
		} else if (2 == barType) {
			barColor = R.drawable.general_bar_orange;
		}

		return barColor;
	}

	public void setProgress(int p) {
		// This only stores the value. The caller must invalidate the view for the bar to change.
		itemData.progress = p;
	}
}
