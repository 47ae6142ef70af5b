/*
 * Implements an on/off switch that slides its content sideways with a Scroller. The background
 * drawable shows the state, and the scroll offset toggles between 0 and the toggle icon's free
 * travel. initButtonState sets the starting side and the background that goes with it. A click
 * starts a slide toward the other position, and computeScroll advances the animation each frame.
 * When the slide finishes, the final offset together with firstOn picks the background and the
 * SlidingListener callback: scrollAtLeft for an on result and scrollAtRight for an off result.
 */
package com.ralnevan.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ralnevan.iwalk.R;
import com.ralnevan.util.PictureUtil;

/**
 * 通过滑动和scroller的效果，实现一个滑动开关控件  <br/>
 * 在布局里面使用
 */
public class SlidingButton extends RelativeLayout implements View.OnClickListener{

	private final int SCROLL_TIME = 200; //移动时间
	
	private int xbegin = 0;
	
	/**
	 * True from the start of a slide until computeScroll handles its end, so the end callback runs
	 * once per slide.
	 */
	private boolean scrolling = false;
	
	private Scroller contentScroller = null;
	
	private SlidingListener slidingListener = null;
	
	private Context mContext = null;
	
	private ImageView toggle = null; //滑动图标
	
	/**
	 * Width of the off background bitmap, taken from the decode options' outWidth. It is the width
	 * of the inflated content and the span across which the toggle travels.
	 */
	private int buttonWidth = 0; //按钮宽度  initButtonState 围绕着toggle
	
	/**
	 * Starting state; a scroll offset of 0 means this state, and any other offset means the
	 * opposite one.
	 */
	private boolean firstOn = true;
	
	public SlidingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		contentScroller = new Scroller(context);
		init();
	}
	
	/**
	 * 设置监听
	 * @param listener
	 */
	public void setOnSlidingListener(SlidingListener listener){
		slidingListener = listener;
	}
	
	/**
	 * 按钮初始化开关状态
	 * @param _firstOn：开关的初始状态   true-开  false-关
	 */
	public void initButtonState(boolean _firstOn){
		firstOn = _firstOn;
		// Only the off case repositions the toggle, pinning it to the left; the on case keeps the
		// placement from the inflated layout.
		if(_firstOn){
			//图标在右
			this.setBackgroundResource(R.drawable.setting_toggle_on_bg);
		}else{
			//图标在左
			this.setBackgroundResource(R.drawable.setting_toggle_off_bg);
		    LayoutParams params = 
		    		new LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 
		    		android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT); // 需要用android库中的LayoutParams
		    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    toggle.setLayoutParams(params);
		}
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		this.setBackgroundResource(R.drawable.setting_toggle_on_bg);
        //为了获取正确的图片宽度
		BitmapFactory.Options ops = PictureUtil.generateOptions(R.drawable.setting_toggle_off_bg);
		buttonWidth = ops.outWidth;
		addView(inflate(mContext, R.layout.sliding_button_item, null), 
				new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
        
        toggle = (ImageView) findViewById(R.id.sliding_button_toggle);
	}
	

	/**
	 * 滑动动画
	 */
	@Override
	public void computeScroll() {
        if (contentScroller.computeScrollOffset()) {
            scrollTo(contentScroller.getCurrX(), 0);
            invalidate();  //最终效果：动画
            // 判断Scroller是否执行完毕：
            if (scrolling && contentScroller.isFinished()) {
            	scrolling = false;  // mScroller执行完毕，将true设置为false表示结束
            	if(!firstOn){
	            	if(contentScroller.getCurrX() != 0){
	            		//结果状态为开启状态
						this.setBackgroundResource(R.drawable.setting_toggle_on_bg);
						if(slidingListener != null)
							slidingListener.scrollAtLeft(getId());
					}else{
						//结果为关闭状态
						this.setBackgroundResource(R.drawable.setting_toggle_off_bg);
						if(slidingListener != null)
							slidingListener.scrollAtRight(getId());
					}
            	}else{
            		if(contentScroller.getCurrX() != 0){
	            		//结果图标在右，提示关闭状态
            			this.setBackgroundResource(R.drawable.setting_toggle_off_bg);
						if(slidingListener != null)
							slidingListener.scrollAtRight(getId());
					}else{
						//结果状态为开启状态
						this.setBackgroundResource(R.drawable.setting_toggle_on_bg);
						if(slidingListener != null)
							slidingListener.scrollAtLeft(getId());
					}
            	}
            }
        }
    }
	
	
	/**
	 * 向左或者向右移动
	 * @param xdis：正表示向左移动，负表示向右
	 */
	public void scrollByX(int xdis){
		if(contentScroller.isFinished()){
            xbegin = contentScroller.getCurrX();
            scrolling = true;
            contentScroller.startScroll(xbegin, 0, xdis, 0, SCROLL_TIME);
            postInvalidate();
        }
	}
	
	/**
	 * 滑动到指定位置。内容从左侧滑入时，xdis为负
	 * @param xdis
	 */
	public void scrollToX(int xdis){
		if(contentScroller.isFinished()){
            xbegin = contentScroller.getCurrX();
            scrolling = true;
            // The distance is the target minus the current offset, so the slide ends exactly at
            // xdis.
            contentScroller.startScroll(xbegin, 0, xdis - xbegin, 0, SCROLL_TIME);
            postInvalidate();
        }
	}

	@Override
	public void onClick(View arg0) {
		// A nonzero offset, or a slide in progress, means the toggle is away from its start, so
		// the click sends it back; at offset 0 it moves away. New slides only begin once the
		// Scroller has finished, so clicks during an animation have no effect.
		if(scrolling || 0 != contentScroller.getCurrX()){
			//如果正在移动，则改变移动方向
			if(firstOn){
				//所以打开
				setAtRight();
			}else{
				//所以关闭
				setAtLeft();
			}
		}else{
			if(firstOn){
				setAtLeft();
			}else{
				setAtRight();
			}
		}
		
	}
	
	/**
	 * 使开关在左边
	 */
	public void setAtLeft(){
	    	// A positive scroll shifts the content left by the toggle's free travel: a button
	    	// width of 100 and a toggle width of 40 give 60.
	    	scrollByX(buttonWidth - toggle.getWidth());  //这个*值*似乎等于ImageView的宽度
	}
	
	/**
	 * 使开关在右边
	 */
	public void setAtRight(){
    	// The negative of setAtLeft's distance, so the two calls in turn return the content to the
    	// same offset.
    	scrollByX(toggle.getWidth() - buttonWidth);
	}
	
	public interface SlidingListener{
		/**
		 * 结果状态为开启状态
		 * @param id:控件的id
		 */
		public void scrollAtLeft(int id);
		
		/**
		 * 结果图标在右，提示关闭状态
		 * @param id:控件的id
		 */
		public void scrollAtRight(int id);
	}
	
}
