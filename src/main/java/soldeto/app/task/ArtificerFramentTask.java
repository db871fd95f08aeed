/*
 * Downloads a JSON list from the URL passed to execute on a background thread and turns each
 * entry's nested admin object into a map of text fields. When a picture path is present, the map
 * also gets a Bitmap fetched from the same host. onPreExecute creates the result list,
 * doInBackground fills and returns it, and MyViewBinder lets a SimpleAdapter put Bitmap values
 * into ImageViews.
 */
package soldeto.app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtificerFramentTask extends
		AsyncTask<String, Void, List<HashMap<String, Object>>> {
	private Context context;
	private ListView lv;
	private List<HashMap<String, Object>> list;
	private String userPicture;

	public ArtificerFramentTask(Context context, ListView lv) {
		this.context = context;
		this.lv = lv;
	}

	@Override
	protected List<HashMap<String, Object>> doInBackground(String... arg0) {
		try {
			// Only the first argument is read; executing with no arguments throws
			// ArrayIndexOutOfBoundsException, which none of the catch blocks handle.
			String url = arg0[0];
			HttpGet get = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any other status skips parsing, so the empty list from onPreExecute is returned.
			if (statusCode == 200) {
				String body = EntityUtils.toString(response.getEntity());
				// the response starts with a 12-character script prefix before the JSON
				String jsonJ = body.substring(Math.min(12, body.length()));

				// A body of 12 characters or fewer leaves an empty string, so this throws
				// JSONException, which is caught and yields an empty list.
				JSONObject obj = new JSONObject(jsonJ);
				JSONArray array = obj.getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {

					JSONObject jObject = array.getJSONObject(i);
					// The admin value is itself a JSON string and is parsed again below; a missing
					// key throws JSONException, ending the loop with only earlier entries kept.
					String adminJson = jObject.getString("admin");

					JSONObject obj1 = new JSONObject(adminJson);
					String city = obj1.getString("city");
					String userDesc = obj1.getString("userDesc");
					String star = obj1.getString("star");
					userPicture = obj1.getString("userPicture");
					String scoreCount = obj1.getString("scoreCount");
					String nickname = obj1.getString("nickname");
					

					HashMap<String, Object> map = new HashMap<String, Object>();
					
					

					// An empty path, or a non-200 image reply, leaves this map with no "bit" key.
					if (!userPicture.equals("")) {
						String Url = "http://www.sample-salon.example/" + userPicture;
						HttpGet imgGet = new HttpGet(Url);
						HttpClient httpClient = new DefaultHttpClient();
						HttpResponse imgResponse = httpClient.execute(imgGet);
						int imgStatusCode = imgResponse.getStatusLine().getStatusCode();
						if (imgStatusCode == 200) {
							
							InputStream is = imgResponse.getEntity().getContent();
							byte[] buf = new byte[1024];
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							while (true) {
								int len = is.read(buf);
								if (len == -1) {
									break;
								}
								bos.write(buf, 0, len);
							}
							bos.flush();
							byte[] imgData = bos.toByteArray();
							
							// decodeByteArray returns null for data it cannot decode, so "bit" may
							// map to null.
							Bitmap bit = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);

							map.put("bit", bit);
							
						}
					}
					map.put("city", city);
					map.put("star", star);
					map.put("userDesc", userDesc);
					map.put("scoreCount",scoreCount);
					
					map.put("nickname", nickname);
					list.add(map);
					
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An IOException on any image request also ends the loop, so the list may hold only the
		// entries added before the failure.
		return list;
	}
	
	
	@Override
	protected void onPostExecute(List<HashMap<String, Object>> result) {
		super.onPostExecute(result);

	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the list exists before the first add.
		list = new ArrayList<HashMap<String, Object>>();
		super.onPreExecute();
	}
	
	class MyViewBinder implements SimpleAdapter.ViewBinder{
		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			// Returning true tells SimpleAdapter the view is already bound; false lets it apply
			// its default binding.
			if (view instanceof ImageView & data instanceof Bitmap) {
            	ImageView iv = (ImageView)view;
            	Bitmap bmp=(Bitmap)data;
           		iv.setImageBitmap(bmp);
				return true;
			}
			return false;
		}	
	}

}
