/*
 * Binds a list of Order beans to rows showing name, price, status and a remotely loaded goods
 * picture. The constructor also installs the item-click listener on the ListView it is given, so a
 * tapped row opens Order_Info with that order's numbers, status and comment flag in the extras.
 * Pictures go through the Universal Image Loader singleton with memory and disk caching.
 */
package soldeto.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import soldeto.app.R;
import soldeto.app.bean.Order;
import soldeto.app.order.Order_Info;

/**
 * 我的订单列表:商品名、价格、图片和订单状态,点击进入订单详情。
 */
public class OrderAdapter extends BaseAdapter {
	private List<Order> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public OrderAdapter(Context context, List<Order> list, ListView lv) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so this configuration is shared with every
		// other screen that uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// RGB_565 stores two bytes per pixel instead of four, halving memory for decoded pictures;
		// one drawable resource is used while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.aa)
				.showImageForEmptyUri(R.drawable.aa)
				.showImageOnFail(R.drawable.aa).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// getItemAtPosition returns this adapter's getItem result for the row, so the cast
				// to Order holds while this adapter backs the list.
				Order order = (Order) parent.getItemAtPosition(position);
				Intent intent = new Intent(OrderAdapter.this.context,
						Order_Info.class);
				Bundle bundle = new Bundle();
				// Keys are case-sensitive and must match what Order_Info reads, including the
				// lower-case goodsno.
				bundle.putString("orderNo", order.getOrderNo());
				bundle.putString("goodsno", order.getGoodsNo());
				bundle.putString("status", order.getStatus());
				bundle.putString("commentFlag", order.getCommentFlag());
				intent.putExtras(bundle);
				OrderAdapter.this.context.startActivity(intent);
			}
		});
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never calls getItem or getView for it.
		return null == list ? 0 : list.size();
	}

	@Override
	public Order getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Order order = getItem(position);
		// Rows are recycled: a new row is inflated and its four views looked up once, then stored
		// as the row's tag so a reused row skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order, null);
			holder.goodsPicture = (ImageView) convertView
					.findViewById(R.id.item_order_goodsPicture);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_order_name);
			holder.sellPrice = (TextView) convertView
					.findViewById(R.id.item_order_price);
			holder.status = (TextView) convertView
					.findViewById(R.id.item_order_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set again on each call, recycled row or not, so no text from an earlier
		// order remains; a sellPrice of 88 shows as ￥88.
		holder.name.setText(order.getName());
		holder.sellPrice.setText("￥" + order.getSellPrice());
		holder.status.setText("订单状态:" + order.getStatus());
		// displayImage loads asynchronously; a null or empty picture URL shows the empty-URI
		// drawable set in options.
		imageLoader.displayImage(order.getGoodsPicture(), holder.goodsPicture,
				options);
		return convertView;
	}

	/**
	 * Holds the four row views found once per inflated row.
	 */
	class ViewHolder {
		ImageView goodsPicture;
		TextView name;
		TextView sellPrice;
		TextView status;
	}
}
