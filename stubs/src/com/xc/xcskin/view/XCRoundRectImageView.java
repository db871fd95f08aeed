// Stand-in for the XCRoundRectImageView library view (not the real one): a plain ImageView,
// without the rounded corners.
package com.xc.xcskin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XCRoundRectImageView extends ImageView {
	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
