/*
 * Shows one category's design works in a paged grid, loaded as JSON from an HTTP endpoint.
 * onCreate reads the page index and category from the arguments. onCreateView sets up the image
 * loader and the grid, then starts a WorksFramentTask for page 1; pulling up from the end loads
 * the next page while the stored row count says more rows remain. Each task parses a page, appends
 * it to list2 and saves the row count in SharedPreferences, then on the UI thread hands the whole
 * of list2 to WorkAdapter, which replaces its rows with it. Tapping a cell reads the values back
 * from that cell's TextViews and opens FashionMagazines with them.
 */
package soldeto.app.design;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs arguments with INDEX, OnOrOff and categoryNo; if no arguments were set, getArguments()
 * returns null and onCreate throws.
 */
public class WorksFragment extends Fragment {
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	private WorkAdapter adapter = null;
	/**
	 * Sent in every request, and multiplied with pageNo to count the rows already asked for.
	 */
	private int pageSize = 6;
	/**
	 * The page last requested: a pull-up raises it before the request goes out, and a failed
	 * request lowers it again.
	 */
	private int pageNo = 1;
	private PullToRefreshGridView grid;
	/**
	 * Total rows from the latest response, written on the background thread; the pull-up handler
	 * reads the stored copy instead.
	 */
	private String rowCount;
	private int index;
	/**
	 * Passed through unchanged to FashionMagazines when a cell is tapped.
	 */
	private Boolean OnOrOff;
	private String categoryNo;
	private LayoutInflater inflater;
	/**
	 * Shared by every getView call and only meaningful during one call.
	 */
	private WorkAdapter.ViewHolder holder;

	/** 网络图片缓存工具 **/
	protected ImageLoader imageLoader;

	/** 图片显示选项 **/
	private DisplayImageOptions options;

	/** 设计师作品-实体集合 **/
	private List<WorkDesign> list2;

	/**
	 * Holds only the first-page task; pull-up tasks are started without a reference, so onDestroy
	 * can cancel just this one.
	 */
	private WorksFramentTask mMainFrameTask;

	private CustomProgressDialog progressDialog = null;

	/*
	 * fragment创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Bundle.getInt gives 0 for a missing key, which selects case 0 below.
		index = bundle.getInt("INDEX");
		OnOrOff = bundle.getBoolean("OnOrOff");

		categoryNo = bundle.getString("categoryNo");
	}

	/** 销毁Fragment **/
	@Override
	public void onDestroy() {
		stopProgressDialog();
		// If the task is still running, cancel(true) leads to onCancelled, which calls
		// stopProgressDialog again; that second call does nothing because the field was already
		// set to null.
		if (mMainFrameTask != null && !mMainFrameTask.isCancelled()) {
			mMainFrameTask.cancel(true);
		}
		super.onDestroy();
	}

	/** 开启进度条 **/
	private void startProgressDialog() {
		// stopProgressDialog clears the field, so every start after a stop builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("  正在加载中...");
			// Not cancelable, so it stays up until a task finishes or is cancelled.
			progressDialog.setCancelable(false);
		}

