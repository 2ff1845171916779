/*
 * A sliding on/off switch: a LinearLayout whose one ImageView child is the knob, moved by
 * scrolling the parent's content rather than moving the child. Scroll x 0 puts the knob at the
 * left (unchecked), and -(width - childWidth) puts it at the right (checked). The background
 * drawable shows the state, and a Scroller animates the knob; computeScroll applies each animation
 * step. onInterceptTouchEvent and onTouchEvent share mTouchState, mLastMotionX and mClicked. A
 * release is treated as a tap toggle, or snaps by fling speed or knob position, and every state
 * change goes through setChecked.
 */
package cn.com.synefen.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.com.synefen.R;

public class SlidableCheckBox extends LinearLayout {

	public static final int CHECKBOX_STATE_NOT_CHECKED = 0;
	private static final int CHECKBOX_STATE_CHECKED = 1;

	private static final int TOUCH_STATE_REST = 0;
	public static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Fling speed threshold in pixels per second, since snapToDestination computes velocity over
	 * 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 120;
	private ImageView mChildView;
	/**
	 * Measured knob width, set in onLayout only when the layout changed; it stays 0 until the
	 * first layout, so earlier snaps treat the knob as zero wide.
	 */
	int childWidth;

	private OnCheckedChangeListener mOnCheckedChangeListener;

	public SlidableCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		Log.i("CheckBox", "touch slop:" + mTouchSlop);

