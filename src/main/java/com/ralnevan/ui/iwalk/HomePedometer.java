/*
 * Builds a home-screen step counter as a RelativeLayout filled entirely in code: a ring progress
 * bar with a logo and a large step count over it, a plan/elapsed-time line, a total-distance line,
 * distance and calorie blocks under the ring, a heart-rate row and a GPS indicator. Both
 * constructors call init, which builds every child once; later calls only change text, progress
 * and visibility on the views it stored in fields. Callers push new counts through setProgress and
 * setMaxProgress, and setProgress also reads total steps and heart rate from MainActivity.mService
 * when that is set. StartComputeTime starts a one-second Timer whose task posts to handler, which
 * rewrites executedTime with elapsed h:m:s until stopTimer cancels it. Because setProgress writes
 * the plan percentage into that same executedTime view, whichever of the two ran last decides what
 * it shows.
 */
package com.ralnevan.ui.iwalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevan.data.PedoProgressData;
import com.ralnevan.data.PedometerData;
import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.ui.PedometerProgressBar;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.iwalk.PedometerUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页中的记步器
 * 
 */
public class HomePedometer extends RelativeLayout {

	/****** 左右的距离 ******/
	private final int marginCurrentStepLeft = ScreenUtil.X_value(19); // 当前步数左距离
	private final int marginUnitLeft = ScreenUtil.X_value(5); // 距离和单位左右的距离
	private final int marginHeartTop = ScreenUtil.Y_value(40); // 心顶部的距离
	private final int marginCaloriesRight = ScreenUtil.X_value(19); // 卡路里右边的距离

	/**
	 * Stroke width of the ring in pixels, passed to the bar as roundWidth.
	 */
	private final int proRoundW = ScreenUtil.dp2Px(20);
	/**
	 * Used for both the width and the height of the ring so it stays square, and again to work out
	 * the logo's top margin.
	 */
	private final int progressW = ScreenUtil.dp2Px(242); // 进度条实际宽度

	/***** 所有view对应id *******/
	private final int progressID = 111; // 进度条ID
	private final int currentStepID = 222; // 当前步数ID
	private final int currentStepLogoID = 333; // 当前步数logoID
	private final int currentStepUnitID = 444; // 当前步数单位ID
	private final int caloriesID = 555; // 卡路里数字ID
	private final int caloriesLogoID = 666; // 卡路里logoID
	private final int caloriesUnitID = 777; // 卡路里单位ID
	private final int timeIconID = 777; // 执行时间左侧参照的ID
	private final int heartIconID = 888; // 心形图标的ID
	/**
	 * Public and static, unlike the other ids, so the GPS indicator's id can be used from outside
	 * this class.
	 */
	public static final int gpsStateID = 999; // gps的状态

	/***** 所有view对应字体大小 *******/
	private final int totalSize = 68; // 总步数字体大小
	private final int currentSize = 27; // 当前步数字体大小
	private final int unitSize = 12; // 单位字体大小
	private final int heartUnitSize = 18; // 心率数字大小

	/*************** 时间的字体大小 ***************/
	private final int timeSize = 16; // 当前时间字体大小
	private final int timeSizeTotaldis = 14; // 总公里数字体大小

	private PedometerProgressBar pedometer = null; // 环形进度条
	private TextView currSteps = null; // 当前步数
	private TextView currentDistance = null; // 当前公里数
	private TextView currentCalories = null; // 当前卡路里

	private TextView executedTime = null; // 当前执行时间
	private TextView heartNumber = null; // 心率值
	private TextView totalDis = null; // 总公里数
	private ImageView logo = null; // 进度条中间的logo
	private ImageView gpsState = null; // 是否打开定位
	private Context mContext = null; // 上下新环境
	/**
	 * Starts with its field defaults, so every view built by init first shows those defaults until
	 * setProgress or updateHeartNumber runs.
	 */
	private PedometerData pedoData = new PedometerData(); // 数据源
	private Calendar cal = null; // 日历
	/**
	 * Set true by StartComputeTime and false by stopTimer; isExecutingTime only reports it.
	 */
	private boolean timeExecuting = false;

