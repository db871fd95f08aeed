/*
 * Binds a list of Collictions records to the rows of a SwipeListView and reuses inflated rows
 * through a ViewHolder stored in each row's tag. Each bind copies the record's already-decoded
 * bitmaps and text into the row. It also attaches a delete button whose click closes that row's
 * swipe and asks the list to dismiss the row's position, which passes the removal to whatever
 * swipe listener the list has.
 */
package soldeto.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xc.xcskin.view.XCRoundRectImageView;

import java.util.List;

import soldeto.app.R;
import soldeto.app.bean.Collictions;

public class SwipeListViewAdapter extends BaseAdapter {
	private SwipeListView mSwipeListView;
	/**
	 * The caller's list is kept by reference, not copied, so getCount and getItem always read its
	 * current contents and any outside change shows after notifyDataSetChanged.
	 */
	private List<Collictions> datas;
	private LayoutInflater inflater;
	private Context context;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SwipeListViewAdapter(Context context, SwipeListView mSwipeListView,
			List<Collictions> data) {
		this.context = context;
		this.mSwipeListView = mSwipeListView;
		this.datas = data;
		inflater = LayoutInflater.from(context);
		// The process-wide loader instance is set up again with the default configuration on every
		// construction.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The stub, empty-URI and failure cases all use the same drawable, and RGB_565 keeps
		// decoded images at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.aa)
				.showImageForEmptyUri(R.drawable.aa)
				.showImageOnFail(R.drawable.aa).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Collictions getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id refers to a different item once an earlier row is
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Collictions coll = getItem(position);
		// Inflation and findViewById happen only for a new row; a recycled row gets its cached
		// views back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_colliction, null);
			holder.goodsPicture = (XCRoundRectImageView) convertView.findViewById(R.id.colliction_iv_pic);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.colliction_tv_goodsname);
			holder.delete = (Button) convertView
					.findViewById(R.id.colliction_iv_del);
			holder.sellPrice = (TextView) convertView
					.findViewById(R.id.colliction_tv_price);
			holder.star = (ImageView) convertView
					.findViewById(R.id.colliction_iv_star);
			holder.shop = (TextView) convertView
					.findViewById(R.id.colliction_tv_shop);
			holder.City = (TextView) convertView
					.findViewById(R.id.colliction_tv_city);
			holder.favoriteCount = (TextView) convertView
					.findViewById(R.id.colliction_tv_favoritecount);
			holder.id = (TextView) convertView
					.findViewById(R.id.colliction_tv_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is reassigned on each bind, so a recycled row never keeps the previous
		// item's content; a record whose picture was never set clears the image.
		holder.goodsPicture.setImageBitmap(coll.getGoodsPicture());
		holder.goodsName.setText(coll.getGoodsName());
		// The price string is shown after a yuan sign, so "25" becomes "￥25".
		holder.sellPrice.setText("￥" + coll.getSellPrice());
		holder.star.setImageBitmap(coll.getStar());
		Log.v("TAG", coll.getStar()+ "getstar" );
		// The shop and city lines are fixed text, not taken from the record.
		holder.shop.setText("所属店铺:"+"甜美动人");
		holder.City.setText("所属城市:"+"北京");
		holder.favoriteCount.setText("技师人气:"+coll.getFavoriteCount());
		holder.id.setText(coll.getId());

		// The button is one fifth of the screen width, for example 216 px on a 1080 px screen,
		// matching the strip left open by the four-fifths left offset that Colliction_Details
		// sets.
		holder.delete.setLayoutParams(new RelativeLayout.LayoutParams(
				context.getResources().getDisplayMetrics().widthPixels / 5,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		// A new listener is made on every bind so that it captures this bind's position rather
		// than the one the recycled row had before.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The swipe is closed first, then the row is dismissed at the same position.
				mSwipeListView.closeAnimate(position);
				mSwipeListView.dismiss(position);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up only once per inflated row.
	 */
	class ViewHolder {
		XCRoundRectImageView goodsPicture;
		TextView goodsName;
		Button delete;
		TextView sellPrice;
		ImageView star;
		TextView shop;
		TextView City;
		TextView favoriteCount;
		TextView id;
	}
}
