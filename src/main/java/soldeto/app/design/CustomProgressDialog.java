/*
 * Builds a title-less dialog in code: a horizontal, vertically centred row holding an
 * indeterminate spinner followed by a message text, with 30 pixels of padding on every side.
 */
package soldeto.app.design;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框:转动的进度圈和一行提示文字。
 */
public class CustomProgressDialog extends Dialog {
	private TextView tv_message;

	public CustomProgressDialog(Context context) {
		super(context);
		// requestWindowFeature has to run before setContentView, as it does here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is given in raw pixels, so it looks smaller on denser screens.
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		tv_message = new TextView(context);
		layout.addView(tv_message);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}
}
