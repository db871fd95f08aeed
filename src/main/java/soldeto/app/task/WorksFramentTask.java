/*
 * Fetches a JSON list from the given URL off the UI thread and reads each entry's nested goods
 * object into a map of price, company and number. For a non-empty picture path, it also downloads
 * that image from the same host and decodes it into the map. onPreExecute creates the list,
 * doInBackground fills and returns it, and onPostExecute binds it to the GridView through a
 * SimpleAdapter on the grid_item layout, with MyViewBinder so Bitmap values reach the ImageView.
 */
package soldeto.app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class WorksFramentTask extends
		AsyncTask<String, Void, List<HashMap<String, Object>>> {
	private Context context;
	private GridView gv;
	private List<HashMap<String, Object>> list;
	private String goodsPicture;

	public WorksFramentTask(Context context, GridView gv) {
		this.context = context;
		this.gv = gv;
	}

	@Override
	protected List<HashMap<String, Object>> doInBackground(String... arg0) {
		try {
			// Only the first argument is read; with no arguments this throws an uncaught
			// ArrayIndexOutOfBoundsException.
			String url = arg0[0];
			HttpGet get = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String body = EntityUtils.toString(response.getEntity());
				// the response starts with a 12-character script prefix before the JSON
				String jsonJ = body.substring(Math.min(12, body.length()));

				// A body of 12 characters or fewer leaves an empty string here, so this throws
				// JSONException, which is caught, and an empty list is returned.
				JSONObject obj = new JSONObject(jsonJ);
				JSONArray array = obj.getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {
					JSONObject jObject = array.getJSONObject(i);
					// goods holds a JSON string that is parsed a second time; a missing key throws
					// JSONException and stops the loop, keeping earlier entries.
					String goodsJson = jObject.getString("goods");

					JSONObject obj1 = new JSONObject(goodsJson);
					String sellPrice = obj1.getString("sellPrice");
					String merchantCompany = obj1.getString("merchantCompany");
																				
					goodsPicture = obj1.getString("goodsPicture");
					Log.v("TAG", "goodsPicture = "+goodsPicture);
					String no = obj1.getString("no");

					HashMap<String, Object> map = new HashMap<String, Object>();
					

					// Without a picture path, or on a non-200 image reply, the map has no "bit"
					// key, and the binder leaves that cell to SimpleAdapter's default handling.
					if (!goodsPicture.equals("")) {
						String Url = "http://www.sample-salon.example/" + goodsPicture;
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
							// decodeByteArray returns null when the bytes are not a decodable
							// image, so "bit" can hold null.
							Bitmap bit = BitmapFactory.decodeByteArray(imgData,
									0, imgData.length);

							map.put("bit", bit);
						}

					}
					// Prepends the U+FFE5 currency sign, so a sellPrice of "88" is stored as that
					// sign followed by 88.
					map.put("sellPrice", "\uffe5"+sellPrice);
					map.put("merchantCompany", merchantCompany);
					map.put("no", no);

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
		// On a caught exception the list holds only the entries completed before it, and
		// onPostExecute still binds those.
		return list;
	}

	@Override
    protected void onPostExecute(List<HashMap<String, Object>> result) {
                  super.onPostExecute(result);
                  // Keys and view ids pair by position: "bit" to R.id.iv, "sellPrice" to
                  // design_tv_jiage, "merchantCompany" to design_tv_name, "no" to design_tv_no.
                  SimpleAdapter adapter = new SimpleAdapter(context, result,
                        R.layout.grid_item, new String[] { "bit", "sellPrice",
                                    "merchantCompany", "no" }, new int[] { R.id.iv,
                                    R.id.design_tv_jiage, R.id.design_tv_name,
                                    R.id.design_tv_no });
                  // SimpleAdapter's default ImageView binding handles resource ids and URI text,
                  // not Bitmap objects, so this binder is what shows the downloaded images.
                  adapter.setViewBinder(new MyViewBinder());
                  // onPostExecute runs on the UI thread, where the adapter may be set on the
                  // GridView.
                  gv.setAdapter(adapter);
    }
	
	@Override
	protected void onPreExecute() {
		// Created before doInBackground starts, so every add in the loop has a list to write to.
		list = new ArrayList<HashMap<String, Object>>();
		super.onPreExecute();
	}
	
	class MyViewBinder implements SimpleAdapter.ViewBinder {
        public boolean setViewValue(View view, Object data,
                        String textRepresentation) {
                  // Returning true marks the view as bound; any other view or data type returns
                  // false and falls back to the adapter's default binding.
                  if (view instanceof ImageView & data instanceof Bitmap) {
                        ImageView iv = (ImageView) view;
                        Bitmap bmp = (Bitmap) data;
                        iv.setImageBitmap(bmp);
                        return true;
                  }
                  return false;
        }
	}

}
