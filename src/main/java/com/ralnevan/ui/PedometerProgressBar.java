/*
 * Draws a circular progress ring: a 340-degree background track from 10 to 350 degrees with
 * rounded ends, and over it a progress arc whose sweep is proportional to progress / max. Colours,
 * widths, max and style are read from styled attributes into a PedoProgressData holder, which the
 * setters change in place and setProData replaces. onSizeChanged derives the centre, radius and
 * arc bounds that onDraw then uses. setProgress clamps the value and posts a redraw, so it can be
 * called off the UI thread.
 */
package com.ralnevan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevan.data.PedoProgressData;
import com.ralnevan.iwalk.R;
import com.ralnevan.util.IFGAppParams;

public class PedometerProgressBar extends View{
	
	private Paint paint_proBg = null; //进度背景
	private Paint paint_proCont= null; //进度内容
	private Paint paint_head= null; //头
	private Paint paint_text= null; // text
	
	/**
	 * Holds every drawing setting plus the current progress; setProData swaps in a whole new
	 * holder.
	 */
	private PedoProgressData prodata = new PedoProgressData(); //数据
	
	float ybghead = 0f;
	float xbghead = 0f;
	
	/**
	 * Progress sweep in degrees, from 0 up to 340.
	 */
	private float deg = 0;
	private double deg_value = 0;
	
	private int centre = 0;  //中心点
	private int radius = 0;  //圆弧半径
	private RectF oval = null;  //扇形

	public PedometerProgressBar(Context context) {
		this(context, null);
		init();
	}

	public PedometerProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public PedometerProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
 
		// Attributes are read by their index in the PedometerProgressBar styleable. Each absent
		// one takes the default beside it: text size 15 and ring width 5 in pixels, max 100, and
		// style 0, which is the stroked arc.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PedometerProgressBar);

		// 获取自定义属性和默认值
		prodata.roundColor = mTypedArray.getColor(0,
				IFGAppParams.LightGray);
		prodata.roundProgressColor = mTypedArray.getColor(1,
				IFGAppParams.Green);
		prodata.textColor = mTypedArray.getColor(3,
				IFGAppParams.Green);
		prodata.textSize = mTypedArray.getDimension(4,
				15);
		prodata.roundWidth = mTypedArray.getDimension(2,
				5);
		prodata.max = mTypedArray.getInteger(5,
				100);
		prodata.textIsDisplayable = mTypedArray.getBoolean(6,
				true);
		prodata.style = mTypedArray.getInt(7,
				0);
		mTypedArray.recycle();
		
