/*
 * Sends one GET to the URL given as the first execute argument on the AsyncTask background thread
 * and logs the reply's status code; nothing is returned to the UI, and failures are only printed.
 */
package soldeto.app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 删除一条收藏:请求 execute 给出的删除地址。
 */
public class CollictionDelDetailTask extends AsyncTask<String, Void, Void> {
	public CollictionDelDetailTask(Context context) {
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			// params[0] must be present; calling execute with no arguments throws
			// ArrayIndexOutOfBoundsException on the background thread.
			HttpGet get = new HttpGet(params[0]);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			Log.v("TAG", "删除收藏:" + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
