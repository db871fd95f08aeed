/*
 * Shows an event's title, place, time and fee from the launching intent's extras and lets the user
 * sign up. A sign-up click checks for an active network, builds a request from the device id read
 * in onCreate and the URL-encoded title, and sends it on a new thread. The reply, with a leading
 * var jsonObj= removed, is parsed as JSON, and the handler shows success only when its result
 * field is the string true.
 */
package soldeto.app.huodong;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import soldeto.app.R;
import soldeto.app.SIMCardInfo;

/**
 * 活动报名页面：显示活动的标题、地点、时间和费用，报名按钮提交报名。
 */
public class Forum extends Activity {
	private String title;
	private String IMEI;
	private String Url_apply;
	/**
	 * Created on the main thread, so its toasts run there; 100 means signed up, 101 means failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Toast.makeText(Forum.this, "报名成功", Toast.LENGTH_SHORT).show();
				break;
			case 101:
				Toast.makeText(Forum.this, "报名失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_forum);
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		((TextView) findViewById(R.id.forum_title)).setText(title);
		((TextView) findViewById(R.id.forum_add)).setText("地点：" + bundle.getString("add"));
		((TextView) findViewById(R.id.forum_time)).setText("时间：" + bundle.getString("time"));
		((TextView) findViewById(R.id.forum_prices)).setText("费用：" + bundle.getString("prices"));
		// The device id serves as the request token; it is read once here, before any sign-up
		// click.
		IMEI = new SIMCardInfo(this).getDeviceId();
	}

	public void Forum_Click(View v) {
		switch (v.getId()) {
		case R.id.forum_back:
			finish();
			break;
		case R.id.forum_baoming:
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (connManager.getActiveNetworkInfo() == null) {
				Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the title is URL-encoded; the token is inserted as it is.
			Url_apply = "http://www.shop.example/json/activityApplyJson.html?token="
					+ IMEI + "&title=" + Uri.encode(title);
			new Thread() {
				public void run() {
					try {
						HttpGet get = new HttpGet(Url_apply);
						HttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(get);
						if (response.getStatusLine().getStatusCode() == 200) {
							String jsonString = EntityUtils.toString(response.getEntity());
							String total = "var jsonObj=";
							// The reply may start with var jsonObj=, which JSONObject cannot
							// parse, so that prefix is removed first.
							String newJson = jsonString.replace(total, "");
							JSONObject json = new JSONObject(newJson);
							if ("true".equals(json.getString("result"))) {
								handler.sendEmptyMessage(100);
								// Returning here skips the failure message below; every other
								// path, a non-200 status, a parse error or a missing result key,
								// ends in 101.
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(101);
				};
			}.start();
			break;

		default:
			break;
		}
	}
}
