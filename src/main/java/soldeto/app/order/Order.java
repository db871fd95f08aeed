/*
 * Lists the user's orders: onCreate builds an order-list URL from the device id, asking for page 1
 * with a page size of 1000, and starts an OrderTask with the ListView, which the task fills.
 * Order_Click closes the page on the back button.
 */
package soldeto.app.order;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import soldeto.app.AsyncTask.OrderTask;
import soldeto.app.R;
import soldeto.app.SIMCardInfo;

/**
 * 我的预约页面
 */
public class Order extends Activity {

	private String Url = "";
	private ListView lv;
	private String IMEI = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
		setContentView(R.layout.activity_order);
		lv = (ListView) findViewById(R.id.order_lv);
		IMEI = new SIMCardInfo(this).getDeviceId();
		// With a page size of 1000 and only page 1 requested, one request loads the list, and
		// orders past the first 1000 are not fetched.
		Url = "http://www.shop.example/json/orderListJson.html?token=" + IMEI
				+ "&pageSize=1000&pageNo=1";
		new OrderTask(Order.this, lv).execute(Url);
	}

	public void Order_Click(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		default:
			break;
		}
	}

}
