/*
 * Binds a list of Evaluation records to list-view rows, inflating item_evaluation once per row and
 * reusing it through a ViewHolder stored as the row's tag. getView fills the text fields from the
 * record and starts an asynchronous picture load through ImageDownloader. The load's callback
 * checks the URL tag before drawing. It then picks one of five star drawables from the record's
 * star string. The shared holder field only carries the row being bound during one getView call.
 */
package soldeto.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import soldeto.app.ImageDownloader;
import soldeto.app.OnImageDownload;
import soldeto.app.R;
import soldeto.app.bean.Evaluation;

public class EvaluationAdapter extends BaseAdapter {
	List<Evaluation> list;
	private Context context;
	private ViewHolder holder;
	private ImageDownloader imageDownloader;
	private LayoutInflater inflater;

	/**
	 * Only a non-null, non-empty list is stored; otherwise list, inflater and downloader stay
	 * null, getCount returns 0 and no row is built.
	 */
	public EvaluationAdapter(Context context, List<Evaluation> list) {
		if (null != list && list.size() > 0) {
			this.context = context;
			this.list = list;
			imageDownloader = new ImageDownloader();
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Evaluation record itself, which getView casts back.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Evaluation eva = (Evaluation) getItem(position);
		Log.v("TAG", "eva.getCity()");
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_evaluation, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sellPrice = (TextView) convertView
					.findViewById(R.id.sellPrice);
			holder.merchantCompany = (TextView) convertView
					.findViewById(R.id.merchantCompany);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.favoriteCount = (TextView) convertView
					.findViewById(R.id.favoriteCount);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.goodsPicture = (ImageView) convertView
					.findViewById(R.id.goodsPicture);
			holder.star = (ImageView) convertView.findViewById(R.id.star);
			
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups next
			// time.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(eva.getName());
		holder.sellPrice.setText("￥" + eva.getSellPrice());
		holder.merchantCompany.setText(eva.getMerchantCompany());
		holder.city.setText("所属城市:" + eva.getCity());
		holder.favoriteCount.setText("技师人气:" + eva.getFavoriterCount());
		holder.comment.setText("\t\t" + eva.getComment());
		String url = eva.getGoodsPicture();
		// The URL tag marks which picture this ImageView currently expects; a recycled row gets a
		// new tag, so a late download for the old URL no longer finds it.
		holder.goodsPicture.setTag(url);

		if (imageDownloader != null) {
			// The context given to the constructor must be an Activity here, since it is cast
			// before the download starts.
			imageDownloader.imageDownload(url, holder.goodsPicture,
					"evaluationSrc", (Activity) context, new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url,
								ImageView imageView) {
							// Set on the row's own view, and only while it still shows this URL.
							ImageView imgView = (ImageView) imageView
									.findViewWithTag(c_url);
							if (imgView != null && bitmap != null) {
								imgView.setImageBitmap(bitmap);
							}
						}
					});
		}
		String starValue = eva.getStar();
		// An empty star string is treated as 1, so such a record shows the first star image: ""
		// becomes 1 and picks R.drawable.first.
		if (starValue.equals("")) {
			starValue = "1";
		}

		// Values outside 1 to 5 show no star image.
		switch (Integer.parseInt(starValue)) {
		case 1:
			holder.star.setImageResource(R.drawable.first);
			break;
		case 2:
			holder.star.setImageResource(R.drawable.second);
			break;
		case 3:
			holder.star.setImageResource(R.drawable.third);
			break;
		case 4:
			holder.star.setImageResource(R.drawable.forth);
			break;
		case 5:
			holder.star.setImageResource(R.drawable.fifth);
			break;
		default:
			holder.star.setImageDrawable(null);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView sellPrice;
		TextView merchantCompany;
		TextView city;
		TextView favoriteCount;
		TextView comment;
		ImageView goodsPicture;
		ImageView star;
	}
}
