/*
 * Loads a list of goods evaluations over HTTP and binds them to a ListView. onPreExecute shows a
 * progress dialog and creates an empty list on the UI thread. doInBackground then fills that list
 * from the JSON "data" array off the UI thread. onPostExecute builds an EvaluationAdapter from the
 * result and dismisses the dialog. The list and the dialog are fields shared by these callbacks,
 * so the code depends on AsyncTask running onPreExecute, then doInBackground, then onPostExecute.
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

import soldeto.app.adapter.EvaluationAdapter;
import soldeto.app.bean.Evaluation;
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

public class EvaluationTask extends AsyncTask<String, Void, List<Evaluation>>{

	/**
	 * Created in onPreExecute and filled in doInBackground; this same instance is handed back as
	 * the task result.
	 */
	private List<Evaluation> list = null;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so the
	 * next show builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	private Context context;
	private ListView lv;
	private EvaluationAdapter adapter;
	
	public EvaluationTask(Context context,ListView lv){
		this.context = context;
		this.lv = lv;
	}
	
	@Override
	protected void onPostExecute(List<Evaluation> result) {
		super.onPostExecute(result);
		// The result is null when the request fails, the status is not 200 or the JSON cannot be
		// parsed: the user is told, and the adapter shows no rows.
		if (result == null) {
			Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
		}
		adapter = new EvaluationAdapter(context, result);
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
		list = new ArrayList<Evaluation>();
	}

	@Override
	protected List<Evaluation> doInBackground(String... params) {
		
		try {
			// execute must be given at least one argument, the full request URL; only params[0] is
			// read.
			String Url = params[0];
			Log.v("TAG", Url.split("\\?")[0]); // token不写进日志
			HttpGet get = new HttpGet(Url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 skips parsing and falls through to return null, which
			// onPostExecute reports as a network problem.
			if (statusCode == 200) {
				String jStr = EntityUtils.toString(response.getEntity());
				// Drops the first 12 characters of the body and strips every semicolon before
				// parsing. A body shorter than 12 characters becomes "" because Math.min keeps
				// substring in range; JSONObject then rejects it, and the catch below returns
				// null.
				jStr = jStr.substring(Math.min(12, jStr.length())).replace(";", "");

				JSONObject jObj = new JSONObject(jStr);
				// The value is read and discarded, but getString still throws JSONException when
				// "hasPrevious" is absent, which aborts the whole load.
				jObj.getString("hasPrevious");
				JSONArray array = jObj.getJSONArray("data");

				
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj2 = array.getJSONObject(i);
					
					// Each nested object ("member", "goods", "admin", "goodsComment") is read as a
					// string and parsed again. getString throws on any missing key, so one
					// incomplete item discards the whole page rather than being skipped.
					String Str_member = jObj2.getString("member");
					JSONObject obj_Member = new JSONObject(Str_member);
					String iconUrl = obj_Member.getString("iconUrl");
					
					String Str_goods = jObj2.getString("goods");
					JSONObject obj_Goods = new JSONObject(Str_goods);
					String name = obj_Goods.getString("name");
					String sellPrice = obj_Goods.getString("sellPrice");
					String merchantCompany = obj_Goods.getString("merchantCompany");
					String city = obj_Goods.getString("city");
					String favoriterCount = obj_Goods.getString("favoriteCount");
					String goodsPicture = obj_Goods.getString("goodsPicture");
					
					String Str_admin = jObj2.getString("admin");
					JSONObject obj_Admin = new JSONObject(Str_admin);
					String star = obj_Admin.getString("star");
					
					String Str_goodsComment = jObj2.getString("goodsComment");
					JSONObject obj_GoodsComment = new JSONObject(Str_goodsComment);
					String comment = obj_GoodsComment.getString("comment");
					
					Evaluation eva = new Evaluation();
					// An empty picture path leaves the picture unset instead of producing a bare
					// host URL; a path such as "img/1.jpg" is appended after the shop host.
					if(!goodsPicture.equals("")){
						eva.setGoodsPicture("http://www.shop.example/"+goodsPicture);
					}
					eva.setIconUrl(iconUrl);
					eva.setCity(city);
					eva.setComment(comment);
					eva.setFavoriterCount(favoriterCount);
					eva.setMerchantCompany(merchantCompany);
					eva.setName(name);
					Log.v("TAG", "eva.setName(name); =" + eva.getName().toString());
					eva.setStar(star);
					eva.setSellPrice(sellPrice);
					list.add(eva);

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
		// Reached on a non-200 status or any caught exception; the entries parsed so far are not
		// returned.
		return null;
	}
	/**
	 * Reuses the dialog if one is still held, otherwise creates one with a loading message.
	 * setCancelable(false) stops the back key from dismissing it while the request runs.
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
	 * The null check makes repeated calls harmless. Clearing the field lets startProgressDialog
	 * create a new dialog on the next call.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
