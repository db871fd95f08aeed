// Stand-in for the Etsy StaggeredGridView library (not the real one): a plain two-column GridView.
package com.etsy.android.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StaggeredGridView extends GridView {
	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
	}
}
