/*
 * Combines a ViewPager with a row of dot images beneath it that follows the selected page. An
 * adapter setter fills the pager and builds one dot per page. The loop variant takes the dot count
 * from the adapter's getAddSize and starts far into the item range, so swipes work in both
 * directions. The page-change callback then maps each selected position onto a dot by remainder
 * and records whether the last dot is active. While on that last page, the touch listener watches
 * for a leftward drag past the paging slop and reports it through
 * DotViewPagerListener.viewPagerEnd.
 */
package com.ralnevan.ui;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnevan.data.PagerLoopAdapter;
import com.ralnevan.iwalk.R;
import com.ralnevan.util.ScreenUtil;

public class DotViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener{

	public ViewPager introViews = null;
	
	public LinearLayout dots = null;
	
	/**
	 * Fixed view id given to the pager so that the dot row's BELOW rule can refer to it.
	 */
	private final int introViewsID = 111;
	private final int dotsID = 222;
	
	private Context mContext = null;
	
	private DotViewPagerListener listener = null;
	
	private int currentIndex = 0;
	
	/**
	 * Set by onPageSelected when the highlighted dot is the last one; onTouch only looks for the
	 * end gesture while this is true.
	 */
	private boolean isLastPage = false;
	
	/**
	 * X where the current touch went down on the last page; each move event is compared against
	 * it.
	 */
	private float firstP = 0;
	
	//滑动和点击的判断
	private int mTouchSlop = 0;
	
	//点之间的margin
	private int dotMar = ScreenUtil.Y_value(5);
	
	/**
	 * Number of dots, used in onPageSelected as the divisor that turns pager positions into dot
	 * indexes.
	 */
	private int addsSize = 0;
	
	private int lastState = 0;
	
	public DotViewPager(Context context){
		super(context);
		initUI(context);
	}
	
	public DotViewPager(Context context,AttributeSet attrs){
		super(context,attrs);
		initUI(context);
	}
	
	/**
	 * 初始化UI
	 * @param context
	 */
	private void initUI(Context context){
		mContext = context;
		ViewConfiguration vc = ViewConfiguration.get(context);
		// Paging slop is the distance a finger must travel before the movement counts as a swipe
		// rather than a tap.
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
		
		RelativeLayout.LayoutParams params_views = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.Y_value(675));
		params_views.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_views.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		introViews = new ViewPager(mContext);
		introViews.setId(introViewsID);
		// Registered directly on the pager, so it does not go through this class's
		// setOnTouchListener override.
		introViews.setOnTouchListener(this);
		addView(introViews, params_views);
		
