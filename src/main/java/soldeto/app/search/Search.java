/*
 * Searches goods on a JSON endpoint and lists the matches, opening FashionMagazines when a row is
 * tapped. A search starts from three places: the keyboard's search action, the bt_s button in
 * Search_Click, and every text change. Each builds a URL from the encoded term and the device ID
 * and runs a new SearchTask. The task downloads the JSON, maps each entry to a SearchBean and, on
 * the UI thread, installs a fresh SearchAdapter. The adapter writes every bean field into
 * TextViews in the row, and the click listener reads those TextViews back to build the extras, so
 * the row views carry the data between the two.
 */
package soldeto.app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xc.xcskin.view.XCRoundRectImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import soldeto.app.R;
import soldeto.app.SIMCardInfo;
import soldeto.app.bean.SearchBean;
import soldeto.app.design.FashionMagazines;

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
 * 搜索页面
 * 
 * 
 */
public class Search extends Activity {

	/**
	 * Bean of the row that getView is binding right now; it is overwritten for every row bound.
	 */
	private SearchBean searchBeans;
	private String Url_search = "";
	/**
	 * Shared by all rows; getView reassigns it before use, so it only ever points at the row being
	 * bound.
	 */
	private SearchAdapter.ViewHolder holder;
	private ListView lv;
	private SearchAdapter adapter;
	private List<SearchBean> list2;
	private NetworkInfo netInfo;
	private LayoutInflater inflater;
	/**
	 * True when an active network existed at creation; it is not refreshed afterwards.
	 */
	private Boolean OnOrOff;
	private String IMEI;
	public EditText et;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
		setContentView(R.layout.activity_search);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// 检测网络状态
		ConnectivityManager cManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = cManager.getActiveNetworkInfo();
		if (netInfo == null) {
			OnOrOff = false;
		} else {
			OnOrOff = true;
		}

		/*
		 * 获取IMEI号
		 */
		IMEI = new SIMCardInfo(this).getDeviceId();

		et = (EditText) findViewById(R.id.et);
		// UIL初始化
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(ImageLoaderConfiguration
				.createDefault(this));
		// Stub, empty-URI and failure cases all show drawable aa; RGB_565 stores 2 bytes per pixel
		// instead of 4 for ARGB_8888.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.aa)
				.showImageForEmptyUri(R.drawable.aa)
				.showImageOnFail(R.drawable.aa).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		lv = (ListView) findViewById(R.id.lv);
		// Extras come from the row's TextViews, not from the adapter list, so they are the
		// displayed strings; for example the price extra reads "￥12.5", with the prefix getView
		// added.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				TextView tv_goodsname = (TextView) v
						.findViewById(R.id.goodsname);
				TextView tv_up = (TextView) v.findViewById(R.id.up);
				TextView tv_sellprice = (TextView) v
						.findViewById(R.id.sellprice);
				TextView tv_goodsPicture = (TextView) v
						.findViewById(R.id.goodsPicture);
				TextView tv_nickname = (TextView) v.findViewById(R.id.nickname);
				TextView tv_categoryNo = (TextView) v
						.findViewById(R.id.categoryNo);
				TextView tv_star = (TextView) v.findViewById(R.id.star);
				TextView tv_goodsno = (TextView) v.findViewById(R.id.goodsno);
				Intent post_intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", tv_goodsname.getText().toString());

				bundle.putString("goodsPictures", tv_goodsPicture.getText()
						.toString());
				Log.v("TAG", "bundle goodspic = "
						+ tv_goodsPicture.getText().toString());
				bundle.putString("price", tv_sellprice.getText().toString());
				bundle.putString("nickname", tv_nickname.getText().toString());
				bundle.putString("categoryNo", tv_categoryNo.getText()
						.toString());
				bundle.putString("userPicture", tv_up.getText().toString());
				bundle.putString("goodsNo", tv_goodsno.getText().toString());
				bundle.putString("star", tv_star.getText().toString());
				post_intent.putExtras(bundle);

