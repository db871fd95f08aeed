/*
 * Shows a fixed sequence of sixteen drawable pages as full-width image rows. getItem gives the
 * resource id for a position, and getView decodes that resource through ImageTools at the screen's
 * pixel width on every bind, with no caching. Inflated rows are reused through a ViewHolder kept
 * in the row tag.
 */
package soldeto.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import soldeto.app.R;
import soldeto.app.tools.ImageTools;

public class UserXieyiAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The array order is the display order, and its length of 16 sets getCount.
	 */
	private int imgId[] = { R.drawable.xieyi1, R.drawable.xieyi2,
			R.drawable.xieyi3, R.drawable.xieyi4, R.drawable.xieyi5,
			R.drawable.xieyi6, R.drawable.xieyi7, R.drawable.xieyi8,
			R.drawable.xieyi9, R.drawable.xieyi10, R.drawable.xieyi11,
			R.drawable.xieyi12, R.drawable.xieyi13, R.drawable.xieyi14,
			R.drawable.xieyi15, R.drawable.xieyi16 };
	private DisplayMetrics metrics;
	private int width;
	/**
	 * A single holder field is shared across calls, but getView reassigns it before each use.
	 */
	private ViewHolder holder;

	public UserXieyiAdapter(Context context) {
		this.context = context;
		metrics = context.getResources().getDisplayMetrics();
		// The width is read once at construction, so a later rotation does not change it.
		width = metrics.widthPixels;
	}

	@Override
	public int getCount() {
		return imgId.length;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jionys_listview_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.jionus_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bitmap bitmap = null;
		// The bitmap is decoded again each time the row is bound, including when it scrolls back
		// into view.
		bitmap = ImageTools.ReadBitmapById(context, getItem(position), width,
				10000);
		holder.img.setImageBitmap(bitmap);
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
	}

	@Override
	public Integer getItem(int position) {
		// Positions outside 0 to 15 throw ArrayIndexOutOfBoundsException.
		return imgId[position];
	}
}
