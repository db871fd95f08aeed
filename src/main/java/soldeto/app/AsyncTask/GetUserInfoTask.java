/*
 * Fetches user profile rows over HTTP and fills the mobile and contact-name fields and an avatar
 * image from the first row. onPreExecute creates the result list and initialises the shared
 * ImageLoader and its display options. doInBackground turns each JSON "data" entry into a map
 * keyed "Address", "Mobile", "Linkman" and "iconUrl". onPostExecute then reads row 0 of that list.
 * No progress dialog is shown, and on failure the views are left untouched.
 */
package soldeto.app.AsyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import soldeto.app.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoTask extends AsyncTask<String, Void, List<Map<String, String>>>{

	private Context context;
	private ArrayList<Map<String, String>> list;
	private EditText mobile;
	private EditText linkman;
	private ImageView iv;
	/**
	 * Assigned in onPreExecute, so onPostExecute depends on AsyncTask having run onPreExecute
	 * first.
	 */
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		list = new ArrayList<Map<String, String>>();

		imageLoader = ImageLoader.getInstance();
		// Initialises the process-wide ImageLoader singleton with a default configuration built
		// from the stored context each time a task starts.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The launcher icon stands in for every placeholder case: loading, an empty URI and a
		// failed load. Images are cached in memory and on disc. They are decoded as RGB_565, which
		// uses two bytes per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	public GetUserInfoTask(Context context,ImageView iv,EditText mobile,EditText linkman){
		this.context = context;
		this.mobile = mobile;
		this.linkman = linkman;
		this.iv = iv;
	}
	
	/**
	 * Reassigned to a new HashMap for each JSON item, so every list entry is a separate map.
	 */
	private HashMap<String, String> map;
	
	@Override
	protected void onPostExecute(List<Map<String, String>> result) {
		super.onPostExecute(result);
		// nothing was loaded
		if (result == null || result.isEmpty()) {
			return;
		}
		
		// Only the first row is shown; later rows are parsed and logged but not displayed. The
		// keys must match those put in doInBackground, for example "Mobile" and not "mobile".
		String str = result.get(0).get("Mobile");
		mobile.setText(str);
		linkman.setText(result.get(0).get("Linkman"));
		imageLoader.displayImage(result.get(0).get("iconUrl"), iv, options);
	}

	@Override
	protected List<Map<String, String>> doInBackground(String... params) {
		
		try {
			String Url = params[0];
			Log.v("TAG", "检错"+Url.split("\\?")[0]); // token不写进日志
			HttpGet getRequest = new HttpGet(Url);  
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String jStr = EntityUtils.toString(response.getEntity());
				// Drops up to 12 leading characters and every semicolon before parsing. A shorter
				// body becomes empty, fails to parse, and yields null.
				jStr = jStr.substring(Math.min(12, jStr.length())).replace(";", "");

				JSONObject jObj = new JSONObject(jStr);
				JSONArray array = jObj.getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj2 = array.getJSONObject(i);
					
					// getString throws JSONException when any of these four keys is missing, which
					// ends the loop and makes the whole response return null.
					String address = jObj2.getString("address");
					
					// Inside this loop the local mobile and linkman strings shadow the EditText
					// fields of the same names.
					String mobile = jObj2.getString("mobile");
					
					String linkman = jObj2.getString("linkman");
					
					String iconUrl = jObj2.getString("iconUrl");
					
					Log.v("TAG", "Address = " + address);
					Log.v("TAG", "Mobile  = " + mobile);
					Log.v("TAG", "Linkman = " + linkman);
					Log.v("TAG", "iconUrl = " + iconUrl);
					map = new HashMap<String, String>();
					map.put("Address", address);
					map.put("Mobile", mobile);
					map.put("Linkman", linkman);
					map.put("iconUrl", iconUrl);
					list.add(map);
					Log.v("TAG", "size = " + list.size());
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
		// Null on a non-200 status or a caught exception; onPostExecute returns early for null or
		// an empty list.
		return null;
	}

}
