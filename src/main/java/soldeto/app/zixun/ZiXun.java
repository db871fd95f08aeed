/*
 * Shows a paged news list in a staggered grid and opens a detail screen for the tapped entry.
 * onCreate starts a ZXTask for page 0, and each later scroll to the bottom raises userPage and
 * starts another ZXTask for that page. The task fetches JSON over HTTP on a background thread and
 * appends each entry to the shared list2. Back on the UI thread, it hands the whole of list2 to
 * ZXAdapter, which replaces its own list with it. ZXAdapter fills hidden text views with id,
 * title, summary and image address, and the click listener reads them back to build the detail
 * request.
 */
package soldeto.app.zixun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xc.xcskin.view.XCRoundRectImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import soldeto.app.BuildConfig;
import soldeto.app.R;
import soldeto.app.bean.HD;
import soldeto.app.design.CustomProgressDialog;
import soldeto.app.huodong.ActivitysDetails;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiXun extends Activity {
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	// 加载动画
	private CustomProgressDialog progressDialog = null;
	private StaggeredGridView sgv;
	private LayoutInflater inflater;
	private ZXAdapter.ViewHolder holder;
	private AutoLoadListener autoLoadListener;
	private List<HD> list2;// 数据源集合
	private ZXAdapter zxadapter; // Adapter适配器
	private HD hds;
	/**
	 * Zero-based page requested from the server; it rises on each bottom callback and falls back
	 * by one when a fetch yields null.
	 */
	private int userPage = 0;
	// 连续因状态码500重新请求的次数，最多3次
	private int retries = 0;
	/**
	 * Built once when the activity is created, while userPage is still 0, so it always names the
	 * first page; later pages build their own URL in the scroll callback.
	 */
	private String url = BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getNewContentList&channelId=73&count=10&userPage="
			+ userPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_zi_xun);

		// 实例化瀑布流控件
		sgv = (StaggeredGridView) this.findViewById(R.id.sgv);
		list2 = new ArrayList<HD>();
		// 执行异步任务
		new ZXTask().execute(url);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Loading, empty-address and failed images all show drawable aa; RGB_565 uses two bytes
		// per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.aa)
				.showImageForEmptyUri(R.drawable.aa)
				.showImageOnFail(R.drawable.aa).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 实例化Adapter适配器
		zxadapter = new ZXAdapter();
		sgv.setAdapter(zxadapter);
		// 监听底部是否到达
		autoLoadListener = new AutoLoadListener(
				new AutoLoadListener.AutoLoadCallBack() {
					@Override
					public void execute(String url) {
						// Only the "bottom" signal loads more; with userPage at 1 the next request
						// asks for page 2.
						if (url.equals("bottom")) {
							userPage++;
							String urladd = BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getNewContentList&channelId=73&count=10&userPage="
									+ userPage;
							new ZXTask().execute(urladd);
						}
					}
				});
		sgv.setOnScrollListener(autoLoadListener);
		sgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 资讯详情
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// 资讯id
				TextView content_ids = (TextView) v.findViewById(R.id.tv3);
				// 资讯URL
				TextView content_url = (TextView) v.findViewById(R.id.tv4);
				// 资讯標題
				TextView content_name = (TextView) v.findViewById(R.id.tv1);
				// 內容摘要
				TextView content_summary = (TextView) v.findViewById(R.id.tv2);
				// The extras come from the tapped item's hidden text views rather than from the
				// adapter; the "url" extra holds the image address, because getView writes
				// getImage() into tv4.
				Intent intent = new Intent(ZiXun.this, ActivitysDetails.class);
				Bundle bundle = new Bundle();
				// 访问的网络资讯id
				String cids = content_ids.getText().toString();
				// 拼接网络资讯url
				String urlcontent = BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getContentData&contentId="+ cids;
				bundle.putString("webview",urlcontent);
				bundle.putString("summary", content_summary.getText().toString());
				bundle.putString("content_name", content_name.getText().toString());
				bundle.putString("url", content_url.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	/**
	 * Only zixun_back is handled, and it closes the screen; any other view id does nothing.
	 */
	public void ZiXun_Click(View v) {
		switch (v.getId()) {
		case R.id.zixun_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * An existing dialog is shown again instead of being created anew, so a retry task started
	 * while the dialog is still up reuses it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("  正在加载中..");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * 停止加载动画
	 */
	private void stopProgressDialog() {
		// Clearing the field makes the next start build a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 异步任务
	public class ZXTask extends AsyncTask<String, Void, List<HD>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected List<HD> doInBackground(String... params) {
			try {
				final String url = params[0];
				Log.v("TAG", url);
				// 用Get方法去获取服务器上的资源
				HttpGet get = new HttpGet(url);
				// 代表一个HTTP客户端(相当于浏览器)
				HttpClient client = new DefaultHttpClient();
				// 执行Get方法，得到服务器的响应
				HttpResponse response = client.execute(get);

				// 得到响应中的状态码
				int statusCode = response.getStatusLine().getStatusCode();
				// 如果状态码为500，在UI线程重新请求(连续最多3次)，本次任务取消
				if (statusCode == 500 && retries < 3) {
					// retries is an activity field shared by all tasks, and only a 200 response
					// resets it; once three 500s have come in a row, a further 500 falls through
					// both branches and returns null, which the UI side treats as a network
					// failure.
					retries++;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new ZXTask().execute(url);
						}
					});
					// A cancelled task gets onCancelled instead of onPostExecute, so the page
					// number is not rolled back, no toast appears and the dialog stays up until
					// the retry task finishes.
					cancel(false);
					// 如果状态码为200
				} else if (statusCode == 200) {
					retries = 0;
					// 获取服务器返回的json字符串
					HttpEntity entity = response.getEntity();
					String json = EntityUtils.toString(entity);

					// 1.将json字符串封装成json对象

					JSONObject obj = new JSONObject(json);

					// 2.取出json对象中data对应的json数组
					JSONArray array = obj.getJSONArray("data");

					// 3.遍历整个数组

					for (int i = 0; i < array.length(); i++) {
						// 4.将每一个json对象数据封装到HD对象中

						JSONObject jObject = array.getJSONObject(i);

						// 资讯标题
						String content_name = jObject
								.getString("content_name");

						// 资讯id
						String content_id = jObject.getString("content_id");

						// 资讯图片
						String image = jObject.getString("image");
						// 内容摘要
						String summary = jObject.getString("summary");
						// 图片的宽和高
						String image_wh = jObject.getString("tag");
						// A missing key makes getString throw JSONException, which lands in the
						// catch blocks and returns null; entries already added to list2 before
						// that stay there and appear with the next successful page.
						HD hd = new HD();

						if (!image.equals("")) {
							hd.setImage(BuildConfig.CMS_SERVER + image);
						}
						// The "tag" field is read as "width,height", so "600,400" gives width 600
						// and height 400. An empty tag or one without a comma leaves the size
						// unset, and getView keeps the layout's height for that item.
						String[] sizes = image_wh.split(",");

						if (sizes.length > 1) {
							hd.setImage_h(sizes[1]);
							hd.setImage_w(sizes[0]);
						}
						hd.setContent_name(content_name);
						hd.setSummary(summary);
						hd.setContent_id(content_id);
						// list2 holds every page loaded so far, so the returned list is the
						// cumulative result, not just this page.
						list2.add(hd);
					}
					Log.v("TAG", "size = " + list2.size());
					// 5.返回集合

					return array.length() > 0 ? list2 : new ArrayList<HD>();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached on any caught exception and on any status other than 200, including a 500
			// once retries has hit 3.
			return null;
		}

		@Override
		protected void onPostExecute(List<HD> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				zxadapter.addValue(result);
				zxadapter.notifyDataSetChanged();
				stopProgressDialog();
			} else {
				stopProgressDialog();
				// 请求失败时页码退回，下次到底部时重新请求这一页
				if (result == null) {
					// Paired with the increment in the scroll callback: if page 2 fails, userPage
					// returns to 1 and the next bottom asks for page 2 again. An empty but
					// successful page keeps the number, so the next bottom moves on.
					userPage--;
				}
				Toast.makeText(ZiXun.this, result == null ? "请检查您的网络" : "没有更多数据了", Toast.LENGTH_SHORT).show();
			}

		}

	}

	public class ZXAdapter extends BaseAdapter {
		List<HD> list = new ArrayList<HD>();

		public ZXAdapter() {
			inflater = LayoutInflater.from(ZiXun.this);
		}

		private void addValue(List<HD> list2) {
			// Clearing first keeps the grid from showing entries twice, since the caller passes
			// the cumulative list2 each time.
			list.clear();
			if (list2 != null && list2.size() > 0) {
				list.addAll(list2);
			}
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public HD getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// hds and holder are activity fields overwritten on every call, so they only hold the
			// current row's values while getView runs.
			hds = getItem(position);
			if (convertView == null) {
				// 加载布局文件
				convertView = LayoutInflater.from(ZiXun.this).inflate(
						R.layout.zixun_sgv_item, parent, false);
				holder = new ViewHolder();
				// 資訊圖片
				holder.image = (XCRoundRectImageView) convertView
						.findViewById(R.id.zixun_iv);
				// 資訊標題
				holder.content_name = (TextView) convertView
						.findViewById(R.id.tv1);

				// 內容摘要
				holder.summary = (TextView) convertView.findViewById(R.id.tv2);
				// 內容ID
				holder.content_id = (TextView) convertView
						.findViewById(R.id.tv3);
				// 內容URL
				holder.url = (TextView) convertView.findViewById(R.id.tv4);

				// The holder is stored on the view so that a recycled view skips the findViewById
				// calls.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String img = hds.getImage();
			// These hidden fields carry data for the click listener; tv4 receives the image
			// address.
			holder.url.setText(img);
			holder.content_name.setText(hds.getContent_name());
			holder.summary.setText(hds.getSummary());
			holder.content_id.setText(hds.getContent_id());

			String imageWidth = hds.getImage_w();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Screen width in pixels, kept as a double so the width ratio below is not cut off by
			// integer division.
			int width = wm.getDefaultDisplay().getWidth();
			// 设置控件宽高
			double widthd = width;
			ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
			// With no parsed size the image wraps its content; parseInt below throws
			// NumberFormatException on a non-numeric size.
			if (hds.getImage_h() == null) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (Integer.parseInt(hds.getImage_h()) > 250) {
				// For a tall image the height is width / screen / 2 * height, truncated, then
				// times 4: width 600 and height 400 on a 1080-pixel screen give 600/1080/2*400 =
				// 111.1, truncated to 111, times 4 = 444.
				lp.height = (int) (Integer.parseInt(imageWidth) / widthd / 2 * (Integer
						.parseInt(hds.getImage_h()))) * 4;

			} else {
				// Images 250 or less high get 2.5 times their height, so 200 becomes 500.
				lp.height = (int) (Integer.parseInt(hds.getImage_h()) * 2.5);

			}
			holder.image.setLayoutParams(lp);
			// The cap is four times whatever width the layout params carry.
			holder.image.setMaxHeight(lp.width * 4);
			// 加载图片
			imageLoader.displayImage(hds.getImage(), holder.image, options);

			return convertView;
		}

		class ViewHolder {
			XCRoundRectImageView image;
			TextView content_name, summary, content_id, url;

		}

	}

	// 判断是否为整数
	public boolean isDigit(String strNum) {
		// matches() needs the whole string to be one or more digits: "123" gives true, while "",
		// "12a" and "-3" give false.
		Pattern pattern = Pattern.compile("[0-9]{1,}");
		Matcher matcher = pattern.matcher(strNum);
		return matcher.matches();
	}

}