		setBackgroundResource(R.drawable.bg_switch_off);
		mChildView = new ImageView(context);
		mChildView.setBackgroundResource(R.drawable.swtich_button);
		addView(mChildView);

		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!mChecked) {
					setChecked(true);
				} else {
					setChecked(false);
				}
			}
		});

		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private static final String TAG = "CheckBox";

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Notifies the listener before updating the background and animation, and also when the value
	 * did not change.
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this);
		}
		if (mChecked) {
			setBackgroundResource(R.drawable.bg_switch_on);
		} else {
			setBackgroundResource(R.drawable.bg_switch_off);
		}
		// Also starts the animation used when a drag or tap ends.
		snapToCheckedState(checked ? CHECKBOX_STATE_CHECKED
				: CHECKBOX_STATE_NOT_CHECKED);
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.i("CheckBoxI", "onMeasure");
		int wsize = MeasureSpec.getSize(widthMeasureSpec);
		Log.e(TAG, "onMeasure width:" + wsize);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Each child gets the parent's own measure specs, so the knob is measured under the
			// same limits as the switch.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Every measure pass restores the resting position for the current state, so a layout
		// change cannot leave the knob mid-track.
		if (mChecked) {
			setBackgroundResource(R.drawable.bg_switch_on);
			snapToCheckedState(CHECKBOX_STATE_CHECKED);
		} else {
			setBackgroundResource(R.drawable.bg_switch_off);
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i("CheckBoxI", "onLayout");
		if (changed) {
			View child = getChildAt(0);
			childWidth = child.getMeasuredWidth();

			int childHeight = child.getMeasuredHeight();
			// The knob always sits at the content origin; only the scroll offset moves it.
			child.layout(0, 0, childWidth, childHeight);
		}
		if (mChecked) {
			setBackgroundResource(R.drawable.bg_switch_on);
			snapToCheckedState(CHECKBOX_STATE_CHECKED);
		} else {
			setBackgroundResource(R.drawable.bg_switch_off);
			scrollTo(0, 0);
		}
	}

	private void setCheckedByCurrentScroll() {
		// Checks whether the knob's centre has reached the middle. Example: width 100, childWidth
		// 40, scroll x -30 gives 30 + 20 = 50 >= 50, so checked.
		setChecked(-getScrollX() + childWidth / 2 >= (getWidth() / 2) ? true
				: false);
	}

	private void snapToCheckedState(int whichState) {
		int delta = 0;
		// delta starts as the knob's current offset from the left edge.
		delta = -getScrollX();
		int distance;
		Log.i(TAG, "width:" + getWidth() + ",scroll x:" + getScrollX()
				+ ",delta:" + delta);
		if (whichState == CHECKBOX_STATE_CHECKED) {
			// Distance still to travel to the right end. Example: width 100, childWidth 40, scroll
			// x 0 gives distance 60 and delta -60, so it scrolls to -60 over 120 ms.
			distance = getWidth() - delta - childWidth;
			delta = -distance;
			setBackgroundResource(R.drawable.bg_switch_on);
		} else {
			// Unchecking scrolls back by the current offset to x 0, taking 2 ms per pixel.
			distance = delta;
			setBackgroundResource(R.drawable.bg_switch_off);

		}
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(distance) * 2);
		invalidate();
	}

	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the Scroller's position and asks for another frame until the
			// animation ends.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mClicked = true;
			touchInside = true;
			Log.e(TAG, "event down!");
			// A touch stops any running snap so the finger takes over from the knob's current
			// spot.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			touchInside = false;
			int xdiff = (int) Math.abs(mLastMotionX - x);
			System.err.println("xdiff:" + xdiff);
			// More than 2 pixels of movement since the last event means the gesture is no longer a
			// tap.
			if (xdiff > 2) {
				mClicked = false;
			}
			if (event.getX() > 0.0f && event.getX() < getWidth()
					&& event.getY() > 0.0f && event.getY() < getHeight()) {
				touchInside = true;
			}
			if (touchInside) {
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				Log.i(TAG, "last x:" + mLastMotionX + ",x:" + x + ", deltaX:"
						+ deltaX);

				// Drag is applied only if the new offset stays strictly inside the track; a step
				// that would reach or pass either end is dropped.
				if (getScrollX() + deltaX < 0
						&& getScrollX() + deltaX > (-getWidth() + childWidth)) {
					scrollBy(deltaX, 0);
				}
				// The background flips as soon as the dragged knob crosses the midpoint, before
				// the state changes.
				if (deltaX + getScrollX() > -(getWidth() - childWidth) / 2) {
					setBackgroundResource(R.drawable.bg_switch_off);
				} else {
					setBackgroundResource(R.drawable.bg_switch_on);
				}
			} else {
				// Dragging outside the view ends the drag by snapping at once.
				snapToDestination();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchInside) {
				// A tap toggles only if no move exceeded 2 pixels and interception never entered
				// the scrolling state.
				if (mClicked && mTouchState != TOUCH_STATE_SCROLLING) {
					if (mChecked) {
						setChecked(false);
					} else {
						setChecked(true);
					}
				} else {
					snapToDestination();
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.e(TAG, "action cancel");
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void snapToDestination() {
		final VelocityTracker velocityTracker = mVelocityTracker;
		velocityTracker.computeCurrentVelocity(1000);
		int velocityX = (int) velocityTracker.getXVelocity();
		Log.i(TAG, "velocityX :" + velocityX + ",checkd?" + mChecked);
		// Positive x velocity means the finger moved right, toward the checked end; a fling only
		// counts when it changes the state.
		if (velocityX > SNAP_VELOCITY && !mChecked) {
			setChecked(true);
			Log.i(TAG, "velocityX :" + velocityX + ",checkd?" + mChecked);
		} else if (velocityX < -SNAP_VELOCITY && mChecked) {
			setChecked(false);
		} else {
			setCheckedByCurrentScroll();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.e(TAG, "onInterceptTouchEvent-slop:" + mTouchSlop);
		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onMotionEvent will be called and we do the actual
		 * scrolling there.
		 */

		/*
		 * Shortcut the most recurring case: the user is in the dragging state
		 * and he is moving his finger. We want to intercept this motion.
		 */
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(mLastMotionX - x);
			Log.i(TAG, "xdiff:" + xDiff);
			// Once the finger travels past the system touch slop, the gesture becomes a drag and
			// later moves are intercepted.
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mClicked = false;
				System.err.println("click false;");
			}
			break;

		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A touch during a running snap is treated as scrolling, so it is intercepted from the
			// start.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	protected void onAttachedToWindow() {
		Log.i(TAG, "AttachedToWindow:");
		super.onAttachedToWindow();
	}

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private int mTouchSlop;
	private float mLastMotionX;

	/**
	 * Set by interception and reset on up or cancel in both touch handlers.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private boolean mChecked = false;
	private boolean mClicked = false;
	private boolean touchInside = false;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SlidableCheckBox checkBox);
	}

	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return mOnCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener mOnCheckedChangeListener) {
		this.mOnCheckedChangeListener = mOnCheckedChangeListener;
	}
}
