/*
 * Shows a week of step counts as seven bars, with details for one selected day. PedometerCenter
 * supplies the week, and showStepsValue scales each bar against the week's maximum. Selecting a
 * day moves the pointer, fills the step, distance, calorie and heart labels, and queues an
 * ACTION_SHOW_PATH task on LogicService. refreshData receives that day's path list, stores it in
 * the static pedInMoments for PedMapActivity, and shows or hides the trace button. initingPeds
 * blocks week switching and day selection from the moment the task is queued until its result
 * arrives.
 */
package com.ralnevan.iwalk.pedometer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevan.iwalk.ChildActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.provider.PedometerCenter;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.ui.SwitchView;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.ShareUtil;
import com.ralnevan.util.TimeUtil;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.iwalk.PedometerUtil;

import java.util.ArrayList;

/**
 * 计步器
 */
public class PedometerActivity extends ChildActivity implements
        View.OnClickListener, UICallBack {


    /**
     * Intent extra keys that PedMapActivity reads back.
     */
    public static final String CURRENT_STEP = "current_step";
    public static final String MARK_DATE_TITLE = "markDateTitle";
    public static final String MARK_DATE = "markDate";
    /**
     * Static so that PedMapActivity can read the path of the last selected day; it holds the last
     * ACTION_SHOW_PATH result, which may be null.
     */
    public static ArrayList<PedInMoment> pedInMoments = null;
    
    /**
     * One bar per day: days and dayselects are sized from this value, and day indexes run from 0
     * to 6.
     */
    private final int ITEM_SIZE = 7;
    /**
     * Id given to the guide overlay so that onClick can tell its taps apart.
     */
    private final int DATABASEID = 11111;
    
    private ImageView databaseGuid;

    /**
     * Added to every bar's height so that a day with zero steps still shows a stub.
     */
    private final int pointer_zero_height = ScreenUtil.Y_value(3);
    /**
     * Height of the tallest bar; scaled values are capped at it.
     */
    private final int maxHeight = ScreenUtil.Y_value(210);
    private final int maxOffSet = ScreenUtil.Y_value(20);
    /**
     * Pixels per step for the current week, recomputed in showStepsValue.
     */
    private float stepViewScale = 0.0f;
    /**
     * Index of the selected day within the week, from 0 to 6.
     */
    private int currentIndex = 0;
    private PedometerCenter pedometerCenter = null;
    private Button myTrace = null;
    private SwitchView pointer = null;
    private View[] days = new View[ITEM_SIZE];
    private View[] dayselects = new View[ITEM_SIZE];
    private TextView dateDistance = null;
    private TextView markedDay = null;
    private TextView markSteps = null;
    private TextView markDistance = null;
    private TextView markCal = null;
    private TextView markHeart = null;
    private ImageView previousWeek = null;
    private ImageView nextWeek = null;
    private ImageView pedometer_max_value = null;
    private RelativeLayout trace_parent=null;
    /**
     * True while an ACTION_SHOW_PATH task is pending; it is set in scrollPointer and cleared in
     * refreshData.
     */
    private boolean initingPeds = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogicService.registerUIContent(this);
        // Registered before super.onCreate and unregistered in onDestroy, so LogicService can
        // deliver refreshData to this activity.
        super.onCreate(savedInstanceState);
        setBackground(R.drawable.database_bg);
        setTitleText(R.string.pedometer_title);
        setRightButtonDrawable(R.drawable.general_icon_share);

        pointer = (SwitchView) findViewById(R.id.pedometer_slide_index);
        init();

    }

    public void onPause() {
        super.onPause();

    }

    /**
     * In this class pedometerCenter is created only here, so every handler that uses it relies on
     * initData having run first, which happens through menuClosed.
     */
    public void initData() {
        if (pedometerCenter == null) {
            pedometerCenter = new PedometerCenter(this);
        }
        showStepsValue(TimeUtil.getTheDayAfterByIndex(TimeUtil.getCurrentDay(), 0));
    }

    private void showStepsValue(String _firstDate) {
        // The week stays while the chosen day's data loads, as the day taps do.
        if (initingPeds) {
            ToastUtil.showTextByText("正在加载数据，请稍等...",2000);
            return;
        }
        // initDataItems loads the week for _firstDate and returns the index of the day to select.
        currentIndex = pedometerCenter
                .initDataItems(_firstDate);
        // For example, with maxHeight at 420 px and a week maximum of 7000 steps, the scale is
        // 0.06, so a 3500-step day gets 210 px. If getMaxSteps returns 0, the float division
        // yields Infinity: a zero-step day then gives NaN, which casts to 0, and any other count
        // casts to Integer.MAX_VALUE and is then capped.
        stepViewScale = (float) maxHeight
                / pedometerCenter.getMaxSteps();
        int size = pedometerCenter.itemSize();
        // The loop relies on itemSize being at most ITEM_SIZE, the length of days.
        for (int i = 0; i < size; i++) {
            int value = (int) (pedometerCenter
                    .getPedometerStepByIndex(i) * stepViewScale);
            if (value > maxHeight) {
                value = maxHeight;
            }
            // Final bar height, for example a zero height of 6 plus a scaled value of 210 gives
            // 216.
            days[i].getLayoutParams().height = (pointer_zero_height + value);
            days[i].requestLayout();
        }

        // The range label runs from the first to the last of the seven dates.
        dateDistance
                .setText(pedometerCenter.getPedometerDateTextByIndex(0) + "-"
                        + pedometerCenter
                                .getPedometerDateTextByIndex(ITEM_SIZE - 1));
        markedDay.setText(pedometerCenter
                .getPedometerDateTextByIndex(currentIndex));
        // For an index from 0 to 6 this also queues the path task, so initingPeds is true again
        // when this method returns.
        initCurrentData(currentIndex);

    }

    private void init() {

        // Bar views in week order; index i here is the same index used for the PedometerCenter
        // data and for getWeekValueByIndex.
        days[0] = findViewById(R.id.pedometer_day_1);
        days[1] = findViewById(R.id.pedometer_day_2);
        days[2] = findViewById(R.id.pedometer_day_3);
        days[3] = findViewById(R.id.pedometer_day_4);
        days[4] = findViewById(R.id.pedometer_day_5);
        days[5] = findViewById(R.id.pedometer_day_6);
        days[6] = findViewById(R.id.pedometer_day_7);
        myTrace = (Button) findViewById(R.id.pedometer_my_trace_button);
        trace_parent=(RelativeLayout) findViewById(R.id.pedometer_my_trace);
        markSteps = (TextView) findViewById(R.id.pedometer_step_value);
        dateDistance = (TextView) findViewById(R.id.pedometer_date_distance);
        markedDay = (TextView) findViewById(R.id.pedometer_the_day);
        markDistance = (TextView) findViewById(R.id.pedometer_dis_value);
        markCal = (TextView) findViewById(R.id.pedometer_cal_value);
        previousWeek = (ImageView) findViewById(R.id.pedometer_left_arrow);
        nextWeek = (ImageView) findViewById(R.id.pedometer_right_arrow);
        markHeart = (TextView) findViewById(R.id.pedometer_heart_value);

        previousWeek.setOnClickListener(this);
        nextWeek.setOnClickListener(this);
        myTrace.setOnClickListener(this);

        // Tap areas for each bar; onClick maps each id to its index.
        dayselects[0] = findViewById(R.id.pedometer_day_1s);
        dayselects[1] = findViewById(R.id.pedometer_day_2s);
        dayselects[2] = findViewById(R.id.pedometer_day_3s);
        dayselects[3] = findViewById(R.id.pedometer_day_4s);
        dayselects[4] = findViewById(R.id.pedometer_day_5s);
        dayselects[5] = findViewById(R.id.pedometer_day_6s);
        dayselects[6] = findViewById(R.id.pedometer_day_7s);

        dayselects[0].setOnClickListener(this);
        dayselects[1].setOnClickListener(this);
        dayselects[2].setOnClickListener(this);
        dayselects[3].setOnClickListener(this);
        dayselects[4].setOnClickListener(this);
        dayselects[5].setOnClickListener(this);
        dayselects[6].setOnClickListener(this);
        // full-screen guide overlay, removed on click
        if (IFGAppParams.isDatabaseGuidNeed()) {
            databaseGuid = new ImageView(this);
            databaseGuid.setId(DATABASEID);
            databaseGuid.setBackgroundResource(R.drawable.mask_database);
            databaseGuid.setOnClickListener(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The overlay fills parent and covers the page until it is tapped.
            parent.addView(databaseGuid, params);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogicService.unregisterUIContent(this);

    }

    public void setDragResponseState(boolean state) {

    }

    private void initCurrentData(int index) {

        // Only indexes 0 to 6 move the selection; any other value, such as -1, leaves it
        // unchanged.
        if (-1 < index && ITEM_SIZE > index) {
            scrollPointer(index);
        }
    }

    private void scrollPointer(int index) {
        // While a path is loading, a tap only shows a wait toast and the selection stays where it
        // is.
        if (initingPeds) {
            ToastUtil.showTextByText("正在加载数据，请稍等...",2000);
            
        }else{
        currentIndex = index;
        // pointer position is relative to the middle day
        pointer.scrollToX(-(days[index].getLeft() - days[3].getLeft()));
        int steps = pedometerCenter
                .getPedometerStepByIndex(currentIndex);
        markSteps.setText(String.valueOf(steps));
        markedDay.setText(pedometerCenter
                .getCurrentPedometerDateByIndex(currentIndex)
                + "　"
                + getWeekValueByIndex(index));
        markDistance.setText(PedometerUtil.computeDistance(steps));
        markCal.setText(PedometerUtil.computeCalories(steps));
        // Integer division, so 8500 steps gives 8.
        markHeart.setText(String.valueOf(steps / 1000));
        // Set before the task is queued, so a tap that arrives before refreshData is refused; the
        // task parameter is the selected day's date text.
        initingPeds=true;
        LogicService.addTask(TaskIDs.ACTION_SHOW_PATH,this, pedometerCenter.getPedometerDateTextByIndex(currentIndex));
    }}

    /**
     * Maps the bar position to a weekday string, so week_1 always goes with the first bar. Any
     * index outside 0 to 6 leaves resid at 0, and getString(0) then throws
     * Resources.NotFoundException; initCurrentData keeps its callers in range.
     */
    private String getWeekValueByIndex(int index) {
        int resid = 0;
        switch (index) {
        case 0:
            resid = R.string.pedometer_week_1;
            break;
        case 1:
            resid = R.string.pedometer_week_2;
            break;
        case 2:
            resid = R.string.pedometer_week_3;
            break;
        case 3:
            resid = R.string.pedometer_week_4;
            break;
        case 4:
            resid = R.string.pedometer_week_5;
            break;
        case 5:
            resid = R.string.pedometer_week_6;
            break;
        case 6:
            resid = R.string.pedometer_week_7;
            break;

        default:
            break;
        }
        return getResources().getString(resid);
    }

    @Override
    public void onClick(View v) {
        if (R.id.page_menu == v.getId()) {
            super.onClick(v);
        } else if (DATABASEID == v.getId()) {
            // Removes the overlay and clears the guide flag through IFGAppParams.setDatabaseGuid.
            parent.removeView(databaseGuid);
            IFGAppParams.setDatabaseGuid(false);

        } else if (R.id.pedometer_my_trace_button == v.getId()) {
            Intent intent=new Intent(this,PedMapActivity.class);
            // PedMapActivity parses the CURRENT_STEP text with Integer.valueOf, so markSteps must
            // hold a plain integer when this runs.
            intent.putExtra(MARK_DATE,pedometerCenter.getPedometerDateTextByIndex(currentIndex));
            intent.putExtra(MARK_DATE_TITLE,markedDay.getText().toString());
            intent.putExtra(CURRENT_STEP,markSteps.getText().toString());
            startActivity(intent);
        }  else if (R.id.page_title_right_button == v.getId()) {
            Bitmap bitmap = PictureUtil.takeScreenShotByNoPath(this);
            ShareUtil.sharePicTextContent(this, bitmap, "");

        } else if (R.id.pedometer_left_arrow == v.getId()) {

            // switchToPrevious and switchToNext return the first date of the new week;
            // showStepsValue ignores that date while a path is loading.
            showStepsValue(pedometerCenter.switchToPrevious());
        } else if (R.id.pedometer_right_arrow == v.getId()) {

            showStepsValue(pedometerCenter.switchToNext());
        } else if (R.id.pedometer_day_1s == v.getId()) {
            // Day taps go through initCurrentData, so they too are refused while a path is
            // loading.
            initCurrentData(0);

        } else if (R.id.pedometer_day_2s == v.getId()) {
            initCurrentData(1);

        } else if (R.id.pedometer_day_3s == v.getId()) {
            initCurrentData(2);

        } else if (R.id.pedometer_day_4s == v.getId()) {
            initCurrentData(3);

        } else if (R.id.pedometer_day_5s == v.getId()) {
            initCurrentData(4);

        } else if (R.id.pedometer_day_6s == v.getId()) {
            initCurrentData(5);

        } else if (R.id.pedometer_day_7s == v.getId()) {
            initCurrentData(6);

        }

    }

    @Override
    protected View getContent() {
        return View.inflate(this, R.layout.page_pedometer, null);
    }

    @Override
    public void menuClosed() {
        // Reloads the week when the menu closes; this is the call that first creates
        // pedometerCenter.
        initData();

    }

    @Override
    public void refreshData(int taskId, Object param, int tag) {
        // Other task ids are ignored, and initingPeds is cleared only for this one.
        if(TaskIDs.ACTION_SHOW_PATH==taskId){
            initingPeds=false;
        // Unchecked cast: the task must deliver an ArrayList of PedInMoment, or null.
        pedInMoments=(ArrayList<PedInMoment>)param; 
        // A null or empty path hides the trace button, so PedMapActivity can be opened only for a
        // day that has points.
        if(pedInMoments!=null&&pedInMoments.size()>0){
            trace_parent.setVisibility(View.VISIBLE);
        }else{
            trace_parent.setVisibility(View.GONE);
        }
        }
        
    }

}
