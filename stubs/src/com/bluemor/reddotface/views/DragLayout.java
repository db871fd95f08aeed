// Stand-in for the DragLayout side-menu library (not the real one): a FrameLayout whose first
// child is the menu and second the home content; open() shows the menu over the content,
// close() hides it again. It starts closed.
package com.bluemor.reddotface.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DragLayout extends FrameLayout {
	private View menu;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu = getChildAt(0);
		menu.setVisibility(View.GONE);
	}

	/**
	 * animate is ignored here; the library slides the menu in.
	 */
	public void open(boolean animate) {
		menu.setVisibility(View.VISIBLE);
		menu.bringToFront();
	}

	public void close(boolean animate) {
		menu.setVisibility(View.GONE);
	}
}
