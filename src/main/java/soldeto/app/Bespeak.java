/*
 * Booking screen for one goods item, started with the goods number, name, description and price as
 * intent extras. It lists the next ten days in a grid and five time slots on a seek bar. Tapping a
 * day sets presetTime, and moving the bar sets last_date. Pressing pay validates the contact
 * fields, then builds a GET request that creates an order from these two values. The request runs
 * on a background thread, its result is shown on the UI thread, and a success opens the Order
 * screen after one second.
 */
package soldeto.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import soldeto.app.design.CustomProgressDialog;
import soldeto.app.order.Order;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class Bespeak extends Activity implements SeekBar.OnSeekBarChangeListener {
	private Intent intent;
	private TextView bespeak_tv_scrolltime;
	private SeekBar sBar;
	private GridView gv;
	private SimpleAdapter adaptergv = null;
	private Map<String, Object> itemgv = null;
	/**
	 * True until the first grid tap; after that, v1 holds the cell that is currently highlighted.
	 */
	private boolean flag = true;
	private String last_week;
	/**
	 * Default slot that is sent when the seek bar is never moved.
	 */
	private String last_date = "9:00~11:30";
	/**
	 * Stays empty until a day is tapped, and the pay handler refuses to submit while it is empty.
	 */
	private String presetTime = "";
	private String Url_pay = null;
	private TextView tv_time;
	private String goodsNo;
	private String goodsName;
	private String goodsDesc;
	private String price;
	private View v1;
	private SimpleDateFormat Year;
	private SimpleDateFormat Month;
	private SimpleDateFormat Week;
	private SimpleDateFormat Day;
	private SimpleDateFormat t;
	private int increase = 0;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_bespeak);
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Each of these keys must be present in the extras; a missing one throws a
		// NullPointerException from toString().
		goodsNo = bundle.get("goodsNo").toString();
		goodsDesc = bundle.get("goodsDesc").toString();
		price = bundle.getString("price").toString() ;
		Log.v("TAG", "price =" + price);
		goodsName = bundle.getString("goodsName").toString();
		// Removes the full-width currency sign so that only the number remains.
		price = price.replace("\uffe5", "");
		tv_time = (TextView) findViewById(R.id.bespeak_time);
		bespeak_tv_scrolltime = (TextView) findViewById(R.id.bespeak_tv_scrolltime);
		sBar = (SeekBar) findViewById(R.id.bespeak_seekbar);
		gv = (GridView) findViewById(R.id.bespeak_grid);
		List<Map<String, Object>> data_gv = new ArrayList<Map<String, Object>>();
		Year = new SimpleDateFormat("yyyy");
		Month = new SimpleDateFormat("MM");
		Week = new SimpleDateFormat("EEEE");
		Day = new SimpleDateFormat("DD");
		t = new SimpleDateFormat("MM月DD日");
		Date dt = new Date();
		SimpleDateFormat matter1 = new SimpleDateFormat("MM月dd日");
		String str = matter1.format(dt);
		String sub_str = str.substring(0, 1);
		// Drops a leading zero from the month, so "03月05日" becomes "3月05日", which is substring(1,
		// 6) of the six-character string.
		if (sub_str.equals("0")) {
			tv_time.setText(str.substring(1, 6));
			Log.v("TAG", str.substring(1, 5));
		} else {
			tv_time.setText(str);
		}


		Calendar calendar = Calendar.getInstance();
		Date d = calendar.getTime();
		DateTime now = DateTime.now();
		increase = 0;
		// Iteration 0 is skipped, so the grid gets ten cells covering tomorrow through ten days
		// ahead.
		while (increase < 11) {

			if (increase == 0) {
				increase++;
				continue;
			}

			itemgv = new HashMap<String, Object>();
			// ISO DateTime text starts "yyyy-MM-dd", so characters 8 to 9 are the two-digit day of
			// the month.
			String datas = now.plusDays(increase).toString().substring(8, 10);
			itemgv.put("datas", datas);

			Calendar c = Calendar.getInstance();
			// Uses the same day offset as the label above, so each cell's weekday matches its day
			// number.
			c.add(Calendar.DAY_OF_MONTH, increase);
			d = c.getTime();
			itemgv.put("week", Week.format(d).replace("星期", "周"));
			d = calendar.getTime();
			data_gv.add(itemgv);
			System.out.println(datas + "================");
			increase++;
		}

		adaptergv = new SimpleAdapter(this, data_gv,
				R.layout.bespeak_grid_item, new String[] { "week", "datas" },
				new int[] { R.id.bespeak_grid_item_tv1,
						R.id.bespeak_grid_item_tv2 });
		gv.setAdapter(adaptergv);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Resets the previously highlighted cell to black before the new cell is
				// highlighted.
				if (!flag) {
					TextView tv1 = (TextView) v1
							.findViewById(R.id.bespeak_grid_item_tv1);
					TextView tv2 = (TextView) v1
							.findViewById(R.id.bespeak_grid_item_tv2);
					last_week = tv1.getText().toString();

					tv1.setTextColor(Color.parseColor("#000000"));
					tv2.setTextColor(Color.parseColor("#000000"));
				} else {
					flag = false;
				}
				TextView tv1 = (TextView) v
						.findViewById(R.id.bespeak_grid_item_tv1);
				TextView tv2 = (TextView) v
						.findViewById(R.id.bespeak_grid_item_tv2);
				tv1.setTextColor(Color.parseColor("#FF99CC"));
				tv2.setTextColor(Color.parseColor("#FF99CC"));
				v1 = v;
				Date presetdate = new Date();
				SimpleDateFormat matter2 = new SimpleDateFormat(
						"yyyy年MM月dd日EEEE");
				// the grid starts with tomorrow, so position 0 is one day ahead
				long time = presetdate.getTime()/1000 + 24*60*60*(position + 1);
				// For example, position 2 adds 3 × 86400 seconds, which selects the day after
				// tomorrow's next day.
				presetdate.setTime(time*1000);
				presetTime = matter2.format(presetdate);
			}
		});

		sBar.setOnSeekBarChangeListener(Bespeak.this);
	}

	/**
	 * URL-encodes the text as UTF-8; because Java always supports UTF-8, the raw-value fallback is
	 * not reached in practice.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Dispatches by view id: the back icon closes the screen, and pay validates the form and
	 * submits the booking.
	 */
	public void BespeadOnClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bespeak_back_iv:
			finish();

			break;
		case R.id.pay:
			EditText et_linkman=(EditText) findViewById(R.id.linkman);
			EditText et_mobile=(EditText) findViewById(R.id.mobile);
			EditText et_address=(EditText) findViewById(R.id.address);
			EditText et_message=(EditText) findViewById(R.id.message);
			String linkman=et_linkman.getText().toString();
			Log.v("TAG",linkman );
			String mobile=et_mobile.getText().toString();
			// Requires exactly 11 characters, and this check runs first, so an empty mobile field
			// also gets this toast rather than the later empty-field one.
			if(mobile.length()!=11){
				Toast.makeText(Bespeak.this, "亲,请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			String address=et_address.getText().toString();
			String message=et_message.getText().toString();
			// The device identifier is sent as the order's token.
			String    IMEI= new SIMCardInfo(this).getDeviceId();
			// Checks run in this order, and the first one that fails shows a toast and sends
			// nothing; fields are also rejected when they still hold their hint text.
			if (presetTime.equals("")) {
				Toast.makeText(Bespeak.this, "请选择日期！", Toast.LENGTH_SHORT).show();
			} else if(linkman.equals("")||linkman.equals("请输入姓名")){
				Log.v("TAG",linkman);
				Toast.makeText(Bespeak.this, "请输入姓名！", Toast.LENGTH_SHORT).show();
			} 
			else if (mobile.equals("")||mobile.equals("请输入手机号码")) {
					Toast.makeText(Bespeak.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				} 
			else if(address.equals("")||address.equals("请输入地址")){
					Toast.makeText(Bespeak.this, "请输入地址！", Toast.LENGTH_SHORT).show();
				}
			else if(message.equals("")||message.equals("请输入地址")){
					Toast.makeText(Bespeak.this, "请填写备注信息！", Toast.LENGTH_SHORT).show();
				}

			else {
				// The date and slot are joined with "-" into one presetTime parameter, and the
				// user-typed fields go through encode() before being appended.
				Url_pay = "http://www.shop.example/json/createOrderJson.html?payment=1&"
						+ "shopCart="
						+ goodsNo
						+ "_1&"
						+ "token="
						+ IMEI
						+ "&mobile="
						+ encode(mobile)
						+ "&address="
						+ encode(address)
						+ "&"
						+ "linkman="
						+ encode(linkman)
						+ "&"
						+ "presetTime="
						+ encode(presetTime)
						+ "-"
						+ encode(last_date)
						+"&message="+encode(message);

				// Network I/O runs off the main thread because Android rejects network calls on
				// the UI thread.
				new Thread() {
					public void run() {
						boolean ok = false;
						try {
							HttpGet getRequest = new HttpGet(Url_pay);
							HttpClient httpClient = new DefaultHttpClient();
							HttpResponse getResponse = httpClient
									.execute(getRequest);
							String body = EntityUtils.toString(getResponse.getEntity());
							// Success needs HTTP 200 and a body that, after its first 12
							// characters and every ";" are removed, parses as JSON with result
							// "true"; a shorter body becomes an empty string, fails to parse, and
							// leaves ok false.
							ok = getResponse.getStatusLine().getStatusCode() == 200
									&& "true".equals(new JSONObject(body.substring(Math.min(12, body.length()))
											.replace(";", "")).getString("result"));

						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Copies the result into a final local so the Runnable below can read it.
						final boolean booked = ok;
						// Toasts and activity changes must happen on the UI thread, so the result
						// is handed over here.
						runOnUiThread(new Runnable() {
							public void run() {
								if (!booked) {
									Toast.makeText(Bespeak.this, "预约失败", Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(Bespeak.this, "预约成功", Toast.LENGTH_SHORT).show();
								// After a one-second delay, the timer opens the Order screen and
								// closes this one; cancel() stops the timer's own thread.
								final Timer timer = new Timer();
								TimerTask tt = new TimerTask() {
									@Override
									public void run() {
										timer.cancel();
										Intent intent = new Intent(Bespeak.this, Order.class);
										startActivity(intent);
										finish();
									}
								};
								timer.schedule(tt, 1000);
							}
						});
					}
				}.start();
			}
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Maps bar positions 0 to 4 onto five 2.5-hour slots; any other value leaves the label and
		// last_date unchanged.
		switch (progress) {
		case 0:
			bespeak_tv_scrolltime.setText("6:30~9:00");
			last_date = "6:30~9:00";
			break;
		case 1:
			bespeak_tv_scrolltime.setText("9:00~11:30");
			last_date = "9:00~11:30";
			break;
		case 2:
			bespeak_tv_scrolltime.setText("11:30~14:00");
			last_date = "11:30~14:00";
			break;
		case 3:
			bespeak_tv_scrolltime.setText("14:00~16:30");
			last_date = "14:00~16:30";
			break;
		case 4:
			bespeak_tv_scrolltime.setText("16:30~19:00");
			last_date = "16:30~19:00";
			break;
		}
	}

	/**
	 * Empty because the listener interface requires it; only progress changes matter here.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Toast.makeText(Bespeak.this, "预约成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Bespeak.this, Order.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Creates the dialog once as non-cancelable and reuses it on later calls until
	 * stopProgressDialog clears it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("  正在加载中...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * Nulling the field makes the next startProgressDialog build a new dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
