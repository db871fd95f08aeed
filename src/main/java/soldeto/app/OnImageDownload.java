/*
 * Callback that receives a downloaded bitmap, its URL, and the target ImageView.
 */
package soldeto.app;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload{
	public void onDownloadSucc(Bitmap bitmap,String url,ImageView imageView);
}
