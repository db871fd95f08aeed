/*
 * Shows a technician's profile, taken from the intent extras, and loads that technician's goods
 * into a staggered grid. onCreate fills the header views from the extras bundle, shows a progress
 * dialog and starts WorksFramentTask. The task fetches a JSON goods list over HTTP off the main
 * thread, and onPostExecute wraps the result in a WorkAdapter and dismisses the dialog. Each grid
 * row stores its goods fields in text views, and tapping a row copies those texts into a bundle
 * for FashionMagazines. Tapping the avatar sends profile data and the request URL to Technicians.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xc.xcskin.view.XCRoundRectImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import soldeto.app.R;
import soldeto.app.bean.WorkDesign;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianName extends Activity {
	private TextView shop, name,tv1,tv2,tv3;
	private WorksFramentTask mMainFrameTask;
	private ImageView star;
	private LayoutInflater inflater;
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}
	private TextView organization, des;
	protected ImageLoader imageLoader;
	private XCRoundRectImageView up;
	private DisplayImageOptions options;
	private Bundle bundle;
	private Intent intent;
	private Bundle bundle2;
	/**
	 * Read with getBoolean, so it is false when the extra is absent; it is only forwarded to
	 * FashionMagazines.
	 */
	private Boolean OnOrOff;
	/**
	 * starLevel falls back to "1" and is later reused by the avatar click; userNo is the merchant
	 * key used in the request URL.
	 */
	private String shopDesc, starLevel, userNo;
	private Intent intent2;
	String categoryNo;

	private StaggeredGridView sgv;
	private WorkAdapter adapter = null;
	private String Url = null;
	private CustomProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_technician_name);
		// Shown before the task starts; only onPostExecute dismisses it, and because it is not
		// cancelable it blocks the screen until the request finishes.
		startProgressDialog();
		imageLoader = ImageLoader.getInstance();
		// Must run before any displayImage call, since both the header avatar and every adapter
		// row draw through this shared loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(TechnicianName.this));
		// The drawable aa stands in while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.aa)
				.showImageForEmptyUri(R.drawable.aa)
				.showImageOnFail(R.drawable.aa).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		shop = (TextView) findViewById(R.id.shop);
		name = (TextView) findViewById(R.id.name);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);	
		organization = (TextView) findViewById(R.id.organization);
		des = (TextView) findViewById(R.id.des);
		up = (XCRoundRectImageView) findViewById(R.id.up);
		star = (ImageView) findViewById(R.id.stars);
		intent = this.getIntent();
		bundle = intent.getExtras();
		// getExtras returns null when the intent has no extras, and every following getString
		// would then throw, so callers must always pass a bundle.
		userNo = bundle.getString("userNo");		
		OnOrOff = bundle.getBoolean("OnOrOff");
		categoryNo = bundle.getString("categoryNo");
		organization.setText(bundle.getString("tv_company"));
		name.setText(bundle.getString("tv_nickname"));
		// A missing or empty description is replaced by a fixed placeholder text.
		if (bundle.getString("tv_tv_shopDes") != null
				&& !bundle.getString("tv_tv_shopDes").equals("")) {
			shopDesc = bundle.getString("tv_tv_shopDes");
		} else {
			shopDesc = "暂无介绍";
		}
		des.setText("\t\t" + shopDesc);
		// These scores are fixed values, not read from the extras.
		tv1.setText("专业:5分");
		tv2.setText("守时:5分");
		tv3.setText("服务:5分");		
		// Strips the label prefix so only the shop name remains, e.g. "所属店铺:X" becomes "X"; the
		// tv_company extra must be non-null here.
		shop.setText(bundle.getString("tv_company").replace("所属店铺:", ""));
		imageLoader.displayImage(bundle.getString("tv_up"), 
				up, options);
		// The merchant id is URL-encoded, and pageSize=1000 with pageNo=1 asks for up to 1000
		// items in one request, with no further paging.
		Url="http://www.beauty-shop.example/json/goodsListJson.html?merchant="+Uri.encode(userNo)+"&pageSize=1000&pageNo=1";
		mMainFrameTask = new WorksFramentTask();
		mMainFrameTask.execute(Url);
		if (bundle.getString("tv_star") != null
				&& !bundle.getString("tv_star").equals("")) {
			starLevel = bundle.getString("tv_star");
		} else {
			starLevel = "1";
		}
		// parseInt throws on a non-numeric extra; a number outside 1 to 5 matches no case and
		// leaves the image unchanged, while "3" selects threestar.
		switch (Integer.parseInt(starLevel)) {
		case 1:
			star.setImageResource(R.drawable.onestar);
			break;
		case 2:
			star.setImageResource(R.drawable.twostar);
			break;
		case 3:
			star.setImageResource(R.drawable.threestar);
			break;
		case 4:
			star.setImageResource(R.drawable.fourstar);
			break;
		case 5:
			star.setImageResource(R.drawable.fivestar);
			break;
		}
		sgv = (StaggeredGridView) findViewById(R.id.mcListView);
		// The clicked row's data is read back from the text views that getView filled, not from
		// the adapter's list, so only values bound into the row reach the next screen.
		sgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView)view.findViewById(R.id.design_tv_name);
				TextView tv1 = (TextView) view.findViewById(R.id.price);
				TextView tv2 = (TextView) view.findViewById(R.id.design_tv_nickname);
				TextView tv3 = (TextView) view.findViewById(R.id.design_tv_star);
				TextView tv4 = (TextView) view.findViewById(R.id.design_tv_userPicture);
				TextView tv5 = (TextView) view.findViewById(R.id.design_tv_goodsDesc);
				TextView tv6 = (TextView) view.findViewById(R.id.design_tv_goodsPictures);
				TextView tv7 = (TextView) view.findViewById(R.id.design_tv_goodsNo);
				intent2 = new Intent();			
				bundle2 = new Bundle();
				// OnOrOff and categoryNo pass through unchanged from this screen's own extras.
				bundle2.putBoolean("OnOrOff", OnOrOff);
				bundle2.putString("categoryNo", categoryNo);
				bundle2.putString("name",tv.getText().toString());
				bundle2.putString("price",tv1.getText().toString());
				bundle2.putString("nickname",tv2.getText().toString());
				bundle2.putString("star",tv3.getText().toString());
				bundle2.putString("userPicture",tv4.getText().toString());
				bundle2.putString("goodsDesc",tv5.getText().toString());
				bundle2.putString("goodsPictures",tv6.getText().toString());
				bundle2.putString("goodsNo",tv7.getText().toString());
				intent2.putExtras(bundle2);
				intent2.setClass(TechnicianName.this,
						FashionMagazines.class);
				startActivity(intent2);
				
			}
		});
	}

	/**
	 * Dispatches clicks by view id: the back control finishes the activity, and the avatar opens
	 * Technicians with the profile data.
	 */
	public void TechnicianNameClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.techniciannameback:
			finish();
			break;
		case R.id.up:
			Intent post = new Intent();
			Bundle p_bundle = new Bundle();
			p_bundle.putString("merchantName", userNo);	
			// This forwards the raw extra, not shopDesc, so the placeholder text is not applied
			// and the value may be null.
			p_bundle.putString("goodsDesc", bundle.getString("tv_tv_shopDes"));
			p_bundle.putString("nickname", bundle.getString("tv_nickname"));
			p_bundle.putString("company", bundle.getString("tv_company"));
			p_bundle.putString("score", "专业: 5分");
			p_bundle.putString("score1", "守时: 5分");
			p_bundle.putString("score2", "服务: 5分");
			p_bundle.putString("userPictures", bundle.getString("tv_up"));
			// Forwards the same goods-list request URL built in onCreate.
			p_bundle.putString("Url", Url);
			// starLevel has the "1" default applied.
			p_bundle.putString("star", starLevel);
			post.putExtras(p_bundle);
			post.setClass(TechnicianName.this, Technicians.class);
			startActivity(post);

			break;
		}
	}

	/**
	 * Creates the dialog lazily and reuses it; after stopProgressDialog clears the field, the next
	 * call builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("  正在加载中..");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}
	/**
	 * 停止加载
	 */
	private void stopProgressDialog() {
		// Clearing the reference makes a later startProgressDialog build a fresh dialog instead of
		// showing a dismissed one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Takes the request URL as its only parameter and yields the parsed goods list, or null when
	 * the request or parsing fails.
	 */
	public class WorksFramentTask extends AsyncTask<String, Void, List<WorkDesign>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground and gives each run a new list, so items
			// from an earlier run are not appended again.
			list2 = new ArrayList<WorkDesign>();
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected List<WorkDesign> doInBackground(String... params) {
			// Stays null unless the status is 200 and every item parses; if parsing fails midway,
			// list2 keeps the partial items but null is returned.
			List<WorkDesign> data = null;
			try {
				String url = params[0];
				Log.v("TAG",url);
				HttpGet httpGet = new HttpGet(url);
				// 创建HttpClient 对象
				HttpClient client = new DefaultHttpClient();
				// 发送请求
				HttpResponse response = client.execute(httpGet);
				// Any status other than 200 skips parsing and returns null.
				int statusCode = response.getStatusLine().getStatusCode();
				// 判断是否请求成功
				if (statusCode == HttpStatus.SC_OK) {
					// 获得返回的数据
					String backString = EntityUtils.toString(response
							.getEntity());
					// Skips the first 12 characters of the body before parsing it as JSON, so the
					// response must carry a fixed 12-character prefix ahead of the object; a
					// shorter body leaves nothing to parse, and the JSONException is caught below.
					String StrM=backString.substring(Math.min(12, backString.length()));
					JSONObject jsonObject = new JSONObject(StrM);
					// Each item holds a "goods" object, an "admin" object and a "goodsPropRps"
					// array; the two objects are read as strings and parsed again.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						String jsonString1 = jObject.getString("goods");
						String jsonString = jObject.getString("admin");
						JSONObject jsonObject1 = new JSONObject(jsonString);
						String nickname = jsonObject1.getString("nickname");
						String star = jsonObject1.getString("star");
						String userPicture = jsonObject1
								.getString("userPicture");
						JSONObject jsonObject2 = new JSONObject(jsonString1);
						String sellPrice = jsonObject2.getString("sellPrice");
						// Both merchantCompany and name come from the goods "name" key, so the
						// row's type and company show the same text.
						String merchantCompany = jsonObject2.getString("name");
						String goodsPictures = jsonObject2
								.getString("goodsPicture");
						String goodsDesc = jsonObject2
								.getString("goodsDesc");
						String no = jsonObject2.getString("no");
						String name = jsonObject2.getString("name");						
						JSONArray jsonArray2 = jObject.getJSONArray("goodsPropRps");
						WorkDesign workDesign = new WorkDesign();
						workDesign.setType(name);
						
						// Each entry overwrites goodsNo, so only the last entry's value is kept;
						// an empty array leaves it unset.
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject jObject3 = jsonArray2.getJSONObject(j);
							String goodsNo = jObject3.getString("goodsNo");
							workDesign.setGoodsNo(goodsNo);
						}
						// Relative paths are joined to the site root; an empty path leaves the
						// field unset, so the loader shows the placeholder image.
						if (!userPicture.equals("")) {
							workDesign.setUserPicture("http://www.beauty-shop.example/"+userPicture);
							}	
						if (!goodsPictures.equals("")) {
						workDesign.setGoodsPictures("http://www.beauty-shop.example/"+goodsPictures);
						workDesign.setImageUrls("http://www.beauty-shop.example/"+goodsPictures);
							}		
						workDesign.setSellPrice(sellPrice);
						workDesign.setNo(no);
						workDesign.setStar(star);
						workDesign.setNickname(nickname);
						workDesign.setGoodsDesc(goodsDesc);
						workDesign.setMerchantCompany(merchantCompany);
						list2.add(workDesign);
					}
					data = list2;					
				}
			} catch (ClientProtocolException e) {

				// Errors are only printed; the method still returns data, which is null in these
				// cases.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<WorkDesign> result) {

			super.onPostExecute(result);
			// The list from doInBackground is handed over even when null; WorkAdapter keeps it
			// only if it has at least one item. Null means the request failed.
			if (result == null) {
				Toast.makeText(TechnicianName.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			// A null or empty result gives an adapter with no list, so getCount returns 0 and the
			// grid stays empty.
			adapter = new WorkAdapter(result);
			adapter.notifyDataSetChanged();
			sgv.setAdapter(adapter);
			stopProgressDialog();		
		}
	}

	public class WorkAdapter extends BaseAdapter {
		List<WorkDesign> list;

		/**
		 * The shared inflater is set only for a non-empty list, which matches getView being called
		 * only when getCount is above 0.
		 */
		public WorkAdapter(List<WorkDesign> data) {
			if (data != null && data.size() > 0) {
				inflater = LayoutInflater.from(TechnicianName.this);
				this.list = data;
			}

		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public WorkDesign getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		ViewHolder holder;
		WorkDesign workDesig;
		/**
		 * holder and workDesig are fields overwritten on every call, so they hold only the row
		 * most recently bound.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			workDesig = getItem(position);
			// A recycled view keeps its ViewHolder in the tag, so the lookups run only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_tn, null);
				holder.sellPrice = (TextView) convertView.findViewById(R.id.price);
				holder.type= (TextView) convertView.findViewById(R.id.type);
				holder.goodsPicture = (ImageView) convertView.findViewById(R.id.iv);
				holder.goodsPictures = (TextView) convertView.findViewById(R.id.design_tv_goodsPictures);
				holder.merchantCompany = (TextView) convertView.findViewById(R.id.design_tv_name);
				holder.no = (TextView) convertView.findViewById(R.id.design_tv_no);
				holder.nickname = (TextView) convertView.findViewById(R.id.design_tv_nickname);
				holder.star = (TextView) convertView.findViewById(R.id.design_tv_star);
				holder.goodsDesc = (TextView) convertView.findViewById(R.id.design_tv_goodsDesc);
				holder.userPicture = (TextView) convertView.findViewById(R.id.design_tv_userPicture);
				holder.goodsNo = (TextView) convertView.findViewById(R.id.design_tv_goodsNo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The price is shown after a full-width yen sign, e.g. "￥88" for a sellPrice of "88".
			holder.sellPrice.setText("￥" + workDesig.getSellPrice());
			holder.type.setText(workDesig.getType());
			imageLoader.displayImage(workDesig.getImageUrls(), holder.goodsPicture, options);
			// These text views carry the raw values that the row click listener reads back into
			// the FashionMagazines bundle.
			holder.goodsPictures.setText(workDesig.getGoodsPictures());
			holder.merchantCompany.setText(workDesig.getMerchantCompany());
			holder.no.setText(workDesig.getNo());
			holder.nickname.setText(workDesig.getNickname());
			holder.star.setText(workDesig.getStar());
			holder.goodsDesc.setText(workDesig.getGoodsDesc());			
			holder.goodsNo.setText(workDesig.getGoodsNo());
			holder.userPicture.setText(workDesig.getUserPicture());
			return convertView;
		}

		class ViewHolder {
			TextView sellPrice,type,goodsPictures,merchantCompany,no,
			nickname,star,goodsDesc,goodsNo,userPicture;
			ImageView goodsPicture;
		}
	}

	/**
	 * Shared between the task's phases: reset in onPreExecute, filled in doInBackground, then
	 * returned as the result.
	 */
	List<WorkDesign> list2;
		
}
