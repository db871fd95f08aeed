/*
 * Shows the user's saved favourites in a swipeable list. onCreate reads a token from the
 * LoginInformation preferences, builds the list URL and starts CollictionDetailTask. The task
 * fetches the JSON, downloads each goods picture and fills the shared list field, and its
 * onPostExecute wraps that same list in a SwipeListViewAdapter. Tapping a row's front opens
 * FashionMagazines with the item's name, price and goods number. Dismissing rows removes them from
 * list, sends one delete request per row and refetches everything, with a progress dialog shown
 * during each fetch.
 */
package soldeto.app.colliction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import soldeto.app.R;
import soldeto.app.adapter.SwipeListViewAdapter;
import soldeto.app.bean.Collictions;
import soldeto.app.design.CustomProgressDialog;
import soldeto.app.design.FashionMagazines;
import soldeto.app.task.CollictionDelDetailTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Colliction_Details extends Activity {
	private SwipeListView mSwipeListView;
	private CollictionDetailTask task;
	private String Url = "";
	private String Url_Del="";
	private SwipeListViewAdapter adapter;
	public List<Collictions> list;
	private String IMEI;
	/**
	 * Static, written only in onCreate and read by reload for the swipe offset.
	 */
	public static int deviceWidth;

	private CustomProgressDialog progressDialog = null;
	/**
	 * Never changed in this class, so the extra it feeds is always true.
	 */
	private boolean OnOrOff=true; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_colliction__details);
		SharedPreferences preferences = getSharedPreferences("LoginInformation",
				MODE_PRIVATE);
		// With no saved login the token is the text "false", and that is what the URL carries.
		IMEI = preferences.getString("IMEI", "false");

		// One page of up to 1000 items is requested, so there is no paging.
		Url = "http://www.shop.example/json/favoriteListJson.html?token="
				+ IMEI + "&pageSize=1000&pageNo=1";
		mSwipeListView = (SwipeListView) findViewById(R.id.example_lv_list);
		deviceWidth = getDeviceWidth();
		// The fetch starts before the listener and swipe settings are applied; the adapter is only
		// set later in onPostExecute on the main thread.
		task = new CollictionDetailTask(Colliction_Details.this);
		task.execute(Url);
		mSwipeListView.setSwipeListViewListener(new CollictionSwipeListener());
		reload();
	}

	private int getDeviceWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * On a 1080 px screen the left offset is 864 px, leaving 216 px that match the adapter's
	 * delete button width.
	 */
	private void reload() {
		mSwipeListView.setSwipeMode(3);
		mSwipeListView.setSwipeActionLeft(0);
		mSwipeListView.setOffsetLeft(deviceWidth * 4 / 5);// 设置左滑时的距离
		mSwipeListView.setAnimationTime(0); // 设置动画的时间
		mSwipeListView.setSwipeOpenOnLongPress(false);
	}

	/**
	 * Only the back control reacts, by closing the screen; any other view id is ignored.
	 */
	public void Colliction_Click(View v) {
		switch (v.getId()) {
		case R.id.collictiondetails_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	public class CollictionDetailTask extends
			AsyncTask<String, Void, List<Collictions>> {
		private Context context;

		public CollictionDetailTask(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Any network or JSON failure is only printed, and whatever list holds by then is
		 * returned, so the result can be empty or partial.
		 */
		@Override
		protected List<Collictions> doInBackground(String... params) {
			try {
				String url = params[0];
				Log.v("TAG", "调试用:" + url.split("\\?")[0]); // token不写进日志
				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				// A non-200 status skips parsing entirely and yields an empty list.
				if (statusCode == 200) {
					String str = EntityUtils.toString(response.getEntity());
					// The first 12 characters are dropped before parsing; a body shorter than that
					// leaves an empty string, which JSONObject rejects with a JSONException.
					String str2 = str.substring(Math.min(12, str.length()));

					JSONObject obj = new JSONObject(str2);
					// A missing data array or a missing field in any entry throws and ends the
					// loop, keeping the entries already added.
					JSONArray array = obj.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObject = array.getJSONObject(i);
						String sellPrice = jObject.getString("sellPrice");
						String favoriteCount = jObject
								.getString("favoriteCount");
						String goodsPicture = jObject
								.getString("goodsPicture");
						String goodsName = jObject.getString("goodsName");
						String goodsNo = jObject.getString("goodsNo");
						String id = jObject.getString("id");

						Collictions coll = new Collictions();

						Bitmap bit_goodsPicture;
						// An empty picture path means no download, and the record's picture is
						// left unset.
						if (!goodsPicture.equals("")) {
							// This local Url hides the activity field of the same name.
							String Url = "http://www.shop.example/"
									+ goodsPicture;
							HttpGet imgGet = new HttpGet(Url);
							HttpClient imgClient = new DefaultHttpClient();
							HttpResponse resp = imgClient.execute(imgGet);
							// A failed image request is skipped quietly and the record is still
							// added without a picture.
							if ((resp.getStatusLine().getStatusCode() == 200)) {
								InputStream is = resp.getEntity().getContent();
								byte[] b = new byte[1024];
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								// The whole image is buffered in 1 KB reads until read returns -1,
								// then decoded at once; BitmapFactory returns null for bytes it
								// cannot decode.
								while (true) {
									int len = is.read(b);
									if (len == -1) {
										break;
									}
									bos.write(b, 0, len);
								}
								bos.flush();
								byte[] imgData = bos.toByteArray();
								bit_goodsPicture = BitmapFactory
										.decodeByteArray(imgData, 0,
												imgData.length);
								coll.setGoodsPicture(bit_goodsPicture);
							}
						}
						// The same star resource is decoded again for every item.
						Bitmap star = BitmapFactory.decodeResource(context
								.getResources(), R.drawable.third);
						coll.setStar(star);// 星星;
						coll.setSellPrice(sellPrice);
						coll.setFavoriteCount(favoriteCount);
						coll.setGoodsName(goodsName);
						coll.setGoodsNo(goodsNo);
						coll.setId(id);
						// This writes the activity's list field from the background thread;
						// onPreExecute created it fresh.
						list.add(coll);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The same list object is returned, so the adapter and the activity share it, which
			// lets onDismiss remove rows from what the adapter shows.
			return list;
		}

		@Override
		protected void onPostExecute(List<Collictions> result) {
			super.onPostExecute(result);
			// Every completed fetch installs a new adapter, replacing the previous one.
			adapter = new SwipeListViewAdapter(Colliction_Details.this,
					mSwipeListView, result);
			mSwipeListView.setAdapter(adapter);
			stopProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
			// A refetch starts from an empty list; the old adapter keeps the old list object until
			// onPostExecute swaps adapters.
			list = new ArrayList<Collictions>();
			super.onPreExecute();
		}
	}

	class CollictionSwipeListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			// The position indexes the adapter's data, and the picture extras are passed as empty
			// strings.
			super.onClickFrontView(position);
			Intent intent = new Intent(Colliction_Details.this,
					FashionMagazines.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("OnOrOff", OnOrOff);
			bundle.putString("name", adapter.getItem(position).getGoodsName().toString());
			bundle.putString("price", adapter.getItem(position).getSellPrice().toString());
			bundle.putString("goodsNo", adapter.getItem(position).getGoodsNo().toString());
			bundle.putString("goodsPictures", "");
			bundle.putString("userPicture", "");
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onClickBackView(int position) {
			super.onClickBackView(position);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive highest first, so removing them in order keeps lower indexes valid;
			// for example with 5 and 2, removing 5 first leaves index 2 on the same item.
			super.onDismiss(reverseSortedPositions);
			for (int position : reverseSortedPositions) {
				// positions are adapter positions, so take the id from the data item
				Collictions removed = list.remove(position);
				String id = removed.getId();
				// Url_Del is overwritten for each row, and each delete task receives the value
				// built for its own row.
				Url_Del = "http://www.shop.example/json/delFavoriteJson.html?token="
						+ IMEI + "&id=" + id;
				new CollictionDelDetailTask(Colliction_Details.this)
						.execute(Url_Del);
			}
			// The whole list is then fetched again, replacing list and the adapter once it
			// completes.
			task = new CollictionDetailTask(Colliction_Details.this);
			task.execute(Url);
			// Notifying now makes the removed rows disappear before the refetch finishes.
			adapter.notifyDataSetChanged();
			
		}
	}

	/**
	 * 启动Dialog
	 */
	private void startProgressDialog() {
		// The dialog is created once and reused until stopProgressDialog clears it, after which
		// the next start builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("  正在加载中..");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * 结束Dialog
	 */
	private void stopProgressDialog() {
		// Calling this with no dialog showing does nothing, and clearing the field lets the next
		// fetch create a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
