/*
 * Fetches an image over HTTP on a new background thread and decodes the bytes into a Bitmap. It
 * then hands that bitmap, the URL and the target ImageView to the caller's onDownloadSucc on the
 * activity's UI thread, so the callback may touch the view directly.
 */
package soldeto.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 在后台线程下载网络图片,解码后在主线程回调 onDownloadSucc。
 */
public class ImageDownloader {

	public void imageDownload(final String url, final ImageView imageView,
			String folder, final Activity activity,
			final OnImageDownload download) {
		// 没有图片地址时不下载
		if (url == null || url.equals("")) {
			// With a null or empty URL no thread starts and the callback is never called.
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(new HttpGet(url));
					// Only a 200 reply is decoded; another status, an IOException, or bytes
					// BitmapFactory cannot decode all leave bitmap null, and the callback still
					// runs with that null.
					if (response.getStatusLine().getStatusCode() == 200) {
						byte[] data = EntityUtils.toByteArray(response.getEntity());
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The lambda-free Runnable needs a final copy of the result, since bitmap itself
				// is reassigned above.
				final Bitmap result = bitmap;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						download.onDownloadSucc(result, url, imageView);
					}
				});
			}
		}.start();
	}
}
