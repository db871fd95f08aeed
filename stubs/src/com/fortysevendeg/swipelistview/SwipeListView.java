// Stand-in for the SwipeListView library (not the real one): a ListView without swiping. A row
// click tells the listener onClickFrontView(position); dismiss(position) tells it
// onDismiss(new int[]{position}). The swipe settings are only kept.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {
	private BaseSwipeListViewListener listener;
	private int swipeMode;
	private int swipeActionLeft;
	private float offsetLeft;
	private long animationTime;
	private boolean swipeOpenOnLongPress;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (listener != null) {
			listener.onClickFrontView(position);
			return true;
		}
		return handled;
	}

	/** Rows never slide open here, so there is nothing to close. */
	public void closeAnimate(int position) {
	}

	public void dismiss(int position) {
		if (listener != null) {
			listener.onDismiss(new int[] { position });
		}
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}
}
