/*
 * Decodes a drawable resource and scales it to fit inside width by height with its aspect ratio
 * kept.
 */
package soldeto.app.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageTools {

	/**
	 * 读取图片资源并按给定宽度等比缩放,高度不超过 height。
	 */
	public static Bitmap ReadBitmapById(Context context, int resId, int width,
			int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		// The smaller ratio wins: a 400x200 bitmap into 100x100 gives scale 0.25, so 100x50; the
		// max calls keep each side at least 1 pixel.
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
