/*
 * Feeds a fixed set of twenty drawable images to a list view, one image per row. Each row inflates
 * jionys_listview_item once and keeps its ImageView in a ViewHolder tag. On every getView the
 * drawable for that position is read as a bitmap through ImageTools.ReadBitmapById, using the
 * screen width captured at construction. No bitmap is cached between calls.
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

public class JionUsAdapter extends BaseAdapter {
	private Context context;
	private int[] imgId = { R.drawable.jionus_img1, R.drawable.jionus_img2,
			R.drawable.jionus_img3, R.drawable.jionus_img4,
			R.drawable.jionus_img5, R.drawable.jionus_img6,
			R.drawable.jionus_img7, R.drawable.jionus_img8,
			R.drawable.jionus_img9, R.drawable.jionus_img10,
			R.drawable.jionus_img11, R.drawable.jionus_img12,
			R.drawable.jionus_img13, R.drawable.jionus_img14,
			R.drawable.jionus_img15, R.drawable.jionus_img16,
			R.drawable.jionus_img17, R.drawable.jionus_img18,
			R.drawable.jionus_img19, R.drawable.jionus_img20 };
	private DisplayMetrics metrics;
	private int width;
	private ViewHolder holder;


	public JionUsAdapter(Context context) {
		this.context = context;
		metrics = context.getResources().getDisplayMetrics();
		// The width in pixels is read once, so a later rotation or resize does not change what is
		// passed to ImageTools.
		width = metrics.widthPixels;

	}

	@Override
	public int getCount() {
		return imgId.length;
	}

	@Override
	public Integer getItem(int position) {
		// The item is the drawable resource id, boxed; getItemId returns the position instead.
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
		Bitmap bitmap = ImageTools.ReadBitmapById(context, getItem(position),
				width, 10000);
		holder.img.setImageBitmap(bitmap);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
	}
}
