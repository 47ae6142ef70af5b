/*
 * Animates the scroll offset of a LinearLayout with a Scroller, moving its content by or to a
 * given x or y, and reports where it stopped. Each scroll method starts a new animation only once
 * the previous one has finished, and it keeps the other axis unchanged. computeScroll applies the
 * Scroller's position each frame and, once the animation finishes, calls ScrollStateListener with
 * the final x or y. Size changes are passed on to a SizeChangedListener.
 */
package com.ralnevan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 通过滑动和scroller的效果，实现一个切换控件,带监听  <br/>
 */
public class SwitchView extends LinearLayout{

	private final int SCROLL_TIME = 400; //移动时间
	
	private Scroller contentScroller = null;
	
	private ScrollStateListener scrollStateListener = null;
	
	//标记是否需要在滚动结束时回调
	private boolean hasScrolled = false;
	
	//移动的开始坐标
	private int xbegin = 0;
	private int ybegin = 0;
	
	//是否在进行滚动
	private boolean scrolling = false;
	
	//是否水平滚动
	private boolean scrollHorizontal = true;
	
	private SizeChangedListener sizeListener = null;
	
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentScroller = new Scroller(context);
	}
	
	/**
	 * 设置监听
	 * @param listener
	 */
	public void setScrollStateListener(ScrollStateListener listener){
		scrollStateListener = listener;
	}
	
	/**
	 * 设置size改变监听器
	 * @param listener
	 */
	public void setOnSizeChangedListener(SizeChangedListener listener){
		sizeListener = listener;
	}
	
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeListener != null)
			sizeListener.sizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 滑动动画
	 */
	@Override
	public void computeScroll() {
        if (contentScroller.computeScrollOffset()) {
            scrollTo(contentScroller.getCurrX(), contentScroller.getCurrY());
            invalidate();  //最终效果：动画
            // 判断Scroller是否执行完毕：
            if (hasScrolled && contentScroller.isFinished()) {
            	if(scrollStateListener != null){
            		if(scrollHorizontal)
            			scrollStateListener.scrollHEnd(contentScroller.getCurrX());
            		else
            			scrollStateListener.scrollVEnd(contentScroller.getCurrY());
            	}
                hasScrolled = false;  //mScroller执行完毕，将true设置为false表示结束
            }
        }
    }
	
	
	/**
	 * 向左或者向右移动
	 * @param xdis：正表示向左移动，负表示向右
	 */
	public void scrollByX(int xdis){
		// Requests made while a scroll is running are dropped rather than queued.
		if(contentScroller.isFinished()){
			hasScrolled = true;
            xbegin = contentScroller.getCurrX();
            contentScroller.startScroll(xbegin, contentScroller.getCurrY(), 
            		xdis, 0, SCROLL_TIME);
            postInvalidate();
        }
	}
	
	/**
	 * 滑动到指定位置。内容从左侧滑入时，xdis为负
	 * @param xdis
	 */
	public void scrollToX(int xdis){
		if(contentScroller.isFinished()){
			hasScrolled = true;
            xbegin = contentScroller.getCurrX();
            // The distance is the target minus the current offset: going from x 100 to x 300
            // scrolls by 200.
            contentScroller.startScroll(xbegin, contentScroller.getCurrY(), 
            		xdis - xbegin, 0, SCROLL_TIME);
            postInvalidate();
        }
	}
	
	/**
	 * 向上或者内容向上移动
	 * @param ydis：正表示向上移动，负表示向下
	 */
	public void scrollByY(int ydis){
		if(contentScroller.isFinished()){
			hasScrolled = true;
            ybegin = contentScroller.getCurrY();
            contentScroller.startScroll(contentScroller.getCurrX(), ybegin, 
            		0, ydis, SCROLL_TIME);
            postInvalidate();
        }
	}
	
	/**
	 * 滑动到指定位置。内容从上面滑入时，ydis为负
	 * @param ydis
	 */
	public void scrollToY(int ydis){
		if(contentScroller.isFinished()){
			hasScrolled = true;
            ybegin = contentScroller.getCurrY();
            contentScroller.startScroll(contentScroller.getCurrX(), ybegin, 
            		0, ydis - ybegin, SCROLL_TIME);
            postInvalidate();
        }
	}
	
	
	
	/**
	 * 执行滑动实现 移动
	 * @param horizontal：true-水平移动
	 * @param dis：移动的距离
	 */
	public void scrollWithHorizontal(boolean horizontal,int dis){
		// Recorded before scrolling so that the end callback matches this direction.
		scrollHorizontal = horizontal;
		if(horizontal){
			//水平滑动
			scrollByX(dis);
		}else{
			//垂直滑动
			scrollByY(dis);
		}
	}
	
	
	/**
	 * 滑动监听
	 */
	public interface ScrollStateListener{
		
		/**
		 * 水平滑动开始
		 */
		public void scrollHStart();
		
		/**
		 * 水平滑动结束
		 * @param flag：结束时的x坐标
		 */
		public void scrollHEnd(int flag);
		
		/**
		 * 垂直滑动开始
		 */
		public void scrollVStart();
		
		/**
		 * 垂直滑动结束
		 * @param flag：结束时的y坐标
		 */
		public void scrollVEnd(int flag);
	};
	
	/**
	 * 监听尺寸改变
	 *
	 */
	public interface SizeChangedListener{
		public void sizeChanged(int w, int h, int oldw, int oldh);
	}
}
