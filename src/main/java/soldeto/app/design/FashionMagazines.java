/*
 * Shows one work from the launching intent's extras: name, price, nickname and description as
 * text, the work and designer pictures through the shared image loader, and a star image picked
 * from a 1–5 rating. Name, price, goods number and description are kept in fields so the book
 * button can forward them to Bespeak. The extras bundle must be present, or the first getString
 * fails.
 */
package soldeto.app.design;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import soldeto.app.Bespeak;
import soldeto.app.R;

/**
 * 作品详情：显示调用者传来的作品名称、价格、作品图片、设计师头像、昵称、星级和介绍；
 * 预约按钮打开 Bespeak。
 */
public class FashionMagazines extends Activity {
	/**
	 * Index 0 holds the one-star image, so a rating r maps to starIds[r - 1].
	 */
	private int[] starIds = { R.drawable.onestar, R.drawable.twostar,
			R.drawable.threestar, R.drawable.fourstar, R.drawable.fivestar };
	private String name, price, goodsNo, goodsDesc;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_fashion_magazines);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(FashionMagazines.this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.aa)
				.showImageForEmptyUri(R.drawable.aa)
				.showImageOnFail(R.drawable.aa).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		price = bundle.getString("price");
		goodsNo = bundle.getString("goodsNo");
		// Search 和 Colliction_Details 不传 goodsDesc，预约时传空字符串
		goodsDesc = bundle.getString("goodsDesc", "");
		((TextView) findViewById(R.id.fashion_name)).setText(name);
		((TextView) findViewById(R.id.fashion_price)).setText(price);
		((TextView) findViewById(R.id.fashion_nickname)).setText(bundle.getString("nickname"));
		((TextView) findViewById(R.id.fashion_goodsDesc)).setText(goodsDesc);
		// The picture key is goodsPictures, plural; a missing key gives a null URI, which shows
		// the empty-URI drawable.
		imageLoader.displayImage(bundle.getString("goodsPictures"),
				(ImageView) findViewById(R.id.fashion_goodsPicture), options);
		imageLoader.displayImage(bundle.getString("userPicture"),
				(ImageView) findViewById(R.id.fashion_userPicture), options);
		String star = bundle.getString("star");
		// The pattern admits exactly one digit from 1 to 5, so parseInt cannot fail and the index
		// stays 0 to 4; a star of 3 picks index 2, while null, 0 or 4.5 keep the layout's own
		// image.
		if (star != null && star.matches("[1-5]")) {
			((ImageView) findViewById(R.id.fashion_star))
					.setImageResource(starIds[Integer.parseInt(star) - 1]);
		}
	}

	public void FashionMagazines_Click(View v) {
		switch (v.getId()) {
		case R.id.fashion_back:
			finish();
			break;
		case R.id.fashion_book:
			// Bespeak gets different keys from the ones read here: name goes out as goodsName, and
			// goodsDesc is empty when the caller gave none.
			Intent intent = new Intent(FashionMagazines.this, Bespeak.class);
			Bundle bundle = new Bundle();
			bundle.putString("goodsNo", goodsNo);
			bundle.putString("goodsDesc", goodsDesc);
			bundle.putString("price", price);
			bundle.putString("goodsName", name);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
