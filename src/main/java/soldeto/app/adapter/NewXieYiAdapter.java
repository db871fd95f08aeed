/*
 * Uses the same row binding as JionUsAdapter but over sixteen xieyi drawables. Each row reuses the
 * jionys_listview_item layout and its jionus_iv ImageView, kept in a ViewHolder tag. Every getView
 * decodes the position's drawable anew through ImageTools.ReadBitmapById with the screen width
 * read at construction.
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

public class NewXieYiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The array order is the row order, and getCount is its length, 16.
	 */
	private int[] imgId = { R.drawable.xieyi1, R.drawable.xieyi2,
			R.drawable.xieyi3, R.drawable.xieyi4, R.drawable.xieyi5,
			R.drawable.xieyi6, R.drawable.xieyi7, R.drawable.xieyi8,
			R.drawable.xieyi9, R.drawable.xieyi10, R.drawable.xieyi11,
			R.drawable.xieyi12, R.drawable.xieyi13, R.drawable.xieyi14,
			R.drawable.xieyi15, R.drawable.xieyi16 };
	private DisplayMetrics metrics;
	private int width;
	private ViewHolder holder;


	public NewXieYiAdapter(Context context) {
		this.context = context;
		metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;

	}

	@Override
	public int getCount() {
		return imgId.length;
	}

	@Override
	public Integer getItem(int position) {
		return imgId[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		// The bitmap is read again on each call, including when a recycled row scrolls back into
		// view, with the fixed width and 10000 as the last two arguments.
		Bitmap bitmap = ImageTools.ReadBitmapById(context, getItem(position),
				width, 10000);
		holder.img.setImageBitmap(bitmap);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
	}
}