				post_intent.setClass(Search.this, FashionMagazines.class);
				Search.this.startActivity(post_intent);
			}
		});

		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
				// Only the search action is consumed by returning true; any other action returns
				// false, so the default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) Search.this
							// 关闭软键盘
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					}
					// 获取搜索内容
					String searchdata = et.getText().toString();
					// An empty field sends no request but still consumes the action.
					if (!searchdata.equals("")) {
						// Uri.encode percent-encodes the term, so "red dress" is sent as
						// "red%20dress".
						Url_search = "http://www.app-server.example/json/goodsListJson.html?goodsName="
								+ Uri.encode(searchdata)
								+ "&token="
								+ IMEI
								+ "&pageSize=1000&pageNo=1";
						// 执行数据
						SearchTask exe = new SearchTask();
						exe.execute(Url_search);
					}
					return true;
				}
				return false;
			}
		});

		// 输入过滤：已有小数部分时按小数位数截短新输入
		InputFilter LengthFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// A single space is accepted unchanged, since returning null keeps the input as
				// typed.
				if (" ".equals(source.toString())) {
					return null;
				}
				String dest_length = dest.toString();
				String[] parts = dest_length.split("\\.");
				// split drops trailing empty strings, so "12." gives one part and no trimming;
				// only text that already has digits after the dot is trimmed.
				if (parts.length > 1) {

					String dotValue = parts[1];
					// The length is at least 1, so the branch always runs. With dest "1.25", diff
					// is 3: typing "abcd" keeps only "a", and a single typed character is cut to
					// nothing.
					int diff = dotValue.length() + 1; // 根据小数点的位数重新计算长度
					if (diff > 0) {
						return source.subSequence(start, Math.max(start, end - diff));
					}
				}
				return null;
			}
		};
		// setFilters replaces any filters already on the field rather than adding to them.
		et.setFilters(new InputFilter[] { LengthFilter });

		// 输入框的输入内容改变事件
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.v("TAG", "afterTextChanged" + s);
				String searchdata = et.getText().toString()
						.replace(" ", ""); // 获取搜索内容
				Log.v("TAG", "searchdata =" + searchdata);
				if (!searchdata.equals("")) {
					Url_search = "http://www.app-server.example/json/goodsListJson.html?goodsName="
							+ Uri.encode(searchdata)
							+ "&token="
							+ IMEI
							+ "&pageSize=1000&pageNo=1";
					// Only the part before "?" is logged, keeping the term and token out of the
					// log.
					Log.v("TAG", "Url_search =" + Url_search.split("\\?")[0]); // token不写进日志
					SearchTask exe = new SearchTask();
					exe.execute(Url_search);
				}
			}
		});

	}

	// ------------------------------ 搜索 异步任务 -------------------------------

	public class SearchTask extends AsyncTask<String, Void, List<SearchBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// doInBackground builds its result in a local list of the same name, so this field is
			// only reset here.
			list2 = new ArrayList<SearchBean>();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected List<SearchBean> doInBackground(String... params) {
			List<SearchBean> list2 = new ArrayList<SearchBean>();
			try {
				String url = params[0];
				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();
				// A new DefaultHttpClient is made for each request.
				HttpResponse response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				SearchBean searchBean = null;
				// Any status other than 200 falls through to the null return.
				if (statusCode == 200) {
					String responseText = EntityUtils.toString(response
							.getEntity());
					// The first 12 characters are skipped before parsing. Math.min keeps a shorter
					// body from throwing StringIndexOutOfBoundsException; the empty string then
					// fails in JSONObject and ends as null.
					String jsonText = responseText.substring(Math.min(12, responseText.length()));
					JSONObject root = new JSONObject(jsonText);
					JSONArray data = root.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject jObject = data.getJSONObject(i);
						searchBean = new SearchBean();
						JSONArray goodsProps = jObject
								.getJSONArray("goodsPropRps");
						// Each goodsPropRps entry overwrites goodsNo, so the last one wins; an
						// empty array leaves goodsNo unset.
						for (int j = 0; j < goodsProps.length(); j++) {
							JSONObject goodsProp = goodsProps.getJSONObject(j);
							String goodsNo = goodsProp.getString("goodsNo");
							searchBean.setGoodsNo(goodsNo);
						}
						// admin and goods are fetched as strings and parsed again; getString on a
						// nested object returns its JSON text.
						String adminJson = jObject.getString("admin");
						JSONObject adminObj = new JSONObject(adminJson);
						String nickname = adminObj.getString("nickname");
						String star = adminObj.getString("star");
						String userPicture = adminObj.getString("userPicture");
						Log.v("TAG", "userPicture =" + userPicture);

						String Str_goods = jObject.getString("goods");
						JSONObject obj_Goods = new JSONObject(Str_goods);
						String goodsDesc = obj_Goods.getString("goodsDesc");
						String name = obj_Goods.getString("name");
						String sellPrice = obj_Goods.getString("sellPrice");
						String goodsPicture = obj_Goods
								.getString("goodsPicture");
						Log.v("TAG", "goodsPicture =" + goodsPicture);
						String categoryNo = obj_Goods.getString("categoryNo");

						// Relative picture paths get the server prefix; empty paths leave the bean
						// field unset.
						if (!goodsPicture.equals("")) {
							searchBean
									.setGoodsPicture("http://www.app-server.example/"
											+ goodsPicture);
						}
						if (!userPicture.equals("")) {
							searchBean
									.setUserPicture("http://www.app-server.example/"
											+ userPicture);
						}
						searchBean.setStar(star);
						searchBean.setNickname(nickname);
						searchBean.setCategoryNo(categoryNo);
						searchBean.setName(name);
						searchBean.setGoodsDesc(goodsDesc);
						Log.v("TAG", goodsDesc);
						searchBean.setSellPrice(sellPrice);
						list2.add(searchBean);
					}
					// A missing key in any entry throws JSONException, which drops the whole batch
					// and returns null instead.
					return list2;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// null tells onPostExecute that the request or the parse failed.
			return null;
		}

		@Override
		protected void onPostExecute(List<SearchBean> result) {
			super.onPostExecute(result);
			// 请求失败时保留已显示的结果并提示
			if (result == null) {
				Toast.makeText(Search.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty result still replaces the adapter, which reports 0 rows and clears the
			// list.
			adapter = new SearchAdapter(result);
			adapter.notifyDataSetChanged();
			lv.setAdapter(adapter);
		}

	}

	// ------------------------------ 搜索 Adapter -------------------------------

	public class SearchAdapter extends BaseAdapter {
		List<SearchBean> list;

		/**
		 * inflater and list are set only for a non-empty list; otherwise list stays null, getCount
		 * returns 0 and getView is never called.
		 */
		public SearchAdapter(List<SearchBean> list) {
			if (list != null && list.size() > 0) {
				inflater = LayoutInflater.from(Search.this);
				this.list = list;
			}

		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public SearchBean getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a new view is inflated and tagged with its holder only when
		 * convertView is null, otherwise the holder is taken from the tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			searchBeans = getItem(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.search_list_item, null);
				holder.userPicture = (XCRoundRectImageView) convertView
						.findViewById(R.id.userPicture);

				holder.goodsname = (TextView) convertView
						.findViewById(R.id.goodsname);

				holder.goodsdes = (TextView) convertView
						.findViewById(R.id.goodsdes);

				holder.sellprice = (TextView) convertView
						.findViewById(R.id.sellprice);

				holder.goodsPicture = (TextView) convertView
						.findViewById(R.id.goodsPicture);

				holder.nickname = (TextView) convertView
						.findViewById(R.id.nickname);

				holder.categoryNo = (TextView) convertView
						.findViewById(R.id.categoryNo);

				holder.star = (TextView) convertView.findViewById(R.id.star);

				holder.goodsno = (TextView) convertView
						.findViewById(R.id.goodsno);

				holder.up = (TextView) convertView.findViewById(R.id.up);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// URLs, codes and star values go into TextViews so the item click listener can read
			// them back.
			holder.up.setText(searchBeans.getUserPicture());
			holder.goodsname.setText(searchBeans.getName());
			holder.goodsdes.setText(searchBeans.getGoodsDesc());
			holder.sellprice.setText("￥" + searchBeans.getSellPrice());
			holder.goodsno.setText(searchBeans.getGoodsNo());
			holder.goodsPicture.setText(searchBeans.getGoodsPicture());
			holder.nickname.setText(searchBeans.getNickname());
			holder.categoryNo.setText(searchBeans.getCategoryNo());
			holder.star.setText(searchBeans.getStar());
			// The round image view is loaded from the goods picture URL with the shared options;
			// memory and disc caching let rows scrolled back into view reuse the bitmap.
			imageLoader.displayImage(searchBeans.getGoodsPicture(),
					holder.userPicture, options);
			return convertView;
		}

		class ViewHolder {
			XCRoundRectImageView userPicture;
			TextView goodsname, goodsdes, sellprice, goodsPicture, nickname,
					categoryNo, star, goodsno, up;
		}
	}

	/**
	 * The bt_s case searches the raw text with spaces kept, the same as the keyboard action and
	 * unlike the text watcher.
	 */
	public void Search_Click(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.bt_s:
			String searchdata = et.getText().toString(); // 获取搜索内容
			if (!searchdata.equals("")) {
				Url_search = "http://www.app-server.example/json/goodsListJson.html?goodsName="
						+ Uri.encode(searchdata)
						+ "&token="
						+ IMEI
						+ "&pageSize=1000&pageNo=1";
				SearchTask exe = new SearchTask();
				exe.execute(Url_search);
			}
			break;
		default:
			break;
		}

	}

}