		RelativeLayout.LayoutParams params_dots = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_dots.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_dots.addRule(RelativeLayout.BELOW, introViewsID);
		params_dots.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.app_intro_icon_mar_bottom), 0, 0);
		dots = new LinearLayout(mContext);
		addView(dots, params_dots);
		
		this.setDetector();
	}
	
	/**
	 * Redirects listeners to the inner pager; a listener set here replaces this view's own, and
	 * the last-page swipe is then no longer detected.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l){
		introViews.setOnTouchListener(l);
	}
	
	/**
	 * Returns true, consuming the event so the pager does not handle it, only on the last page
	 * when a move lands more than mTouchSlop left of the down point. With slop 16 and a down at
	 * x=300, a move to x=283 fires. The listener is called on every such move event, not once per
	 * gesture.
	 */
	public boolean onTouch(MotionEvent ev){
		boolean ret = false;
		if(isLastPage){
			if(ev.getAction()==MotionEvent.ACTION_DOWN){
				//判断最后一张，再向左滑
				firstP = ev.getX();
			}else if(MotionEvent.ACTION_MOVE == ev.getAction()){
				if(ev.getX() < (firstP -mTouchSlop )){
					ret = true;
					if(listener != null)
						listener.viewPagerEnd();
				}
			}
		}
		return ret;
	}
	
	/**
	 * 重设dot距离顶部的距离
	 * @param topMar
	 */
	public void setDotMarTop(int topMar){
		// Changes the params already attached to the dot row, replacing the top margin that initUI
		// set from the dimension resource.
		RelativeLayout.LayoutParams params_dots = 
				(RelativeLayout.LayoutParams) dots.getLayoutParams();
		params_dots.setMargins(0, topMar, 0, 0);
	}
	
	/**
	 * 设置监听
	 * @param _listener
	 */
	public void setOnSwitchListener(DotViewPagerListener _listener){
		listener = _listener;
	}
	
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setLoopAdapter(PagerLoopAdapter adapter){
		introViews.setAdapter(adapter);
		// In loop mode the dot count comes from getAddSize rather than from getCount.
		addsSize = adapter.getAddSize();
		initDots();
	}
	
	/**
	 * 初始化dot
	 */
	public void initDots(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
    			(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	params.setMargins(dotMar, dotMar, dotMar, dotMar);
    	dots.removeAllViews();
    	// Reset along with the rebuilt row so that dotFocusedByIndex never deselects a child index
    	// that no longer exists.
    	currentIndex = 0;
    	ImageView dotimg = null;
    	for(int i = 0;i < addsSize ; ++i){
    		dotimg = new ImageView(mContext);
    		dotimg.setImageResource(R.drawable.lead_ellipse_deselected);
    		dots.addView(dotimg,params);
    	}
    	//从循环的中间位置开始，可以向两边滑动
    	introViews.setCurrentItem(addsSize * 1000);
    	if(addsSize >0 ){
    		((ImageView)dots.getChildAt(0)).setImageResource(R.drawable.lead_ellipse_selected);
    	}
	}
	
	/**
	 * 设置非循环适配器
	 * @param adapter
	 */
	public void setUnloopAdapter(PagerLoopAdapter adapter){
		introViews.setAdapter(adapter);
		// Without looping, pager positions equal dot indexes, so the remainder in onPageSelected
		// leaves them unchanged.
		addsSize = adapter.getCount();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dotMar, dotMar, dotMar, dotMar);
		dots.removeAllViews();
		currentIndex = 0;
		ImageView dotimg = null;
		for(int i = 0;i < addsSize ; ++i){
			dotimg = new ImageView(mContext);
			dotimg.setImageResource(R.drawable.lead_ellipse_deselected);
			dots.addView(dotimg,params);
		}
		introViews.setCurrentItem(0);
		if(addsSize >0 ){
    		((ImageView)dots.getChildAt(0)).setImageResource(R.drawable.lead_ellipse_selected);
    	}
	}
	
	/**
	 * 设置页面切换监听
	 */
	private void setDetector(){
		introViews.setOnPageChangeListener(this);
	}
	
	/**
	 * 设置指定index的 dot图片
	 * @param index
	 */
	private void dotFocusedByIndex(int index){
		// Indexes beyond the dot row are ignored; otherwise the previously focused dot is reset
		// before currentIndex moves.
		if(index < dots.getChildCount() ){
			((ImageView)dots.getChildAt(currentIndex)).
								setImageResource(R.drawable.lead_ellipse_deselected );
			currentIndex = index;
			((ImageView)dots.getChildAt(currentIndex)).
								setImageResource(R.drawable.lead_ellipse_selected);
		}
	}
	
	/**
	 * DotViewPager监听
	 *
	 */
	public interface DotViewPagerListener{
		/**
		 * viewpager到最后一页
		 */
		public void viewPagerEnd();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With 4 dots, position 4003 selects dot 3, which then marks the last page. This relies on
		// addsSize being positive.
		dotFocusedByIndex(position % addsSize );
		//选中最后一个点时标记为最后一页
		if(currentIndex == (addsSize - 1)){
			isLastPage = true;
		}else{
			isLastPage = false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return onTouch(event);
	}
}
