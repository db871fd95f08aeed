// Stand-in for the SwipeListView library's listener (not the real one): empty callbacks that
// SwipeListView calls and the app overrides.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