		init();
	}
	
	public void setProData(PedoProgressData _prodata){
		// Later draws use the new data, but radius and oval still reflect the old ring width until
		// the next size change.
		prodata = _prodata;
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		paint_proBg = new Paint();
		paint_proCont = new Paint();
		paint_head = new Paint();
		paint_text = new Paint();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Half the width serves as both the x and the y of the centre, so the ring assumes a
		// square area as wide as the view.
		centre = w/2;  //中心点
		// Pulling the radius in by half the stroke keeps the ring inside the view: width 200 and
		// ring width 10 give centre 100, radius 95 and bounds from 5 to 195.
		radius = (int) (centre - prodata.roundWidth/2);  //半径
		oval = new RectF(centre - radius, centre - radius,centre + radius,centre + radius);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//设置背景圆
		paint_proBg.setColor(prodata.roundColor); // 设置圆环背景的颜色
		paint_proBg.setAntiAlias(true);  //消除锯齿
		
		//设置text
		paint_text.setStrokeWidth(0);
		paint_text.setColor(prodata.textColor);
		paint_text.setTextSize(prodata.textSize);
		paint_text.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
		
		//设置进度圆
		paint_proCont.setStrokeWidth(prodata.roundWidth); //设置圆环的宽度
		paint_proCont.setColor(prodata.roundProgressColor);  //设置进度的颜色
		paint_proCont.setAntiAlias(true);  //消除锯齿
		
		//设置进度头
		paint_head.setStrokeWidth(0);
		paint_head.setColor(prodata.roundProgressColor);
		paint_head.setStyle(Paint.Style.FILL_AND_STROKE);
		paint_head.setAntiAlias(true);
		
		//背景头
		paint_proBg.setStrokeWidth(0);
		paint_proBg.setStyle(Paint.Style.FILL_AND_STROKE);
		// Canvas y grows downward, so angles run clockwise from the 3 o'clock direction, matching
		// drawArc. These filled dots round off the track's ends at 10 and 350 degrees.
		deg_value = (10 * Math.PI / 180);
		ybghead = (float) (radius* Math.sin(deg_value)+centre);
		xbghead = (float) (radius* Math.cos(deg_value)+centre);
		canvas.drawCircle(xbghead, ybghead, prodata.roundWidth/2, paint_proBg);
		
		deg_value = ((340+10) * Math.PI / 180);
		ybghead = (float) (radius* Math.sin(deg_value)+centre);
		xbghead = (float) (radius* Math.cos(deg_value)+centre);
		canvas.drawCircle(xbghead, ybghead, prodata.roundWidth/2, paint_proBg);
		
		paint_proBg.setStrokeWidth(prodata.roundWidth); //设置圆环的宽度
		paint_proBg.setStyle(Paint.Style.STROKE);
		// The track leaves a 20-degree gap centred on the right-hand side.
		canvas.drawArc(oval, 10, 340, false, paint_proBg);

		// 设置进度是实心还是空心
		deg = prodata.max == 0 ? 0 : (float) ((340 * prodata.progress) / prodata.max);
		
		// The sweep is 340 * progress / max, computed in long arithmetic and truncated before the
		// float cast: 50 of 100 gives 170 degrees, and 1 of 3 gives 113. Style 0 strokes the arc,
		// and style 1 fills a pie slice from the centre, skipped at zero progress. Any other style
		// draws no arc, though the end dots below still appear.
		switch (prodata.style) {
		case 0:{
			paint_proCont.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, 10, deg, false, paint_proCont); 
		}
			
			break;
		case 1:{
			paint_proCont.setStyle(Paint.Style.FILL_AND_STROKE);
			if (prodata.progress != 0)
				canvas.drawArc(oval, 10, deg, true, paint_proCont);
		}
			
			break;
		default:
			break;
		}
		
		// Round caps for the progress arc, drawn only when the sweep is nonzero: one at the
		// 10-degree start and one at the end angle deg + 10.
		if (0.0f != deg) {
			//设置进度上的头
			deg_value = (10 * Math.PI / 180);
			float yhead = (float) (radius* Math.sin(deg_value)+centre);
			float xhead = (float) (radius* Math.cos(deg_value)+centre);
			canvas.drawCircle(xhead, yhead, prodata.roundWidth/2, paint_head);
			//设置进度上的尾
			deg_value = ((deg+10) * Math.PI / 180);
			yhead = (float) (radius* Math.sin(deg_value)+centre);
			xhead = (float) (radius* Math.cos(deg_value)+centre);
			canvas.drawCircle(xhead, yhead, prodata.roundWidth/2, paint_head);
		}
	}
	
	public synchronized long getMax() {
		return prodata.max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// A negative max is rejected; zero is allowed, and onDraw then treats the sweep as 0.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.prodata.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * 
	 * @return
	 */
	public synchronized long getProgress() {
		return prodata.progress;
	}
	
	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(long progress) {
		// Clamps the value into 0..max, then postInvalidate schedules the redraw from whatever
		// thread called.
		if (progress < 0) {
			progress = 0;
		}
		
		if (progress > prodata.max) {
			progress = prodata.max;
		}
		if (progress <= prodata.max) {
			prodata.progress = progress;
			postInvalidate();
		}

	}

	public int getCircleColor() {
		return prodata.roundColor;
	}

	/**
	 * The colour and size setters only change the data; they take effect on the next draw, which
	 * they do not request.
	 */
	public void setCircleColor(int circleColor) {
		this.prodata.roundColor = circleColor;
	}

	public int getCircleProgressColor() {
		return prodata.roundProgressColor;
	}

	public void setCircleProgressColor(int circleProgressColor) {
		this.prodata.roundProgressColor = circleProgressColor;
	}

	public int getTextColor() {
		return prodata.textColor;
	}

	public void setTextColor(int textColor) {
		this.prodata.textColor = textColor;
	}

	public float getTextSize() {
		return prodata.textSize;
	}

	public void setTextSize(float textSize) {
		this.prodata.textSize = textSize;
	}

	public float getRoundWidth() {
		return prodata.roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.prodata.roundWidth = roundWidth;
	}
}
