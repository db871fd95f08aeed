/*
 * Loads one order's details over HTTP and fills several views. The contact, address and message
 * views get their text. A ten-cell grid shows weekday and day-of-month starting at the order's
 * preset date. A time-slot label and a matching SeekBar position show the preset time.
 * onPreExecute shows a progress dialog. doInBackground parses every "data" entry into an
 * OrderInfos and also keeps the last one in the orderInfos field, which onPostExecute reads
 * instead of the returned list. The preset time string is split, trimmed and rewritten into an ISO
 * date for Joda-Time before the grid is built.
 */
package soldeto.app.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import soldeto.app.R;
import soldeto.app.bean.OrderInfos;
import soldeto.app.design.CustomProgressDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class OrderInfo extends AsyncTask<String, Void, List<OrderInfos>>{

	private List<OrderInfos> list = null;
	private CustomProgressDialog progressDialog = null;
	private Context context;
	/**
	 * Overwritten for each parsed entry, so after doInBackground it holds the last entry. It stays
	 * null when the array is empty or parsing fails before the first entry.
	 */
	private OrderInfos orderInfos = null;
	private TextView tv_linkman;
	private TextView tv_mobile;
	private TextView tv_address;
	private TextView tv_orderMessage;
	private TextView tv_scrolltime;
	private GridView gv;
	private SeekBar seekBar;
	private TextView tv_M_D;
	
	String str1;
	String Y_M_D,M_D;
	String D,str2;
	
	/**
	 * Filled only in onPostExecute; an AsyncTask instance executes once, so the list ends up with
	 * the ten cells built there.
	 */
	List<Map<String, Object>> data_gv = new ArrayList<Map<String, Object>>();
	private Map<String, Object> itemgv = null;
	private SimpleAdapter adaptergv=null;
	
	
	public OrderInfo(Context context,TextView tv_scrolltime,TextView tv_linkman,TextView tv_mobile,
			TextView tv_address,TextView tv_orderMessage,GridView gv,SeekBar seekBar,TextView tv_M_D){
		this.tv_linkman=tv_linkman;
		this.tv_mobile=tv_mobile;
		this.tv_address=tv_address;
		this.tv_scrolltime=tv_scrolltime;
		this.tv_M_D=tv_M_D;
		this.tv_orderMessage=tv_orderMessage;
		this.gv=gv;
		this.seekBar=seekBar;
		this.context = context;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		startProgressDialog();
		list = new ArrayList<OrderInfos>();
	}

	@Override
	protected List<OrderInfos> doInBackground(String... params) {

		try {
			String Url = params[0];
			HttpGet get = new HttpGet(Url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String jStr = EntityUtils.toString(response.getEntity());
				// Drops up to 12 leading characters and every semicolon before parsing. A body
				// shorter than that becomes empty and fails with JSONException.
				jStr = jStr.substring(Math.min(12, jStr.length())).replace(";", "");

				JSONObject jObj = new JSONObject(jStr);

				JSONArray array = jObj.getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj2 = array.getJSONObject(i);

					// The "order" value is parsed again as its own object. A missing key among the
					// five read here throws and returns null for the whole response.
					String Str_order = jObj2.getString("order");
					JSONObject obj_order = new JSONObject(Str_order);
					String linkman = obj_order.getString("linkman");
					String mobile = obj_order.getString("mobile");
					String address = obj_order.getString("address");
					String orderMessage = obj_order.getString("orderMessage");
					String presetTime=obj_order.getString("presetTime");
					
					orderInfos = new OrderInfos();
					
					orderInfos.setLinkman(linkman);
					orderInfos.setMobile(mobile);
					orderInfos.setAddress(address);
					orderInfos.setOrderMessage(orderMessage);
					orderInfos.setPresetTime(presetTime);

					list.add(orderInfos);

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
		return null;
	}

	@Override
	protected void onPostExecute(List<OrderInfos> result) {
		super.onPostExecute(result);
		// nothing was loaded; result is null when the request failed
		if (orderInfos == null) {
			if (result == null) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			stopProgressDialog();
			return;
		}
		tv_linkman.setText(orderInfos.getLinkman().toString());
		tv_mobile.setText(orderInfos.getMobile().toString());
		tv_address.setText(orderInfos.getAddress().toString());
		tv_orderMessage.setText(orderInfos.getOrderMessage().toString());
		String Time = orderInfos.getPresetTime().toString();
		// The preset time must hold a date part and a clock time joined by "-". A value without
		// "-" leaves str with one element, and reading str[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] str=Time.split("-");
		 String   Y_M_D_W=str[0].toString();
		 String   time=str[1].toString();
		 // Removes the last three characters of the date part, leaving text shaped like
		 // yyyy年MM月dd日 for the steps below.
		 Y_M_D=(String) Y_M_D_W.subSequence(0, Y_M_D_W.length()-3);
		 // Skips the first five characters (a four-digit year plus 年), so M_D keeps only the
		 // MM月dd日 part.
		 M_D=(String) Y_M_D.subSequence(5, Y_M_D.length());
		 tv_M_D.setText(M_D);
		 // These three replacements turn yyyy年MM月dd日 into yyyy-MM-dd, an ISO date that
		 // DateTime.parse accepts; removing 日 leaves no trailing separator.
		 Y_M_D=Y_M_D.replace("年", "-");
		 Y_M_D=Y_M_D.replace("月", "-");
		 Y_M_D=Y_M_D.replace("日","");
		 DateTime   dt= DateTime.parse(Y_M_D);
		 
		 int i;
		  for(i=0;i<10;i++)
		{
			 itemgv = new HashMap<String, Object>();
			 // dt.plusDays(i).toString() is ISO text with the date first, so characters 8 to 10
			 // are the two-digit day of month. plusDays rolls over month ends, so starting on day
			 // 30 of a 30-day month gives 30, 01, 02 and so on.
			 D=dt.plusDays(i).toString().substring(8,10);
			 // getDayOfWeek uses ISO numbering, 1 for Monday through 7 for Sunday, and the switch
			 // maps each number to a Chinese weekday label.
			 DateTime dt2 =DateTime.parse(dt.plusDays(i).toString());
			 
			 switch(dt2.getDayOfWeek()){
			 case 1:str1="周一";break;
			 case 2:str1="周二";break;
			 case 3:str1="周三";break;
			 case 4:str1="周四";break;
			 case 5:str1="周五";break;
			 case 6:str1="周六";break;
			 case 7:str1="周日";break;
			 }
			 itemgv.put("week",str1);
			 itemgv.put("datas", D);
			 data_gv.add(itemgv);
		}
		  // Only these five clock times select a slot, with SeekBar progress 0 to 4 in slot order.
		  // Any other time leaves the label and the SeekBar unchanged.
		  if(time.equals("7:00"))
		 {
			 tv_scrolltime.setText("6:30~9:00");
			 seekBar.setProgress(0);
		 }
		 else if(time.equals("10:00"))
		 {
			 tv_scrolltime.setText("9:00~11:30");
			 seekBar.setProgress(1);
		 }
		 else if(time.equals("12:00"))
		 {
			 tv_scrolltime.setText("11:30~14:00");
			 seekBar.setProgress(2);
		 } 
		 else if(time.equals("15:00"))
		 {
			 tv_scrolltime.setText("14:00~16:30");
			 seekBar.setProgress(3);
		 }
		 else if(time.equals("17:00"))
		 {
			 tv_scrolltime.setText("16:30~19:00");
			 seekBar.setProgress(4);
		 }
		 seekBar.setHorizontalScrollBarEnabled(false);
		 seekBar.setHorizontalFadingEdgeEnabled(false);
		 
		// Binds each cell's "week" and "datas" values, in that order, to the two text views of the
		// grid item layout.
		adaptergv = new SimpleAdapter(context, data_gv, R.layout.bespeak_grid_item,
					new String[] {"week", "datas" }, new int[] { R.id.bespeak_grid_item_tv1,
							R.id.bespeak_grid_item_tv2});
			gv.setAdapter(adaptergv);
		
		stopProgressDialog();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("  正在加载中..");
			progressDialog.setCancelable(false);
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Parses a string in the yyyy年MM月dd日 pattern with SimpleDateFormat and prints the resulting
	 * Date. A string that does not match is caught, and its stack trace is printed.
	 */
	public void getdate(String str) {

		     try {

		         Date date = new SimpleDateFormat("yyyy年MM月dd日").parse(str);
		         System.out.println(date.toString());
		     } catch (ParseException e) {
		         e.printStackTrace();
		     }
		 }
}