		progressDialog.show();
	}

	/** 关闭进度条 **/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/*
	 * 初始化已有的列表数据和视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Dismissed by the first-page task's onPostExecute or onCancelled.
		startProgressDialog();
		View view = inflater.inflate(R.layout.design_grid_item, container, false);
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared singleton with the default configuration each time the view is
		// built.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showStubImage(R.drawable.aa)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.aa)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.aa)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Both caches are emptied every time the view is created, so each image is downloaded
		// again.
		imageLoader.getMemoryCache().clear();
		imageLoader.getDiscCache().clear();

		grid = (PullToRefreshGridView) view.findViewById(R.id.gv_zonghe); // 找到GridView
		// Only pulling from the end starts a load; onPullDownToRefresh is empty.
		grid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new WorkAdapter();
		grid.setAdapter(adapter);
		String Url_Design;
		// Every known index loads page 1 of categoryNo; any other index leaves list2 null and
		// starts no load. A view built again (the pager dropped the page) starts over at page 1,
		// and so does pageNo.
		pageNo = 1;
		// Cases 0 to 3 are identical: each starts a fresh list2 and asks for page 1 of categoryNo.
		switch (index) {
		case 0:
			list2 = new ArrayList<WorkDesign>();
			Url_Design = "http://www.shop-api.example/json/goodsListJson.html?categoryNo="
					+ categoryNo
					+ "&pageSize="
					+ pageSize
					+ "&pageNo=1&timestamp=1411726721127&t=1411726721127";
			mMainFrameTask = new WorksFramentTask();
			mMainFrameTask.execute(Url_Design);
			break;
		case 1:
			list2 = new ArrayList<WorkDesign>();
			Url_Design = "http://www.shop-api.example/json/goodsListJson.html?categoryNo="
					+ categoryNo
					+ "&pageSize="
					+ pageSize
					+ "&pageNo=1&timestamp=1411726721127&t=1411726721127";
			mMainFrameTask = new WorksFramentTask();
			mMainFrameTask.execute(Url_Design);
			break;
		case 2:
			list2 = new ArrayList<WorkDesign>();
			Url_Design = "http://www.shop-api.example/json/goodsListJson.html?categoryNo="
					+ categoryNo
					+ "&pageSize="
					+ pageSize
					+ "&pageNo=1&timestamp=1411726721127&t=1411726721127";
			mMainFrameTask = new WorksFramentTask();
			mMainFrameTask.execute(Url_Design);
			break;
		case 3:
			list2 = new ArrayList<WorkDesign>();
			Url_Design = "http://www.shop-api.example/json/goodsListJson.html?categoryNo="
					+ categoryNo
					+ "&pageSize="
					+ pageSize
					+ "&pageNo=1&timestamp=1411726721127&t=1411726721127";
			mMainFrameTask = new WorksFramentTask();
			mMainFrameTask.execute(Url_Design);
			break;
		default:

			break;
		}
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// These hidden TextViews were filled by getView, so price carries the ￥ prefix
				// added there, and the picture fields hold empty text when the item had no
				// picture.
				TextView tv = (TextView) v.findViewById(R.id.design_tv_name);
				TextView tv1 = (TextView) v.findViewById(R.id.design_tv_jiage);
				TextView tv4 = (TextView) v.findViewById(R.id.design_tv_userPicture);
				TextView tv6 = (TextView) v.findViewById(R.id.design_tv_goodsPictures);
				TextView tv7 = (TextView) v.findViewById(R.id.design_tv_goodsNo);
				 Intent intent = new Intent();
				/* 使用Bundle发送数据到FashionMagazines */
				 Bundle bundle = new Bundle();
				 bundle.putBoolean("OnOrOff", OnOrOff);
				 bundle.putString("goodsPictures", tv6.getText().toString());
				 bundle.putString("userPicture", tv4.getText().toString()); bundle.putString("name", tv.getText().toString());
				 bundle.putString("price", tv1.getText().toString());
				 bundle.putString("goodsNo", tv7.getText().toString());
				 /* 传入发送数据的Bundle对象到Intent中 */
				 intent.putExtras(bundle);
				 /* 跳转至FashionMagazines */
				 intent.setClass(getActivity(), FashionMagazines.class);
				 startActivity(intent);
			}
		});
		// 上拉刷新
		grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			// Pull-down is switched off by the PULL_FROM_END mode, so this is left empty.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				SharedPreferences preferences = getActivity()
						.getSharedPreferences("rowCount", Activity.MODE_PRIVATE);
				String rowCount = preferences.getString("rowCount" + categoryNo, "");
				// rowCount is only written after a successful load of this category; before that
				// (the first load failed) it is unknown and the next page is asked for.
				int rowcount = rowCount.equals("") ? Integer.MAX_VALUE : Integer.parseInt(rowCount);
				pageNo = pageNo + 1;
				// With 14 rows and pageSize 6, the first two pulls ask for pages 2 and 3 (6 and 12
				// are below 14); the third makes pageNo 4, and 18 ≥ 14 shows the toast. Later
				// pulls keep raising pageNo, so the test stays true.
				if ((pageNo - 1) * pageSize >= rowcount) {
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
							.show();
					grid.onRefreshComplete();
				} else if ((pageNo - 1) * pageSize < rowcount) {
					String Url_Design = "http://www.shop-api.example/json/goodsListJson.html?categoryNo="
							+ categoryNo
							+ "&pageSize="
							+ pageSize
							+ "&pageNo="
							+ pageNo
							+ "&timestamp=1411726721127&t=1411726721127";

					// 结束刷新
					grid.onRefreshComplete();
					// The refresh indicator was closed just before this task starts; onPostExecute
					// closes it again once the page arrives.
					new WorksFramentTask().execute(Url_Design);
					System.gc();
				}
			}
		});
		return view;
	}

	/**
	 * 获取设计师作品
	 * 
	 */
	public class WorksFramentTask extends
			AsyncTask<String, Void, List<WorkDesign>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * 当AsyncTask已经被cancel执行了AsycnTask会回调这个方法
		 */
		@Override
		protected void onCancelled() {
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected List<WorkDesign> doInBackground(String... params) {
			try {

				// Only the first parameter is used.
				String url = params[0];
				Log.v("TAG", url);
				HttpGet httpGet = new HttpGet(url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// Any other status skips parsing and falls through to return null.
				if (statusCode == 200) {
					String re = EntityUtils.toString(response.getEntity());
					// The response body carries a 12-character prefix ahead of the JSON object; a
					// body shorter than 12 characters leaves nothing to parse, and the
					// JSONException is caught below.
					String re2 = re.substring(Math.min(12, re.length())); // 去掉响应开头的12个字符
					JSONObject js_ob = new JSONObject(re2);
					// getString throws JSONException for a missing key, which makes the whole page
					// fail and return null.
					rowCount = js_ob.getString("rowCount");
					String currentPage = js_ob.getString("pageNo");
					// The grid's context is used because getActivity() returns null on this
					// background thread once the fragment is detached.
					SharedPreferences preferences = grid.getContext()
							.getSharedPreferences("rowCount",
									Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// The totals are kept in SharedPreferences rather than fields so the pull-up
					// handler can read the row count; each category has its own key, and the four
					// pages of a category ask the same query.
					editor.putString("rowCount" + categoryNo, rowCount);
					// Stored under a single key that every category shares.
					editor.putString("pageNo", currentPage);
					editor.commit();

					JSONArray js_ar = js_ob.getJSONArray("data");

					// goods and admin are read as strings and parsed again; with org.json this
					// works whether they are nested objects or JSON text.
					for (int i = 0; i < js_ar.length(); i++) {
						JSONObject js_ob2 = js_ar.getJSONObject(i);
						String goods = js_ob2.getString("goods");
						String admin = js_ob2.getString("admin");
						JSONObject js_ob3 = new JSONObject(admin);

						String nickname = js_ob3.getString("nickname");
						String star = js_ob3.getString("star");
						String userPicture = js_ob3.getString("userPicture");

						JSONObject js_ob4 = new JSONObject(goods);
						String sellPrice = js_ob4.getString("sellPrice");
						String merchantCompany = js_ob4.getString("name");
						String goodsPictures = js_ob4
								.getString("goodsPicture");
						String goodsDesc = js_ob4.getString("goodsDesc");
						String no = js_ob4.getString("no");
						JSONArray goodsPropRps = js_ob2
								.getJSONArray("goodsPropRps");
						WorkDesign wDesig = new WorkDesign();

						// Each entry overwrites the previous one, so the last entry's goodsNo
						// wins; an empty array leaves goodsNo unset.
						for (int j = 0; j < goodsPropRps.length(); j++) {
							JSONObject js_ob5 = goodsPropRps.getJSONObject(j);
							String goodsNo = js_ob5.getString("goodsNo");
							wDesig.setGoodsNo(goodsNo);
						}
						// Relative paths get the server prefix; an empty path leaves the field
						// unset.
						if (!userPicture.equals("")) {
							userPicture = "http://www.shop-api.example/"
									+ userPicture;
							wDesig.setUserPicture(userPicture);
						}

						if (!goodsPictures.equals("")) {
							goodsPictures = "http://www.shop-api.example/"
									+ goodsPictures;
							wDesig.setGoodsPictures(goodsPictures);
							wDesig.setImageUrls(goodsPictures);
						}

						wDesig.setNo(no);
						wDesig.setStar(star);
						wDesig.setNickname(nickname);
						wDesig.setGoodsDesc(goodsDesc);
						wDesig.setSellPrice(sellPrice);
						wDesig.setMerchantCompany(merchantCompany);

						// list2 holds every page loaded since the view was created, so each page
						// is added after the earlier ones.
						list2.add(wDesig);

					}
					// The same list2 instance is returned each time, so the result carries all
					// pages so far.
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

		@Override
		protected void onPostExecute(List<WorkDesign> result) {
			super.onPostExecute(result);

			// A null result comes from a failed or non-200 request: the rows shown stay, and the
			// next pull-up asks for the page again.
			if (result == null) {
				// Example: if the first load fails, pageNo goes from 1 to 0, and the next pull-up
				// asks for page 1 again.
				pageNo = pageNo - 1;
				Toast.makeText(grid.getContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				// addValue replaces the adapter's rows with the accumulated list, so the grid
				// shows every loaded page, not only the new one.
				adapter.addValue(result);
				adapter.notifyDataSetChanged();
			}

			grid.onRefreshComplete();
			// Ends the dialog started by onCreateView; when no dialog is showing, the call does
			// nothing.
			stopProgressDialog();
		}
	}

	/**
	 * 设计师作品-适配器
	 * 
	 */
	public class WorkAdapter extends BaseAdapter {
		/**
		 * A separate list from list2, so additions on the background thread do not reach the grid
		 * until addValue copies them.
		 */
		List<WorkDesign> list = new ArrayList<WorkDesign>(); // 存放WorkDesign的list

		public WorkAdapter() {
			// Sets the fragment's inflater field that getView uses; inside onCreateView the
			// parameter of the same name hides this field.
			inflater = LayoutInflater.from(getActivity());
		}

		/** 替换为新数据 **/
		private void addValue(List<WorkDesign> mlist) {
			// Clears first, so a null or empty list leaves the grid empty.
			list.clear();
			if (mlist != null && mlist.size() > 0) {
				list.addAll(mlist);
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
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WorkDesign work = getItem(position);

			// A new cell is inflated only when there is no recycled view; a recycled one carries
			// its holder in the tag.
			if (convertView == null) {
				holder = new WorkAdapter.ViewHolder();
				// Inflated with a null parent, so the layout's root layout parameters are not
				// applied.
				convertView = inflater.inflate(R.layout.grid_item, null);
				holder.goodsPicture = (XCRoundRectImageView) convertView
						.findViewById(R.id.iv);

				holder.merchantCompany = (TextView) convertView
						.findViewById(R.id.design_tv_name);
				holder.sellPrice = (TextView) convertView
						.findViewById(R.id.design_tv_jiage);
				holder.no = (TextView) convertView.findViewById(R.id.design_tv_no);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.design_tv_nickname);
				holder.star = (TextView) convertView
						.findViewById(R.id.design_tv_star);
				holder.goodsDesc = (TextView) convertView
						.findViewById(R.id.design_tv_goodsDesc);
				holder.userPicture = (TextView) convertView
						.findViewById(R.id.design_tv_userPicture);
				holder.goodsPictures = (TextView) convertView
						.findViewById(R.id.design_tv_goodsPictures);
				holder.goodsNo = (TextView) convertView
						.findViewById(R.id.design_tv_goodsNo);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.goodsPictures.setText(work.getGoodsPictures());
			holder.merchantCompany.setText(work.getMerchantCompany());
			// The click handler passes this text on, so the price it sends includes the ￥ prefix.
			holder.sellPrice.setText("￥" + work.getSellPrice());
			holder.no.setText(work.getNo());
			holder.nickname.setText(work.getNickname());
			holder.star.setText(work.getStar());
			holder.goodsDesc.setText(work.getGoodsDesc());
			holder.goodsNo.setText(work.getGoodsNo());
			holder.userPicture.setText(work.getUserPicture());

			// When the work had no picture, the URL is unset and the loader shows the empty-URI
			// image from options.
			imageLoader.displayImage(work.getImageUrls(), holder.goodsPicture,
					options);

			return convertView;
		}

		/**
		 * Caches a cell's child views in its tag so findViewById runs only when the cell is first
		 * inflated.
		 */
		class ViewHolder {
			XCRoundRectImageView goodsPicture;
			TextView merchantCompany;
			TextView sellPrice;
			TextView no;
			TextView nickname;
			TextView star;
			TextView goodsDesc;
			TextView userPicture;
			TextView goodsNo;
			TextView goodsPictures;
		}
	}

}
