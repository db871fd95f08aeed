/*
 * Scroll listener that calls its callback with the fixed string "bottom"; onScroll deliberately
 * does nothing, so only settled scrolls are checked.
 */
package soldeto.app.zixun;

import android.widget.AbsListView;

/**
 * 列表停止滚动且最后一项可见时,通知回调加载下一页。
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		void execute(String url);
	}

	private AutoLoadCallBack mCallback;

	public AutoLoadListener(AutoLoadCallBack callback) {
		this.mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With an empty list both sides are -1, so an idle empty list also fires the callback.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			mCallback.execute("bottom");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
