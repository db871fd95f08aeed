/*
 * Attempts a background login with credentials saved in the LoginInformation preferences, using
 * the device id as the token. With no active network it only shows a toast. Otherwise it builds
 * the request URL, sends a GET on a new thread, strips a script prefix from the reply, and posts
 * message 100 or 101 to a Handler created on the calling thread.
 */
package soldeto.app.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import soldeto.app.SIMCardInfo;

public class AutoLogin {
	private  Context context;
	private Handler handler;
	private String IMEI;
	private String URL_Login;
	private String username;
	private String password;
	public AutoLogin(Context context) {
		super();
		this.context = context;
	}
	
	public void method(){
		
		ConnectivityManager cManager;
		NetworkInfo info;
		cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = cManager.getActiveNetworkInfo();
		// No active network: the toast is shown and no request is made.
		if (info == null) {
			Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
		}else{
			
			IMEI = new SIMCardInfo(context).getDeviceId();
			SharedPreferences getInfo = context.getSharedPreferences("LoginInformation", Context.MODE_PRIVATE); 

			// Missing entries default to empty strings, which are still sent as empty parameters.
			username = getInfo.getString("username", "");
			password = getInfo.getString("password", "");
			
			String URL1 ="http://www.sample-salon.example/json/loginMemberJson.html?token=";
			String URL2 = "&username=";
			String URL3 = "&password=";
			try {
				// URLEncoder turns a space into + and escapes reserved characters, so a username
				// of "a b" is sent as "a+b"; UTF-8 is always supported, so the catch is not
				// reached in practice.
				URL_Login = URL1+IMEI+URL2+URLEncoder.encode(username, "UTF-8")+URL3+URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The no-argument Handler binds to the calling thread's Looper, so method must run on
			// a thread that has one, such as the main thread, and messages from the worker thread
			// are handled there.
			handler=new Handler(){
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 100:
							
						break;
						
					case 101:
						
						break;
					}
				};
			};
				new Thread(){
					public void run() {
					try {
						HttpGet getRequest = new HttpGet(URL_Login);
						HttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(getRequest);
						if (response.getStatusLine().getStatusCode() == 200) {
							String jsonString = EntityUtils.toString(response.getEntity());
							String total = "var jsonObj=";
							// replace removes every occurrence of the prefix, leaving the JSON
							// object text.
							String newJson = jsonString.replace(total, "");
							JSONObject Json = new JSONObject(newJson);
							String result = Json.getString("result");
							
							// Only the exact string "true" sends 100; any other result sends 101,
							// and a non-200 reply sends no message at all.
							if ("true".equals(result)) {
								handler.sendEmptyMessage(100);
							} else {
								handler.sendEmptyMessage(101);
							}
							
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					};
				}.start();
			
			
		
		}
		
	}
	

}
