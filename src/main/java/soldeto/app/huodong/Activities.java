/*
 * Shows a fullscreen, portrait screen with an auto-scrolling banner and a paged list of entries,
 * both fetched as JSON from the CMS server; more list entries load when the user pulls up at the
 * end. onCreate starts HDBannerTask and HDTask only when an active network exists. The banner task
 * fills list3, then InitViewPager builds up to three pages and initDian adds matching dots, which
 * pageChangeListener keeps in step with the pager. HDTask appends each page's entries to list2 and
 * passes the whole accumulated list to HDAdapter, which replaces its own copy. Tapping a row opens
 * ActivitysDetails with that row's id, summary, name and image URL as extras.
 */
package soldeto.app.huodong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xc.xcskin.view.XCRoundRectImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import soldeto.app.BuildConfig;
import soldeto.app.R;
import soldeto.app.adapter.MyPagerAdapter_ActivitesASVP;
import soldeto.app.bean.HD;
import soldeto.app.design.CustomProgressDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activities extends Activity 
{
	private AutoScrollViewPager ASVP;
	private HD hds;
	/**
	 * Page views for the banner pager, one ImageView per shown banner entry.
	 */
	private List<View> list;
	/**
	 * Every list entry loaded so far, across all pages; it is appended to and never cleared.
	 */
	private List<HD> list2;
	/**
	 * Banner entries, replaced by a new list at the start of each HDBannerTask run.
	 */
	private List<HD> list3;
	private LayoutInflater inflater;
	private HDAdapter hdadapter;
	private ImageView iv;
	private LinearLayout dianLin;
	private PullToRefreshListView lv;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Set by getView for the row it is currently filling.
	 */
	private HDAdapter.ViewHolder holder;
	
	/**
	 * First page request: count=10 and userPage=0, the same form that onPullUpToRefresh builds for
	 * later pages.
	 */
	private String url1=BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getNewContentList&channelId=72&count=10&userPage=0";
	private String banner=BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getContentList&channelId=75";
	private int pageSize=10;
	/**
	 * Incremented before each pull-up request and decremented again when that request fails.
	 */
	private int pageNo=0;
	// Status-500 retries in a row of the list and of the banner, at most 3 each.
	private int retries=0;
	private int bannerRetries=0;
	/**
	 * One dialog shared by all HDTask runs; it stays null until the first run and is reset to null
	 * on dismissal.
	 */
	private CustomProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_activities);
		
		dianLin=(LinearLayout) findViewById(R.id.dianlin);
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Stub, empty-URI and failure cases all show the same drawable; RGB_565 uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.aa)
    			.showImageForEmptyUri(R.drawable.aa)
    			.showImageOnFail(R.drawable.aa)
    			.cacheInMemory(true)
    			.cacheOnDisc(true)
    			.bitmapConfig(Bitmap.Config.RGB_565)
    			.build();
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = cManager.getActiveNetworkInfo();
		// With no active network, the list gets no adapter, no task runs and only the toast
		// appears.
		if ( mNetworkInfo != null )
		{
		lv=(PullToRefreshListView) findViewById(R.id.activitys_lv);
		// Loading happens only from the end of the list, so the pull-down callback below is empty.
		lv.setMode(Mode.PULL_FROM_END);
		hdadapter=new HDAdapter();
		lv.setAdapter(hdadapter);
		list2=new ArrayList<HD>();
		
		lv.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Reads back the values getView wrote into this row: tv3 holds content_id, tv2 the
				// summary, tv1 the name, and tv4 the image URL rather than a page link.
				TextView content_ids=(TextView)view.findViewById(R.id.activitys_list_item_tv3);
				TextView content_summ=(TextView)view.findViewById(R.id.activitys_list_item_tv2);
				TextView content_name=(TextView)view.findViewById(R.id.activitys_list_item_tv1);
				TextView content_url=(TextView)view.findViewById(R.id.activitys_list_item_tv4);
				
					Intent intent=new Intent(Activities.this,ActivitysDetails.class);
					Bundle bundle=new Bundle();
					// The detail page URL is built from the row's content id.
					bundle.putString("webview", BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getContentData&contentId="+content_ids.getText().toString()+"");
					bundle.putString("summary", content_summ.getText().toString());
					bundle.putString("content_name", content_name.getText().toString());
					bundle.putString("url", content_url.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
			}
		});
		new HDBannerTask().execute(banner);
		new HDTask().execute(url1);
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) 
			{
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) 
			{
				// For example, the first pull sends count=10&userPage=1; if that request fails,
				// onPostExecute sets pageNo back to 0, so the next pull asks for page 1 again.
				pageNo++;
				String Url_Design_add = BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getNewContentList&channelId=72&count="
						+ pageSize + "&userPage=" + pageNo;
				// The refresh indicator is released at once; onPostExecute releases it again when
				// the data arrives.
				lv.onRefreshComplete();
				new HDTask().execute(Url_Design_add);
				System.gc();
			}
		});
	
		}else
		{
			Toast.makeText(this, "当前没有网络连接", Toast.LENGTH_SHORT).show();
		}
	}
	private void InitViewPager()
	{
		ASVP=(AutoScrollViewPager) findViewById(R.id.activitys_ASVP);
		list=new ArrayList<View>();
		for(int i=0;i<3&&i<list3.size();i++)
		{
			iv=new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			list.add(iv);
			// This shows at most the first three banner entries, fewer when the server sends
			// fewer. The dot count passed to initDian below is this page count.
			imageLoader.displayImage(list3.get(i).getImage(), iv, options); 
		}
		ASVP.setAdapter(new MyPagerAdapter_ActivitesASVP(list));
		ASVP.setCurrentItem(0);
		// Pages advance every 3000 ms and stop while the user is touching the pager.
		ASVP.setInterval(3000);
		ASVP.setDirection(AutoScrollViewPager.RIGHT);
		ASVP.setCycle(true);
		
		ASVP.setAutoScrollDurationFactor(0.8);
		ASVP.setStopScrollWhenTouch(true);
		ASVP.setBorderAnimation(false);
		ASVP.startAutoScroll();
		ASVP.setOnPageChangeListener(pageChangeListener);

        // One dot per page, so dot i belongs to page i.
        initDian(list.size());
	}
	/**
     * OnPageChangeListener接口实现类，处理页面滑动切换时的事件
     */
    private OnPageChangeListener pageChangeListener=new OnPageChangeListener()
    {
        // Disables the previous dot and enables the child of dianLin at index position; this
        // relies on dianLin's children being exactly the dots in page order, with lastPoint first
        // set by initDian.
        @Override
        public void onPageSelected(int position)
        {
            //将上一个点设置为停用，新的点设置为启用
            lastPoint.setEnabled(false);
            lastPoint=(ImageView) dianLin.getChildAt(position);
            lastPoint.setEnabled(true);
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }
        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }
    };
    private ImageView lastPoint;
	
	/**
	 * Only the back view's id is handled: it finishes this screen.
	 */
	public void Activitys_Click(View v)
	{
		switch (v.getId())
		{
		case R.id.activitys_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reuses the dialog if one exists, so a retry's onPreExecute shows the same dialog again
	 * instead of opening a second one.
	 */
	private void startProgressDialog() {  
		if (progressDialog == null) {  
			progressDialog = CustomProgressDialog.createDialog(this);  
			progressDialog.setMessage("  正在加载中..");  
			progressDialog.setCancelable(false);  
		}  
		progressDialog.show();  
	}  

	private void stopProgressDialog() {  
		if (progressDialog != null) {  
			progressDialog.dismiss();  
			progressDialog = null;  
		}  
	} 
	/**
	 * Fetches one list page on a worker thread, adds its entries to list2 and updates the adapter
	 * on the UI thread.
	 */
	public class HDTask extends AsyncTask<String, Void, List<HD>>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			startProgressDialog();
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}

		@Override
		protected List<HD> doInBackground(String... params)
		{
			try 
			{
				final String url=params[0];
				Log.v("TAG", "url = "+url+"");
				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				// On a 500 response, the same URL is queued again as a new task on the UI thread,
				// at most 3 times in a row. This run is then cancelled, so only the retry's
				// onPostExecute runs. Past that, it falls through and returns null: a failure.
				if(statusCode==500&&retries<3)
				{
					retries++;
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							new HDTask().execute(url);
						}
					});
					// cancel(false) does not stop this method; it still reaches return null, but
					// AsyncTask then calls onCancelled instead of onPostExecute, so the dialog
					// stays up until the retry dismisses it.
					cancel(false);
				}else if(statusCode==200)
				{
					// A success resets the counter, so each later page gets three fresh retries.
					retries=0;
					String str = EntityUtils.toString(response.getEntity());
					JSONObject obj = new JSONObject(str);
					JSONArray array = obj.getJSONArray("data");
					// Each element must have content_name, content_id, image and summary. A
					// missing key makes getString throw JSONException, which ends the loop:
					// entries already added stay in list2 and the method returns null.
					for(int i=0;i<array.length();i++)
					{
						JSONObject jObject = array.getJSONObject(i);
						String content_name=jObject.getString("content_name");
						String content_id=jObject.getString("content_id");
						String image = jObject.getString("image");
						String summary = jObject.getString("summary");
						HD hd = new HD();
						// An empty image path leaves the image unset; any other path is prefixed
						// with the server base.
						if(!image.equals(""))
						{
							hd.setImage(BuildConfig.CMS_SERVER+image);
						}
						hd.setContent_name(content_name);
						hd.setSummary(summary);
						hd.setContent_id(content_id);
						list2.add(hd);
					}
					Log.v("TAG", "size = "+list2.size());
					// Returns all of list2, not only this page; after two pages of 10 it returns
					// 20 entries. Any status other than 200 or a retried 500 skips both branches
					// and returns null.
					return array.length() > 0 ? list2 : new ArrayList<HD>();
				}
			} catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<HD> result) 
		{
			super.onPostExecute(result);
				// Both branches release the pull-to-refresh state. An empty page shows the
				// "no more data" toast; a failed request (null) asks to check the network, and the
				// page number goes back so the next pull asks for that page again.
				if(result != null && result.size()>0)
				{
					// addValue clears its list and copies all entries in, so the adapter always
					// mirrors the whole of list2.
					hdadapter.addValue(result);
					hdadapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}else
				{
					lv.onRefreshComplete();
					if(result == null)
					{
						pageNo--;
					}
					Toast.makeText(Activities.this,result == null ? "请检查您的网络" : "没有更多数据了",Toast.LENGTH_SHORT).show();
				}
			stopProgressDialog();
		}
		
	}
	/**
	 * Uses the same retry scheme with bannerRetries, but a run that schedules a retry is not
	 * cancelled: it returns null, and its onPostExecute skips building the pager.
	 */
	public class HDBannerTask extends AsyncTask<String, Void, List<HD>>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// A fresh list for each run, so a retry does not append to an earlier run's partial
			// results.
			list3=new ArrayList<HD>();
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}

		@Override
		protected List<HD> doInBackground(String... params) 
		{
			try 
			{
				final String url_banner = params[0];
				Log.v("TAG", url_banner+"");
				HttpGet get = new HttpGet(url_banner);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				if(statusCode==500&&bannerRetries<3)
				{
					bannerRetries++;
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							new HDBannerTask().execute(url_banner);
						}
					});
				}else if(statusCode==200)
				{
					bannerRetries=0;
					String str = EntityUtils.toString(response.getEntity());
					JSONObject obj = new JSONObject(str);
					JSONArray array = obj.getJSONArray("data");
					for(int i=0;i<array.length();i++)
					{
						JSONObject jObject = array.getJSONObject(i);
						// Only the image path is read from each banner entry.
						String image = jObject.getString("image");
						HD hd = new HD();
						if(!image.equals(""))
						{
							hd.setImage(BuildConfig.CMS_SERVER+image);
							Log.v("TAG", BuildConfig.CMS_SERVER+image+"");
						}
						list3.add(hd);
					}
					// Returns list3 itself, which InitViewPager reads directly.
					return list3;
				}
			} catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<HD> result) 
		{
			super.onPostExecute(result);
			// null covers failures, non-200 responses and retried runs; in those cases no pager or
			// dots are built.
			if(result != null)
			{
				InitViewPager();
			}
		}
	}
	/**
	 * Appends length dots of 15×15 px with 10 px side margins to dianLin; only the first starts
	 * enabled and becomes lastPoint.
	 */
	private void initDian(int length)
    {
        for (int i = 0; i < length; i++)
        {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    15, 15);
            // 居中显示
            params.gravity = Gravity.CENTER;
            params.rightMargin = 10;
            params.leftMargin = 10;
            iv.setLayoutParams(params);
            if (i == 0)
            {
                // 默认启动时，选中第一个点，启用背景选择器
                iv.setEnabled(true);
                lastPoint = iv;
            }
            else
            {
                iv.setEnabled(false);
            }
            dianLin.addView(iv);
        }
    }
	/**
	 * Keeps its own list, separate from list2. The constructor also sets the outer inflater that
	 * getView uses.
	 */
	public class HDAdapter extends BaseAdapter
	{
		List<HD> list=new ArrayList<HD>();
		
		public HDAdapter() 
		{
			inflater=LayoutInflater.from(Activities.this);
		}
		
		/**
		 * Replaces the contents; a null or empty argument leaves the adapter empty.
		 */
		private void addValue(List<HD> values) 
		{  
	        list.clear();  
	        if (values != null && values.size() > 0)
	            list.addAll(values);  
	    }
		@Override
		public int getCount() 
		{
			return list == null ? 0 : list.size();  
		}

		@Override
		public HD getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// The current item and its holder go into outer fields, which are rewritten on every
			// call on the UI thread.
			hds = getItem(position);
			if(convertView==null)
			{
				holder=new ViewHolder();
				convertView = inflater.inflate(R.layout.activitys_list_item,null);
				holder.image=(XCRoundRectImageView)convertView.findViewById(R.id.activitys_list_item_iv);
				holder.content_name=(TextView)convertView.findViewById(R.id.activitys_list_item_tv1);
				holder.content_id=(TextView)convertView.findViewById(R.id.activitys_list_item_tv3);
				holder.url=(TextView) convertView.findViewById(R.id.activitys_list_item_tv4);
				holder.summary=(TextView)convertView.findViewById(R.id.activitys_list_item_tv2);
				convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The image URL is stored in the hidden url text view so the item click can read it
			// back.
			holder.url.setText(hds.getImage());
			holder.content_name.setText(hds.getContent_name());
			holder.content_id.setText(hds.getContent_id());
			holder.summary.setText(hds.getSummary());
			imageLoader.displayImage(hds.getImage(), holder.image, options); 
			return convertView;
		}
		class ViewHolder
		{
			XCRoundRectImageView image;
			TextView content_name;
			TextView summary;
			TextView content_id;
			TextView url;
		}
	}
}
