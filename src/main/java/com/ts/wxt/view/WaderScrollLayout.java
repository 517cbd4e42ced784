/*
 * Horizontal pager: children sit side by side, each one layout width wide, and the current page
 * index becomes a horizontal scroll offset. onInterceptTouchEvent takes mainly horizontal drags
 * from the children, and onTouchEvent drags the content with the finger. On release, either the
 * fling speed or the nearest page picks the target, which snapToScreen animates with the Scroller
 * and computeScroll applies frame by frame. Page changes go to OnScrollToScreen and every scrollTo
 * goes to OnScrollListener, while separate callbacks report touch down, touch up and taps.
 */
package com.ts.wxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class WaderScrollLayout extends ViewGroup {
	public static boolean  startTouch=true;
	/**
	 * The screen shown now, one per banner.
	 */
	private int mCurScreen;
	/**
	 * Pixels the finger moved left since the last applied drag step, set on each ACTION_MOVE.
	 */
	private int deltaX;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Release speed in pixels per second, as measured by computeCurrentVelocity(1000), above which
	 * a fling moves one page whatever the position.
	 */
	private static final int SNAP_VELOCITY = 300;
	/**
	 * Allowed drag and fling directions, one of the FINGER_FLING_* constants: ONLY_RIGHT permits
	 * moving to higher pages and ONLY_LEFT to lower ones.
	 */
	private int fingerFiling=WaderScrollLayout.FINGER_FLING_YSE;
	/**
	 * When false, drags do not move the content, though release still flings or snaps.
	 */
	private boolean fingerSnap=true;
	/**
	 * Shared by both touch handlers: SCROLLING makes onInterceptTouchEvent claim the gesture from
	 * the children.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private OnScrollListener onScrollListener;
	private OnScrollToScreen onScrollToScreen=null;
	private OnClick onClickListener=null;
	public static final int FINGER_FLING_YSE=1;
	public static final int FINGER_FLING_ONLY_LEFT=2;
	public static final int FINGER_FLING_ONLY_RIGHT=3;
	public static final int FINGER_FLING_NO=4;
	
	public WaderScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaderScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	public int getCurScreen(){
		return mCurScreen;
	}
	/**
	 * Sets only the index; the offset follows at the next measure pass, which scrolls to
	 * mCurScreen * width.
	 */
	public void setDefaultScreen(int defaultScreen){
		mCurScreen = defaultScreen;
	}
	
	@Override
	public void computeScroll() {
		// Runs while drawing: as long as the Scroller is active, applies its position and asks for
		// another frame, so one startScroll plus invalidate drives the whole animation.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places children left to right at their measured widths and skips GONE ones; e.g. width
		// 480 with three children gives 0-480, 480-960 and 960-1440, so page i is at offset i*480.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();// getMeasuredWidth()获得view的度量宽度
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be EXACTLY, because each child is measured with the same specs to
		// fill one page, and that width drives every scroll offset.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode");
		}
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-applies the current page after each measure, so size changes and setDefaultScreen
		// take effect; this also reports the page to OnScrollToScreen on every pass.
		scrollTo(mCurScreen * width, 0);
		doScrollAction();
	}
	/**
	 *触屏事件拦截：横向移动超过mTouchSlop且以横向为主时才拦截，交给本控件滑屏。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/*
		 * 如果已经由用户手势判断（见onTouchEvent）的mTouchState处于TOUCH_STATE_SCROLLING状态,
		 * 则onInterceptTouchEvent可以直接返回true，屏蔽其子控件的Touch事件
		 */
		final int action = ev.getAction();
		// Once a drag is claimed, later moves go straight to onTouchEvent without being checked
		// again.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		float deltaX=0;
		float deltaY=0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch down during an unfinished snap is claimed at once, so the user can catch the
			// moving page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			deltaX = Math.abs(mLastMotionX - x);
			// Example: with a slop of 16, a move of 30 px sideways and 10 px down gives 10/30 < 1,
			// so the layout claims the drag; 40 px down gives 1.33 and leaves it with the child.
			if((int)deltaX> mTouchSlop){//移动大于mTouchSlop时起作用
				deltaY=Math.abs(mLastMotionY - y);
				if(deltaY/deltaX<1){//横向滚动时忽略竖向滚动，忽略后将子控件拦截事件给了横向控件
					mTouchState = TOUCH_STATE_SCROLLING;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}
	
	private void doClickAction(){
		if(this.onClickListener!=null)
			onClickListener.doAction(mCurScreen);
	}
	
	private void doScrollAction(){
		if(this.onScrollToScreen!=null)
			onScrollToScreen.doAction(mCurScreen);
	}
	
	private void doTouchDownAction(){
		if(this.onTouchDown!=null)
			onTouchDown.doAction();
	}
	private void doTouchUpAction(){
		if(this.onTouchUp!=null)
			onTouchUp.doAction();
	}
	
	private boolean shouldDoClickAction=true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained here on first use and released on ACTION_UP.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Touching during a snap stops it where it is, so the drag continues from the current
			// offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			shouldDoClickAction=true;
			mLastMotionX = x;
			doTouchDownAction();
			break;
		case MotionEvent.ACTION_MOVE:
			 deltaX = (int) (mLastMotionX - x);
			 // Any move over 3 px cancels the tap, so OnClick fires only for touches that stay
			 // nearly still.
			 if(Math.abs(deltaX)>3){
				 shouldDoClickAction=false;
			 }
			if(deltaX>0){//向左滑
				// The anchor moves only when the direction is allowed, so a blocked drag keeps
				// measuring from the old anchor and moves nothing.
				if(fingerFiling==FINGER_FLING_YSE||fingerFiling==FINGER_FLING_ONLY_RIGHT){
					mLastMotionX = x;
					if(this.fingerSnap)
						scrollBy(deltaX, 0);
				}
			}else{
				if(fingerFiling==FINGER_FLING_YSE||fingerFiling==FINGER_FLING_ONLY_LEFT){
					mLastMotionX = x;
					if(this.fingerSnap)
						scrollBy(deltaX, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The touch-up and setClickAction callbacks run on every release before the snap, so
			// they get the page shown before it changes.
			doTouchUpAction();
			clickAction();
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			//velocity这个地方不会影响动画时间 因为快画是用手指移动的速度来判断的 不是start动画的速度
			int velocity = (int) velocityTracker.getXVelocity();
			// A velocity above 300 px/s (finger moving right) goes back one page and one below
			// -300 goes forward, each only if allowed and not at the edge; otherwise the nearest
			// page wins.
			if (velocity > SNAP_VELOCITY && mCurScreen > 0&&(fingerFiling==FINGER_FLING_YSE||fingerFiling==FINGER_FLING_ONLY_LEFT)) {
				snapToScreen(mCurScreen - 1);
			} else if (velocity < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1&&(fingerFiling==FINGER_FLING_YSE||fingerFiling==FINGER_FLING_ONLY_RIGHT)) {
				snapToScreen(mCurScreen + 1);
			} else {
				// OnClick fires only on a slow release that never moved more than 3 px.
				if(this.shouldDoClickAction){
					doClickAction();
				}
				shouldDoClickAction=true;
				snapToDestination();
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			mTouchState = TOUCH_STATE_REST;

			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// 请注意返回值的问题。 只有返回true才能看到ACTION_MOVE和ACTION_UP
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every offset change made through scrollTo is reported before it is applied, including
		// Scroller frames, measure passes, setToScreen and drags through scrollBy.
		if(onScrollListener!=null)
			onScrollListener.onScroll(x, y);
		super.scrollTo(x, y);
	}
	
	/*
	 * 根据手指释放后的位置决定显示第几屏
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();
		// 计算距离
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}
	/*
	 * 滑动到下一屏
	 */
	public void snapToNextScreen(){
		// Unlike snapToScreen, this neither clamps to the last page nor changes mCurScreen, so the
		// listener gets the index from before the move.
		final int dx=getWidth();
		int delta = getScrollX();
		// Duration is 2 ms per pixel, e.g. 960 ms for a 480 px page.
		mScroller.startScroll(delta, 0, dx, 0, Math.abs(dx)*2);
		doScrollAction();
		invalidate();
	}

	/*
	 * 滑动到指定屏
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps the target to the child range; when the view is already at that offset, nothing
		// happens and no callback fires.
		int x = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (x * getWidth())) {
			final int delta = getWidth() * x - getScrollX();
			// 缺省mScroller滑动时间是250ms
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta)*2);
			// mCurScreen changes as the animation starts, so OnScrollToScreen sees the target
			// page.
			mCurScreen = x;
			doScrollAction();
			invalidate();
		}
	}

	/**
	 * 设置指定屏
	 * @param whichScreen
	 * */
	public void setToScreen(int whichScreen) {
		// Jumps without animation; with no children the clamp gives max(0, -1) = 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		doScrollAction();
	}

	/**
	 * 设置允许手指滑动的方向
	 * @param fingerFiling
	 * */
	public void setFingerFlingOrientation(int fingerFiling){
		this.fingerFiling=fingerFiling;
	}
	/**
	 * 是否附和手指滑动
	 * @param fingerSnap
	 * */
	public void setFingeSnap(boolean fingerSnap){
		this.fingerSnap=fingerSnap;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public void setOnClick(OnClick onClickListener) {
		this.onClickListener = onClickListener;
	}
	/**
	 * Separate from onClickListener: it runs on every ACTION_UP, tap or not, with the page that
	 * was current before the snap.
	 */
	private OnClick clickListener=null;
	public void setClickAction(OnClick click){
		this.clickListener=click;
	}
	private void clickAction(){
		if(this.clickListener!=null)
			clickListener.doAction(mCurScreen);
	}
	/**
	 * Changes only the index, with no scroll or callback; the offset catches up at the next
	 * measure pass.
	 */
	public void setCurScreen(int mCurScreen){
		this.mCurScreen=mCurScreen;
	}

	public void setOnScrollToScreen(OnScrollToScreen onScrollToScreen) {
		this.onScrollToScreen = onScrollToScreen;
	}
	
	private OnTouchDown onTouchDown=null;

	public void setOnTouchDown(OnTouchDown onTouchDown) {
		this.onTouchDown = onTouchDown;
	}
	
	private OnTouchUp onTouchUp=null;

	public void setOnTouchUp(OnTouchUp onTouchUp) {
		this.onTouchUp = onTouchUp;
	}
	

	public interface OnClick {
		public abstract void doAction(int currentScreen);
	}

	public interface OnScrollListener {
		public abstract void onScroll(int scrollX, int scrollY);
	}

	public interface OnScrollToScreen {
		public abstract void doAction(int currentScreen);
	}

	public interface OnTouchDown {
		public abstract void doAction();
	}

	public interface OnTouchUp {
		public abstract void doAction();
	}
}
