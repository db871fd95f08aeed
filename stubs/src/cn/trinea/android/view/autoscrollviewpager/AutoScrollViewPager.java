// Stand-in for the AutoScrollViewPager library (not the real one): a support ViewPager that,
// once startAutoScroll() is called, turns to the next page (RIGHT) or the previous one (LEFT)
// every interval, wrapping round when cycling; a touch pauses it when asked to.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	private static final int SCROLL = 0;

	private long interval = 1500;
	private int direction = RIGHT;
	private boolean cycle = true;
	private boolean stopScrollWhenTouch = true;
	private boolean autoScroll = false;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			scrollOnce();
			sendEmptyMessageDelayed(SCROLL, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeMessages(SCROLL);
		handler.sendEmptyMessageDelayed(SCROLL, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeMessages(SCROLL);
	}

	private void scrollOnce() {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
		if (next < 0 || next >= count) {
			if (!cycle) {
				return;
			}
			next = next < 0 ? count - 1 : 0;
		}
		setCurrentItem(next, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && autoScroll) {
				handler.removeMessages(SCROLL);
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	/** Page turns use the ViewPager's own animation; the factor is not used here. */
	public void setAutoScrollDurationFactor(double factor) {
	}

	/** Wrapping round always jumps straight to the other end; the flag is not used here. */
	public void setBorderAnimation(boolean borderAnimation) {
	}
}
