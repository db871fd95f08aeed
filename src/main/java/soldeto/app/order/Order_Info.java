/*
 * Shows one order's details and routes the pay button by order status. onCreate reads the order
 * and goods numbers, status and comment flag from the intent extras. It then builds the detail URL
 * with the device id as token and hands it, with the screen's views, to the OrderInfo task. The
 * click handler opens the review screen only when the status is "去评价". Any other status gets a
 * toast instead.
 */
package soldeto.app.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import soldeto.app.AsyncTask.OrderInfo;
import soldeto.app.R;
import soldeto.app.SIMCardInfo;

public class Order_Info extends Activity {
	TextView linkman,mobile,address,orderMessage,scrolltime,M_D;
	GridView gv;
	String orderNo,IMEI,status,goodsno,commentFlag;
	SeekBar seekBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_order__info);
		linkman = (TextView) findViewById(R.id.linkman);
		mobile = (TextView) findViewById(R.id.mobile);
		M_D = (TextView) findViewById(R.id.order_info_time);
		address = (TextView) findViewById(R.id.address);
		orderMessage = (TextView) findViewById(R.id.message);
		scrolltime=(TextView)findViewById(R.id.order_info_tv_scrolltime);
		seekBar=(SeekBar)findViewById(R.id.order_info_seekbar);
		gv = (GridView) findViewById(R.id.order_info_grid);
		IMEI = new SIMCardInfo(this).getDeviceId();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// This assumes the intent carries extras, because getExtras returns null otherwise and
		// this throws.
		orderNo = bundle.getString("orderNo");
		goodsno = bundle.getString("goodsno");
		status = bundle.getString("status");
		commentFlag = bundle.getString("commentFlag");
		Log.v("TAG", goodsno + " = " + orderNo);
		String url = "http://www.shop.example/json/orderInfoJson.html?"
				+ "orderNo=" + orderNo + "&token=" + IMEI;
		// onCreate returns right after starting the task, without waiting for the order data.
		new OrderInfo(this, scrolltime, linkman, mobile, address, orderMessage,
					gv, seekBar, M_D).execute(url);
	}

	public void OrderInfoOnClick(View v) {
		switch (v.getId()) {
			case R.id.pay:
				// A null status throws here. The status must exactly match one of the fixed
				// strings.
				if(status.equals("去评价")){
					Intent intent = new Intent(Order_Info.this, Assess.class);
					Bundle bundle = new Bundle();
					bundle.putString("goodsno",goodsno);
					bundle.putString("orderNo",orderNo);
					intent.putExtras(bundle);
					// Assess is started without requesting a result, so the 5555 result code
					// Assess sets on back is not delivered here.
					startActivity(intent);
				}else if(status.equals("已评价")){
					Toast.makeText(this, "您已未完成服务!", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "您尚未完成服务!", Toast.LENGTH_SHORT).show();
				}break;
			case R.id.order_info_back_iv:
				finish();
				break;
		}
	}
}