	/**** 时间计算 ****/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's contents are ignored; every message, whatever its what value, causes
			// one refresh of the elapsed time.
			setExecutedTime();
		}
	};
	/**
	 * The Timer runs on its own thread and only posts a message. The handler then runs
	 * setExecutedTime on the thread that built this view, where text can be updated.
	 */
	private Timer timer = null;
	/**
	 * Replaced with a new task on each StartComputeTime call.
	 */
	private TimerTask task = null;

	/**
	 * constructors
	 * 
	 * @param context
	 * @param attrs
	 */
	public HomePedometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// mContext must be set before init, because every child view is created with it.
		init();
	}

	// constructors
	public HomePedometer(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The calendar alone reads GMT, so elapsed millis read as plain h:m:s from zero: 3725000 ms
		// shows 01:02:05.
		cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
		// Builds the ring first; that method then chains into the title, time, distance, calorie,
		// heart and GPS builders.
		generatePedometerProgress(this);
	}

	// 是否正在执行时间
	public boolean isExecutingTime() {
		return timeExecuting;
	}

	/**
	 * 创建 环形进度条内容
	 * 
	 * @param parent
	 */
	private void generatePedometerProgress(RelativeLayout parent) {
		// Width and height are both progressW, and the ring is centred horizontally in this
		// layout.
		RelativeLayout.LayoutParams pro_params = new RelativeLayout.LayoutParams(
				progressW, progressW);
		pro_params.addRule(CENTER_HORIZONTAL);
		pedometer = new PedometerProgressBar(mContext);
		pedometer.setLayoutParams(pro_params);
		pedometer.setId(progressID);

		PedoProgressData prodata = new PedoProgressData();
		prodata.style = 0;
		prodata.roundProgressColor = Color.parseColor("#00ff00");
		// A totalSteps of zero or less becomes 1, so the bar is never handed a maximum below 1.
		prodata.max = pedoData.totalSteps > 0 ? pedoData.totalSteps : 1;
		prodata.progress = pedoData.currentSteps;
		prodata.roundWidth = proRoundW;

		prodata.roundColor = IFGAppParams.LightGray;
		// This overwrites the colour parsed a few lines above, so IFGAppParams.Green is the value
		// the bar receives.
		prodata.roundProgressColor = IFGAppParams.Green;

		pedometer.setProData(prodata);
		parent.addView(pedometer);

		// Views added later draw on top, so the logo, step text and GPS icon built from here are
		// drawn over the ring.
		generateTotalStepTitle(parent);
		generateGPSState(parent);
	}

	/**
	 * 生成gps定位状态
	 * 
	 * @param parent
	 */
	public void generateGPSState(RelativeLayout parent) {
		gpsState = new ImageView(mContext);
		RelativeLayout.LayoutParams gps_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		gps_params.addRule(ALIGN_PARENT_RIGHT);
		gpsState.setLayoutParams(gps_params);
		gpsState.setId(gpsStateID);
		gpsState.setImageResource(R.drawable.home_gps_tip);
		// When mService is null the icon keeps the ImageView default of VISIBLE; a RemoteException
		// from the service hides it instead.
		if (MainActivity.mService != null) {
			try {
				if (MainActivity.mService.isGPSOpened()) {
					gpsState.setVisibility(View.VISIBLE);
				} else {
					gpsState.setVisibility(View.GONE);
				}
			} catch (RemoteException e) {
				gpsState.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		parent.addView(gpsState);
	}

	/**
	 * Relies on init having already run generateGPSState, which is the only place gpsState is
	 * assigned.
	 */
	public void showGpsState(boolean state) {
		if (state) {
			gpsState.setVisibility(View.VISIBLE);
		} else {
			gpsState.setVisibility(View.GONE);
		}
	}

	/**
	 * 生成环形进度条 的标题（即：总步数等）
	 * 
	 * @param parent
	 */
	private void generateTotalStepTitle(RelativeLayout parent) {
		Bitmap bitmap = null;
		RelativeLayout.LayoutParams logo_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The bitmap's height sets the top margin: if progressW is 600, the bitmap is 300 high and
		// Y_value(20) gives 40, the margin is (600 - 300 - 40) / 2 = 130 pixels below the ring's
		// top.
		bitmap = PictureUtil.decodeBitmapByDefault(R.drawable.home_bg_circle);
		logo_params.addRule(CENTER_HORIZONTAL);
		logo_params.addRule(ALIGN_TOP, progressID);
		logo_params
				.setMargins(
						0,
						(progressW - bitmap.getHeight() - ScreenUtil.Y_value(20)) / 2,
						0, 0);
		logo = new ImageView(mContext);
		logo.setLayoutParams(logo_params);
		logo.setImageBitmap(bitmap);
		parent.addView(logo);

		// 总步数
		LayoutParams stepTitle_params = new LayoutParams(-2, -2);
		stepTitle_params.addRule(CENTER_HORIZONTAL);
		stepTitle_params
				.setMargins(
						0,
						mContext.getResources().getDimensionPixelSize(
								R.dimen.home_pedometer_totalstep_mar_top), 0, 0);
		stepTitle_params.addRule(ALIGN_PARENT_TOP);
		currSteps = new TextView(mContext);
		currSteps.setLayoutParams(stepTitle_params);
		currSteps.setTextColor(IFGAppParams.Green);
		// Shows the default step count until setProgress replaces it.
		currSteps.setText(String.valueOf(pedoData.currentSteps));
		currSteps.setTextSize(totalSize);
		parent.addView(currSteps);

		// Built after currSteps, so these views are added later and draw over it where they
		// overlap.
		generateExecutedTime(parent);

		generateCurrentSteps(parent);
		generateCalories(parent);
		generateHeartNumber(parent);
	}

	/**
	 * 心率数字与图标
	 * 
	 * @param parent
	 */
	private void generateHeartNumber(RelativeLayout parent) {
		RelativeLayout.LayoutParams heart_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The heart row sits below the ring, and its icon and number live in a nested layout so
		// the pair is centred as one unit.
		heart_params.addRule(RelativeLayout.BELOW, progressID);
		heart_params.setMargins(0, marginHeartTop, 0, 0);
		heart_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout heart_parent = new RelativeLayout(mContext);
		heart_parent.setLayoutParams(heart_params);

		RelativeLayout.LayoutParams heart_icon_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		heart_icon_params.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView heart_icon = new ImageView(mContext);
		heart_icon.setId(heartIconID);
		heart_icon.setImageResource(R.drawable.general_heart);
		heart_parent.addView(heart_icon, heart_icon_params);

		RelativeLayout.LayoutParams number_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		number_params.addRule(RelativeLayout.CENTER_VERTICAL);
		// RIGHT_OF can find heartIconID because the icon and the number are siblings in
		// heart_parent.
		number_params.addRule(RelativeLayout.RIGHT_OF, heartIconID);
		number_params.setMargins(marginUnitLeft, 0, 0, 0);
		heartNumber = new TextView(mContext);
		heartNumber.setLayoutParams(number_params);
		heartNumber.setTextColor(IFGAppParams.Black);
		heartNumber.setText("x " + String.valueOf(pedoData.heartNumber));
		heartNumber.setTextSize(heartUnitSize);
		heart_parent.addView(heartNumber);

		parent.addView(heart_parent);
	}

	/**
	 * 生成当前步数、距离公里 左右布局
	 * 
	 * @param parent
	 */
	private void generateCurrentSteps(RelativeLayout parent) {
		RelativeLayout.LayoutParams steps_parent_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The distance block sits below the ring on the left, offset by marginCurrentStepLeft,
		// while the calorie block mirrors it on the right.
		steps_parent_params.addRule(RelativeLayout.BELOW, progressID);
		steps_parent_params.setMargins(marginCurrentStepLeft, 0, 0, 0);
		RelativeLayout steps_parent = new RelativeLayout(mContext);
		parent.addView(steps_parent, steps_parent_params);

		RelativeLayout.LayoutParams currentSteps_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Within the wrap-content steps_parent this centres the number over the wider of itself
		// and the label row.
		currentSteps_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		currentDistance = new TextView(mContext);
		currentDistance.setId(currentStepID);
		currentDistance.setLayoutParams(currentSteps_params);
		currentDistance.setTextColor(IFGAppParams.Green);
		// The initial distance comes from computeDistance of the default step count; setProgress
		// later recomputes it from each new count.
		currentDistance.setText(String.valueOf(PedometerUtil
				.computeDistance(pedoData.currentSteps)));
		currentDistance.setTextSize(currentSize);
		steps_parent.addView(currentDistance);

		RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		icon_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The label row is placed under the number by its id, so both must stay in steps_parent.
		icon_params.addRule(RelativeLayout.BELOW, currentStepID);
		RelativeLayout icon = new RelativeLayout(mContext);
		icon.setLayoutParams(icon_params);

		RelativeLayout.LayoutParams dis_logo_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dis_logo_params.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView dis_logo = new ImageView(mContext);
		dis_logo.setId(currentStepLogoID);
		dis_logo.setImageResource(R.drawable.general_label_distance);
		icon.addView(dis_logo, dis_logo_params);

		RelativeLayout.LayoutParams dis_unit_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dis_unit_params.addRule(RelativeLayout.CENTER_VERTICAL);
		dis_unit_params.setMargins(marginUnitLeft, 0, 0, 0);
		// Places the unit text to the right of the distance icon, which is why the icon gets its
		// own id first.
		dis_unit_params.addRule(RelativeLayout.RIGHT_OF, currentStepLogoID);
		TextView dis_unit = new TextView(mContext);
		dis_unit.setId(currentStepUnitID);
		dis_unit.setText(R.string.home_distance);
		dis_unit.setGravity(Gravity.BOTTOM);
		dis_unit.setTextColor(IFGAppParams.DeepGray);
		dis_unit.setLayoutParams(dis_unit_params);
		dis_unit.setTextSize(unitSize);
		icon.addView(dis_unit);

		steps_parent.addView(icon);
	}

	/**
	 * 生成卡路里 数字 布局
	 * 
	 * @param parent
	 */
	private void generateCalories(RelativeLayout parent) {
		RelativeLayout.LayoutParams calories_parent_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligned to the parent's right edge and below the ring, inset by marginCaloriesRight.
		calories_parent_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		calories_parent_params.addRule(RelativeLayout.BELOW, progressID);
		calories_parent_params.setMargins(0, 0, marginCaloriesRight, 0);
		RelativeLayout calories_parent = new RelativeLayout(mContext);
		parent.addView(calories_parent, calories_parent_params);

		RelativeLayout.LayoutParams calories_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		calories_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		currentCalories = new TextView(mContext);
		currentCalories.setId(caloriesID);
		currentCalories.setLayoutParams(calories_params);
		currentCalories.setTextColor(IFGAppParams.Green);
		// Starts from pedoData.calories, whereas setProgress later shows computeCalories of the
		// new step count.
		currentCalories.setText(String.valueOf(pedoData.calories));
		currentCalories.setTextSize(currentSize);
		calories_parent.addView(currentCalories);

		RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		icon_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Places the icon-and-unit row under the calorie number by its id within calories_parent.
		icon_params.addRule(RelativeLayout.BELOW, caloriesID);
		RelativeLayout icon = new RelativeLayout(mContext);
		icon.setLayoutParams(icon_params);

		RelativeLayout.LayoutParams cal_logo_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cal_logo_params.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView cal_logo = new ImageView(mContext);
		cal_logo.setId(caloriesLogoID);
		cal_logo.setImageResource(R.drawable.general_label_cal);
		icon.addView(cal_logo, cal_logo_params);

		RelativeLayout.LayoutParams cal_unit_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cal_unit_params.addRule(RelativeLayout.CENTER_VERTICAL);
		cal_unit_params.setMargins(marginUnitLeft, 0, 0, 0);
		cal_unit_params.addRule(RelativeLayout.RIGHT_OF, caloriesLogoID);
		TextView cal_unit = new TextView(mContext);
		cal_unit.setId(caloriesUnitID);
		cal_unit.setText(R.string.home_calories);
		cal_unit.setGravity(Gravity.BOTTOM);
		cal_unit.setTextColor(IFGAppParams.DeepGray);
		cal_unit.setLayoutParams(cal_unit_params);
		cal_unit.setTextSize(unitSize);
		icon.addView(cal_unit);

		calories_parent.addView(icon);
	}

	/**
	 * 创建 要执行的时间
	 * 
	 * @param parent
	 */
	private void generateExecutedTime(RelativeLayout parent) {
		// The time line is centred at a fixed top offset taken from a dimension resource.
		LayoutParams time_parent_params = new LayoutParams(-2, -2);
		time_parent_params
				.setMargins(
						0,
						mContext.getResources().getDimensionPixelSize(
								R.dimen.home_pedometer_plan_mar_top), 0, 0);
		time_parent_params.addRule(ALIGN_PARENT_TOP);
		time_parent_params.addRule(CENTER_HORIZONTAL);
		RelativeLayout time_parent = new RelativeLayout(mContext);
		time_parent.setLayoutParams(time_parent_params);

		LayoutParams time_params = new LayoutParams(-2, -2);
		time_params.addRule(RIGHT_OF, timeIconID);
		time_params.addRule(CENTER_VERTICAL);
		time_params.setMargins(marginUnitLeft, 0, 0, 0);
		executedTime = new TextView(mContext);
		executedTime.setLayoutParams(time_params);
		executedTime.setTextColor(IFGAppParams.DeepGray);
		// Before any progress or timer tick, the line shows just the plan title.
		executedTime.setText(mContext.getResources().getString(
				R.string.home_plan_title));
		executedTime.setTextSize(timeSize);
		time_parent.addView(executedTime);
		parent.addView(time_parent);

		// The total-distance text is a separate child of this layout with its own top offset,
		// centred like the time line.
		LayoutParams totalDis_params = new LayoutParams(-2, -2);
		totalDis_params
				.setMargins(
						0,
						mContext.getResources().getDimensionPixelSize(
								R.dimen.home_pedometer_totaldis_mar_top), 0, 0);
		totalDis_params.addRule(ALIGN_PARENT_TOP);
		totalDis_params.addRule(CENTER_HORIZONTAL);
		totalDis = new TextView(mContext);
		totalDis.setLayoutParams(totalDis_params);
		totalDis.setGravity(Gravity.CENTER);
		totalDis.setTextColor(IFGAppParams.DeepGray);
		// Adds no extra spacing and a multiplier of 1.0, keeping the default spacing for the
		// two-line text setProgress writes.
		totalDis.setLineSpacing(0.0f, 1.0f);
		totalDis.setText(mContext.getResources()
				.getString(R.string.home_total_dis));
		totalDis.setTextSize(timeSizeTotaldis);
		parent.addView(totalDis);
	}

	/**
	 * 停掉timer
	 */
	public void stopTimer() {
		// Does nothing if StartComputeTime was never called; the timer is not cleared, and
		// cancelling an already cancelled Timer has no effect.
		if (timer != null) {
			timeExecuting = false;
			timer.cancel();
		}
	}

	/**
	 * 设置 圆形进度条的进显示
	 * 
	 * @param progress
	 */
	public void setProgress(long progress) {
		pedoData.currentSteps = progress;
		// The ring receives only the remainder of the count: 2350 steps sets progress to 350,
		// while currSteps shows 2350.
		pedometer.setProgress(pedoData.currentSteps % 1000);
		currSteps.setText(String.valueOf(pedoData.currentSteps));
		currentCalories.setText(String.valueOf(PedometerUtil
				.computeCalories(progress)));
		currentDistance.setText(String.valueOf(PedometerUtil
				.computeDistance(progress)));

		// Float division gives the share of the plan in percent: 2350 of 5000 plan steps gives
		// 47.0. If plansteps is 0, a positive count gives Infinity, which the clamps turn into
		// 100, and 0/0 gives NaN, which fails the first test and becomes 0.
		float proPlanValue = (float) pedoData.currentSteps
				/ (float) PlatformUtil.getInstance().appUserData.uiData.plansteps
				* 100;
		proPlanValue = proPlanValue >= 0 ? proPlanValue : 0;
		proPlanValue = proPlanValue <= 100 ? proPlanValue : 100;
		executedTime
				.setText(new StringBuilder(mContext.getResources().getString(
						R.string.home_plan_title))
						.append(PedometerUtil.twoPointFloat(proPlanValue))
						.append("%").toString());
		// Both service reads share one try, so a RemoteException leaves the total-distance and
		// heart texts as they were.
		if (MainActivity.mService != null) {
			try {
				// Adds a line break after the title and appends the distance of the service's
				// total steps followed by "km".
				totalDis.setText(new StringBuilder(mContext.getResources()
						.getString(R.string.home_total_dis)).append("\n")
						.append(PedometerUtil.computeDistance(MainActivity.mService.getTotalSteps())).append("km").toString());
				heartNumber.setText("x "
						+ MainActivity.mService.getHeart());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 这只 环形进度条的最大显示值
	 * 
	 * @param max
	 */
	public void setMaxProgress(int max) {
		// Stores the maximum in pedoData as well as sending it to the ring.
		pedoData.totalSteps = max;
		pedometer.setMax(max);
	}

	/**
	 * 启动计算时间的handler
	 */
	public void StartComputeTime() {
		// A TimerTask is scheduled once and a cancelled Timer rejects schedule, so each start takes
		// a new timer and task.
		timeExecuting = true;
		// The start time is reset on each call, so elapsed time restarts from zero.
		pedoData.initialM = System.currentTimeMillis();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		// A delay of 0 gives the first tick at once, then one every 1000 ms.
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 设置 执行 的 时间
	 */
	public void setExecutedTime() {
		// Elapsed time since StartComputeTime is split into fields under the GMT calendar set in
		// init.
		pedoData.totalM = System.currentTimeMillis() - pedoData.initialM;
		// HOUR_OF_DAY wraps each day, so 90000000 ms (25 hours) shows 01:00:00.
		cal.setTimeInMillis(pedoData.totalM);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		executedTime
				.setText(new StringBuilder(formTimeValueA(h)).append(":")
						.append(formTimeValueB(m)).append(":")
						.append(formTimeValueB(s)).toString());
	}

	/**
	 * 取正常显示的时间内容的字符串
	 * 
	 * @return
	 */
	private String formTimeValueB(int value) {
		// Pads single digits with a leading zero: 5 becomes "05", while 12 stays "12".
		return (value / 10) == 0 ? "0" + String.valueOf(value) : String
				.valueOf(value);
	}

	/**
	 * Applies the same padding rule to the hours.
	 */
	private String formTimeValueA(int value) {
		return (value / 10) == 0 ? "0" + String.valueOf(value) : String
				.valueOf(value);
	}

	/**
	 * 更新心率值
	 * 
	 * @param number
	 */
	public void updateHeartNumber(String number) {
		// Uses the same "x " prefix as the text built at start and the service value written by
		// setProgress.
		heartNumber.setText("x " + number);
	}

}
