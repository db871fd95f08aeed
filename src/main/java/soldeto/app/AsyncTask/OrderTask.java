/*
 * Loads a list of orders over HTTP and binds them to a ListView through an OrderAdapter. A
 * progress dialog is shown from onPreExecute until onPostExecute. Each JSON "data" entry merges
 * its "order", "goods" and "admin" objects and its "subOrders" array into one Order. The list
 * field is created in onPreExecute and filled in doInBackground, which relies on AsyncTask running
 * those callbacks in that order.
 */
package soldeto.app.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import soldeto.app.adapter.OrderAdapter;
import soldeto.app.bean.Order;
import soldeto.app.design.CustomProgressDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTask extends AsyncTask<String, Void, List<Order>>{

	private List<Order> list = null;
	private CustomProgressDialog progressDialog = null;
	private Context context;
	private ListView lv;
	private OrderAdapter adapter;
	/**
	 * Set only by the three-argument constructor; it keeps its default of 0 when the two-argument
	 * constructor is used.
	 */
	private int str;
	
	public OrderTask(Context context,ListView lv){
		this.context = context;
		this.lv = lv;
	}
	public OrderTask(Context context,ListView lv,int str){
		this.context = context;
		this.lv = lv;
		this.str=str;
	}
	
	@Override
	protected void onPostExecute(List<Order> result) {
		super.onPostExecute(result);
		// result is null on any failure or a non-200 status: the user is told, and the adapter shows
		// no rows.
		if (result == null) {
			Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
		}
		// The ListView is passed into the adapter as well as being given the adapter on the next
		// lines.
		adapter = new OrderAdapter(context, result,lv);
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
		
		stopProgressDialog();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		startProgressDialog();
		list = new ArrayList<Order>();
	}

	@Override
	protected List<Order> doInBackground(String... params) {
		try {
			// execute must receive the request URL as its first argument; only params[0] is read.
			String Url = params[0];
			Log.v("TAG", Url.split("\\?")[0]); // token不写进日志
			HttpGet get = new HttpGet(Url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String jStr = EntityUtils.toString(response.getEntity());
				// Drops up to 12 leading characters and every semicolon before parsing. A shorter
				// body becomes empty and fails with JSONException, so the task returns null.
				jStr = jStr.substring(Math.min(12, jStr.length())).replace(";", "");

				JSONObject jObj = new JSONObject(jStr);
				JSONArray array = jObj.getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj2 = array.getJSONObject(i);

					// Read before the other fields, so an entry without a "subOrders" array throws
					// JSONException, and the whole load returns null.
					JSONArray array2 = jObj2.getJSONArray("subOrders");

					String Str_goods = jObj2.getString("goods");
					String Str_order = jObj2.getString("order");
					JSONObject obj_order = new JSONObject(Str_order);
					String status = obj_order.getString("status");
					String NO = obj_order.getString("no");
					JSONObject obj_Goods = new JSONObject(Str_goods);
					String name = obj_Goods.getString("name");
					String sellPrice = obj_Goods.getString("sellPrice");
					String goodsDesc = obj_Goods.getString("goodsDesc");
					String merchantCompany = obj_Goods.getString("merchantCompany");
					String city = obj_Goods.getString("city");
					String favoriterCount = obj_Goods.getString("favoriteCount");
					String goodsPicture = obj_Goods.getString("goodsPicture");

					String Str_admin = jObj2.getString("admin");
					JSONObject obj_Admin = new JSONObject(Str_admin);
					String star = obj_Admin.getString("star");
					

					
					Order order = new Order();

					// Each sub-order overwrites the same three fields, so the Order keeps the
					// order number, goods number and comment flag of the last sub-order. With an
					// empty array those three stay unset.
					for(int j=0;j<array2.length();j++){
						JSONObject JObj2 = array2.getJSONObject(j);
						
						String orderNo = JObj2.getString("orderNo");
						String goodsNo = JObj2.getString("goodsNo");
						String commentFlag = JObj2.getString("commentFlag");
						
						order.setGoodsNo(goodsNo);
						order.setOrderNo(orderNo);
						order.setCommentFlag(commentFlag);
						
					}
					// An empty picture path leaves the picture unset; any other path is appended
					// after the shop host.
					if (!goodsPicture.equals("")) {
						order.setGoodsPicture("http://www.shop.example/" + goodsPicture);
					}
					
					order.setNo(NO);
					order.setStatus(status);
					order.setCity(city);
					order.setFavoriterCount(favoriterCount);
					order.setMerchantCompany(merchantCompany);
					order.setName(name);
					order.setGoodsDesc(goodsDesc);
					order.setStar(star);
					order.setSellPrice(sellPrice);
					

					list.add(order);

				}
				return list;
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on a non-200 status or a caught exception, and onPostExecute then shows the
		// network toast.
		return null;
	}

	/**
	 * Reuses a dialog that is still held, or creates one with a loading message.
	 * setCancelable(false) keeps the back key from dismissing it during the request.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("  正在加载中...");
			progressDialog.setCancelable(false);
		}

		progressDialog.show();
	}

	/**
	 * Safe to call repeatedly thanks to the null check. Nulling the field makes
	 * startProgressDialog build a new dialog next time.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
