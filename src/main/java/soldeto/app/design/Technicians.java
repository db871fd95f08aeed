/*
 * Shows a profile screen built from the launching Intent's extras, with a grid of work pictures
 * fetched from a server. onCreate fills the header views from the extras, builds the request URL
 * and starts TechniciansTask. The task parses the JSON on a background thread into list2. Its
 * onPostExecute then builds a WorkAdapter and dismisses the progress dialog that onCreate showed.
 * imageLoader and options are set in onCreate before any image is shown, and getView relies on the
 * inflater that the WorkAdapter constructor sets for a non-empty list.
 */
package soldeto.app.design;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xc.xcskin.view.XCRoundRectImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import soldeto.app.BuildConfig;
import soldeto.app.R;
import soldeto.app.bean.WorkDesign;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Technicians extends Activity {
	private GridView technicians_grid;
	private String merchantName, Url;
	/**
	 * holder and workDesig are overwritten on every getView call, so they only hold meaning during
	 * that call and are shared by all rows.
	 */
	WorkAdapter.ViewHolder holder;
	/**
	 * Created anew in onPreExecute and filled by doInBackground, so running the task again starts
	 * from an empty list.
	 */
	List<WorkDesign> list2;
	private WorkAdapter adapter = null;
	private LayoutInflater inflater;
	WorkDesign workDesig;
	private CustomProgressDialog progressDialog = null;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_technicians);
		// Shown before any loading starts; onPostExecute calls stopProgressDialog whether or not
		// the request succeeded.
		startProgressDialog();		
		this.imageLoader = ImageLoader.getInstance(); // Get singleton instance
		// Configures the shared loader with default settings; this must happen before the
		// displayImage calls below and in WorkAdapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		this.options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.aa) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.aa) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.aa) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象

		TextView nickname = (TextView) findViewById(R.id.nickname);
		TextView company = (TextView) findViewById(R.id.company);
		TextView score = (TextView) findViewById(R.id.score);
		TextView score1 = (TextView) findViewById(R.id.score1);
		TextView score2 = (TextView) findViewById(R.id.score2);
		TextView goodsDesc = (TextView) findViewById(R.id.goodsDesc);
		XCRoundRectImageView userPic = (XCRoundRectImageView) findViewById(R.id.iv_user);
		ImageView back = (ImageView) findViewById(R.id.iv_back);
		ImageView star = (ImageView) findViewById(R.id.star);

		Intent technicians = getIntent();
		Bundle bundle = technicians.getExtras();
		// Parsed as an int further down to choose the star drawable.
		String star_str = bundle.getString("star");
		merchantName = bundle.getString("merchantName");
		// merchantName is URL-encoded and is used for both merchantName and userId.
		Url = BuildConfig.CMS_SERVER + "userRes/user/res/file/getAllByFolderName.html?merchantName="
				+ Uri.encode(merchantName)
				+ "&userId="
				+ Uri.encode(merchantName)
				+ "&folderName=win_pic" + "&token=YOUR_API_TOKEN";

		nickname.setText(bundle.getString("nickname"));
		// Moves the shop label onto its own line, e.g. "所属店铺:Shop" becomes "\t\t所属店铺:\nShop", so
		// the name shows below the label.
		company.setText(bundle.getString("company").replace("所属店铺:", "\t\t所属店铺:\n"));
		Log.v("TAG", bundle.getString("company"));
		score.setText(bundle.getString("score"));
		score1.setText(bundle.getString("score1"));
		score2.setText(bundle.getString("score2"));
		goodsDesc.setText("\t\t" + bundle.getString("goodsDesc"));
		// The same picture URL feeds both the round avatar and the back image view.
		imageLoader.displayImage(bundle.getString("userPictures"), userPic, options);
		imageLoader.displayImage(bundle.getString("userPictures"), back, options);
		
		// Only ratings 1 to 5 change the image; any other number leaves the star view as the
		// layout defines it.
		switch (Integer.parseInt(star_str)) {
		case 1:
			star.setImageResource(R.drawable.first);
			break;
		case 2:
			star.setImageResource(R.drawable.second);
			break;
		case 3:
			star.setImageResource(R.drawable.third);
			break;
		case 4:
			star.setImageResource(R.drawable.forth);
			break;
		case 5:
			star.setImageResource(R.drawable.fifth);
			break;
		}

		technicians_grid = (GridView) findViewById(R.id.technicians_grid);
		new TechniciansTask().execute(Url);// 网络请求
	}

	/**
	 * Only the view with id technicians_back_img closes the screen; clicks from any other view do
	 * nothing.
	 */
	public void TechniciansClick(View v) {
		switch (v.getId()) {
		case R.id.technicians_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	private void startProgressDialog() {
		// The dialog is reused while it exists; stopProgressDialog clears the field, so the next
		// call creates a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("  正在加载中..");
			progressDialog.setCancelable(false);// false 加载时不能取消 true 加载时能用返回键取消
		}
		progressDialog.show();
	}

	private void stopProgressDialog() { // 窗口隐藏
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public class TechniciansTask extends
			AsyncTask<String, Void, List<WorkDesign>> {

		// 此方法在UI线程中运行
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			list2 = new ArrayList<WorkDesign>();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected List<WorkDesign> doInBackground(String... params) {
			try {
				String url = params[0];
				HttpGet httpGet = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Any other status code skips parsing and falls through to return null.
				if (statusCode == 200) {
					String str = EntityUtils.toString(httpResponse.getEntity());   
						JSONObject obj = new JSONObject(str);
						JSONArray array = obj.getJSONArray("data");
						// Flattens every group's "list" into one list in order, e.g. two groups
						// holding 3 and 2 files give 5 grid items. A missing key throws
						// JSONException, so the method returns null and drops anything already
						// parsed.
						for (int i = 0; i < array.length(); i++) {// 解析列表
							JSONObject jObject = array.getJSONObject(i);
							JSONArray array2 = jObject.getJSONArray("list");
							Log.v("TAG", "array2 = " + array2.toString());
							for (int j = 0; j < array2.length(); j++) {
								JSONObject jObject2 = array2.getJSONObject(j);
								Log.v("TAG", "array.getJSONObject(j) = " + array2.getJSONObject(j).toString());
								String goodsPictures = jObject2.getString("filePath");
								Log.v("TAG", "goodsPictures = " + goodsPictures);
								WorkDesign workDesig = new WorkDesign();
								// An entry with an empty filePath is still added, only without its
								// URLs set, so the grid keeps a cell for it showing the fallback
								// image from options.
								if (!goodsPictures.equals("")) {
									workDesig.setGoodsPictures(goodsPictures);
									workDesig.setImageUrls(goodsPictures);
								}
								list2.add(workDesig);
							}
						}
						 return list2;					
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		// 此方法在UI线程中运行
		@Override
		protected void onPostExecute(List<WorkDesign> result) {
			super.onPostExecute(result);
			// result is null when the request fails or the status is not 200; the adapter then
			// reports zero items, so the grid shows nothing instead of crashing, and the user is
			// told.
			if (result == null) {
				Toast.makeText(Technicians.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			// Even for a null result, an adapter is set so the grid replaces any earlier contents.
			adapter = new WorkAdapter(result);
			adapter.notifyDataSetChanged();
			technicians_grid.setAdapter(adapter);
			stopProgressDialog();
		}
	}

	public class WorkAdapter extends BaseAdapter {
		List<WorkDesign> list;

		public WorkAdapter(List<WorkDesign> list) {
			// A null or empty list leaves both list and the inflater unset; getCount then returns
			// 0, so getView, which needs the inflater, is never reached.
			if ((list != null) && (list.size() > 0)) {
				inflater = LayoutInflater.from(Technicians.this);
				this.list = list;
			}
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public WorkDesign getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView keeps its ViewHolder in its tag, which saves a findViewById
			// per row. displayImage is called on every bind, so a reused cell gets the picture for
			// its new position.
			workDesig = getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.technicians_griditem,
						null);
				holder.goodsPicture = (XCRoundRectImageView) convertView
						.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(workDesig.getImageUrls(), holder.goodsPicture,
					options);// 网络图片下载方法
			return convertView;
		}

		/**
		 * Caches the row's image view so that recycled rows skip the lookup.
		 */
		class ViewHolder {
			XCRoundRectImageView goodsPicture;
		}
	}
}
