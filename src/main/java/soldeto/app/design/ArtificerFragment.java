/*
 * Shows one category's entries in a pull-to-refresh list, loaded six per page from a JSON
 * endpoint. Tapping a row opens TechnicianName with that row's text. onCreateView starts the
 * first-page ArtificeFramentTask. Each task appends its page's entries to the shared list2, stores
 * the category's rowCount in SharedPreferences and hands the whole of list2 to ArtificeAdapter,
 * which replaces its rows with it. onPullUpToRefresh reads the stored rowCount to decide whether
 * another page exists; pageNo is raised before each request and lowered when one fails. The
 * progress dialog appears once, when the view is built, and the first task to finish dismisses it.
 */
package soldeto.app.design;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xc.xcskin.view.XCRoundRectImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import soldeto.app.R;
import soldeto.app.bean.Artifice;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtificerFragment extends Fragment {
	/**
	 * Non-null only between startProgressDialog and stopProgressDialog; stop sets it back to null,
	 * so a later start builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null; 
	private LayoutInflater inflater;
	private PullToRefreshListView lv;
	private ArtificeAdapter adapter;
	/**
	 * Read from the arguments and used only to pass on to TechnicianName in the click bundle.
	 */
	private Boolean OnOrOff;
	private String categoryNo;
	/**
	 * Scratch slot for the entry getView is filling, overwritten on every getView call and shared
	 * by all rows.
	 */
	private Artifice artifices;
	 private DisplayImageOptions options;
	 /**
	  * Cumulative result list: each task appends its page's entries here and returns this same
	  * list, so it holds every loaded page in order.
	  */
	 private List<Artifice> list2;
	 /**
	  * Starts at 1, matching the pageNo=1 in the first request. Each pull-up raises it by one
	  * before the next page's URL is built; a page that fails lowers it again.
	  */
	 private int pageNo = 1;
	 /**
	  * Rows per page, used in every request URL and in the end-of-data test in onPullUpToRefresh.
	  */
	 private int pageSize = 6;
	 /**
	  * Written by each successful task. onPullUpToRefresh reads the stored preference through a
	  * local of the same name, not this field.
	  */
	 private String rowCount;
	 protected ImageLoader imageLoader;
	 /**
	  * Selects the case in onCreateView's switch.
	  */
	 private int index;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		 index = bundle.getInt("INDEX");
		 OnOrOff=bundle.getBoolean("OnOrOff");
		 categoryNo = bundle.getString("categoryNo");
		 
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shown before any fetch. Only a task's onPostExecute dismisses it, and pull-up loads
		// never show it again.
		startProgressDialog();
		View view = inflater.inflate(R.layout.design_list_item, container, false);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
       // One placeholder drawable serves for loading, an empty URI and a failed load. RGB_565
       // stores two bytes per pixel instead of the four of ARGB_8888.
       options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.aa)
		.showImageForEmptyUri(R.drawable.aa)
		.showImageOnFail(R.drawable.aa).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	lv=(PullToRefreshListView) view.findViewById(R.id.list);
	// Only the pull-from-end gesture is enabled, so the empty onPullDownToRefresh is never reached
	// and pull-up is the only way to load more.
	lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	// The adapter starts empty; rows appear when the first task calls addValue.
	adapter=new ArtificeAdapter();
	lv.setAdapter(adapter);
		// Every listed index starts the same first-page request. An index outside 0 to 3 starts no
		// fetch at all, so list2 stays null and the progress dialog is never dismissed. A view built
		// again (the pager dropped the page) starts over at page 1, and so does pageNo.
		pageNo = 1;
		switch (index) {
		case 0:
			list2=new ArrayList<Artifice>();
			 ArtificeFramentTask artificeFramentTask=new ArtificeFramentTask();
		        artificeFramentTask.execute("http://www.salon-app.example/json/merchantListByCateJson.html?categoryNo="+categoryNo+"&pageSize="+pageSize+"&pageNo=1");
		
			break;
		case 1:
			list2=new ArrayList<Artifice>();
			ArtificeFramentTask artificeFramentTask1=new ArtificeFramentTask();
			artificeFramentTask1.execute("http://www.salon-app.example/json/merchantListByCateJson.html?categoryNo="+categoryNo+"&pageSize="+pageSize+"&pageNo=1");
			
			break;
		case 2:
			list2=new ArrayList<Artifice>();
			ArtificeFramentTask artificeFramentTask2=new ArtificeFramentTask();	       
			artificeFramentTask2.execute("http://www.salon-app.example/json/merchantListByCateJson.html?categoryNo="+categoryNo+"&pageSize="+pageSize+"&pageNo=1");
			
			break;
		case 3:
			list2=new ArrayList<Artifice>();
			ArtificeFramentTask artificeFramentTask3=new ArtificeFramentTask();
			artificeFramentTask3.execute("http://www.salon-app.example/json/merchantListByCateJson.html?categoryNo="+categoryNo+"&pageSize="+pageSize+"&pageNo=1");
			
			break;
			
		}

		// 设置item的监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// The extras are read back from the tapped row's views, not from the adapter's list,
			// so they carry what getView put there. The tv_up extra is the picture URL, and userNo
			// is the entry's JSON username.
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// 获取数据传到技师姓名界面
				TextView tv_star = (TextView) v.findViewById(R.id.tv_star);
				TextView tv_company = (TextView) v.findViewById(R.id.company);
				TextView tv_city = (TextView) v.findViewById(R.id.city);
				TextView tv_tv_shopDes = (TextView) v.findViewById(R.id.tv_shopDes);
				TextView tv_score = (TextView) v.findViewById(R.id.tv1);
				TextView tv_score1 = (TextView) v.findViewById(R.id.tv2);
				TextView tv_score2 = (TextView) v.findViewById(R.id.tv3);
				TextView tv_up = (TextView) v.findViewById(R.id.up);
				TextView tv_nickname = (TextView) v.findViewById(R.id.nickname);
				TextView tv_organization = (TextView) v.findViewById(R.id.organization);
				TextView userNo=(TextView) v.findViewById(R.id.userNo);
				
				// OnOrOff and categoryNo come from the fragment's arguments, not from the row.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("OnOrOff", OnOrOff);
				bundle.putString("tv_star", tv_star.getText().toString());
				bundle.putString("tv_company", tv_company.getText().toString());
				bundle.putString("userNo", userNo.getText().toString());
				bundle.putString("tv_city", tv_city.getText().toString());
				bundle.putString("tv_tv_shopDes", tv_tv_shopDes.getText().toString());
				bundle.putString("tv_score",tv_score.getText().toString());
				bundle.putString("tv_score1",tv_score1.getText().toString());
				bundle.putString("tv_score2",tv_score2.getText().toString());
				bundle.putString("tv_up",tv_up.getText().toString());
				bundle.putString("categoryNo",categoryNo);				
				bundle.putString("tv_nickname",tv_nickname.getText().toString());
				bundle.putString("tv_organization",tv_organization.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(ArtificerFragment.this.getActivity(),
						TechnicianName.class);				
				ArtificerFragment.this.startActivity(intent);

			}
		});
		
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉刷新，则增加listview里面的数据
				SharedPreferences sPreferences = getActivity().getSharedPreferences("rowCountA", Activity.MODE_PRIVATE);
				String rowCount = sPreferences.getString("rowCount" + categoryNo, "");
				Log.v("TAG", "rowCount =" + rowCount);
				// rowCount comes from SharedPreferences written by the fetch task. If no page of
				// this category has loaded yet (the first fetch failed), it is unknown and the next
				// page is asked for.
				int rowcount = rowCount.equals("") ? Integer.MAX_VALUE : Integer.parseInt(rowCount);
				
				// Raised before the test, so it names the page about to be requested. With
				// rowCount 14 and pageSize 6, page 2 (12 ≤ 14) is fetched. Page 3 (18 exceeds 14
				// by 4, not more than 6) is fetched too. Page 4 (24 exceeds 14 by 10) gives the
				// toast.
				pageNo += 1;
				if((pageNo*pageSize) > rowcount &&Math.abs(pageNo*pageSize-rowcount)>pageSize) {
					Toast.makeText(getActivity(), "没有更多数据了",
                            Toast.LENGTH_SHORT).show();
                    // pageNo is not lowered here, so each further pull-up raises it again and
                    // still reports no more data.
                    lv.onRefreshComplete();
				}else {
					String Url_Design_add="http://www.salon-app.example/json/merchantListByCateJson.html?categoryNo="+categoryNo+"&pageSize="+pageSize+"&pageNo="+pageNo;
					Log.v("TAG", "pageNo =" + pageNo);
					// The refresh indicator closes before the request starts; onPostExecute closes
					// it again when the page arrives.
					lv.onRefreshComplete();
					 // new一个任务 并执行
                    new ArtificeFramentTask().execute(Url_Design_add);
                    System.gc();	
				}
				
			}
		});
		
		return view;
	}

	/**
	 * Holds the rows the list shows. After every successful page, addValue replaces them wholesale
	 * with the cumulative list2.
	 */
	public class ArtificeAdapter extends BaseAdapter {

		List<Artifice> list = new ArrayList<Artifice>();
		private ViewHolder holder;

		/**
		 * Sets the fragment's inflater field, which getView uses. The fragment must be attached,
		 * since getActivity() supplies the context.
		 */
		public ArtificeAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		/**
		 * Replaces the contents rather than appending. A null or empty result clears the list;
		 * onPostExecute does not pass it the null of a failed fetch.
		 */
		private void addValue(List<Artifice> list) {
			// Clearing first matters because list2 already contains earlier pages; appending it
			// would show those pages twice.
			this.list.clear();
			if (list != null && list.size() > 0) {
				this.list.addAll(list);
			}

		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Artifice getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			artifices = this.getItem(position);

			// A new row inflates list_item and caches its views in a ViewHolder tag. A recycled
			// row reuses the tag, so every view below must be set each time to overwrite the
			// previous entry's values.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item, null);
				holder.userPicture = (XCRoundRectImageView) convertView.findViewById(R.id.userPicture);
				holder.star = (ImageView) convertView.findViewById(R.id.star);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.company = (TextView) convertView.findViewById(R.id.company);
				holder.city = (TextView) convertView.findViewById(R.id.city);
				holder.scoreCount = (TextView) convertView.findViewById(R.id.scoreCount);
				holder.organization = (TextView) convertView.findViewById(R.id.organization);
				holder.tv_shopDes = (TextView) convertView.findViewById(R.id.tv_shopDes);
				holder.userNo = (TextView) convertView.findViewById(R.id.userNo);
				holder.score = (TextView) convertView.findViewById(R.id.tv1);
				holder.score1 = (TextView) convertView.findViewById(R.id.tv2);
				holder.score2 = (TextView) convertView.findViewById(R.id.tv3);
				holder.tv_star = (TextView) convertView
						.findViewById(R.id.tv_star);
				holder.tv_up = (TextView) convertView.findViewById(R.id.up);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// tv_up gets the picture URL, which the click handler passes on as tv_up. It is null
			// when the entry had no picture path.
			holder.tv_up.setText(artifices.getUserPicture());
			holder.nickname.setText(artifices.getNickname());
			holder.company.setText("所属店铺:"+artifices.getCompany());
			// The city comes in brackets, e.g. [上海]; they are dropped. A city left null throws
			// NullPointerException.
			holder.city.setText("所属城市:"+artifices.getCity().replace("[", "").replace("]", ""));
			holder.scoreCount.setText("技师人气:"+artifices.getScoreCount());
			holder.organization.setText(artifices.getOrganization());
			holder.tv_shopDes.setText(artifices.getTv_shopDes());
			holder.score.setText(artifices.getScore());
			holder.score1.setText(artifices.getScore1());
			holder.score2.setText(artifices.getScore2());
			// An entry with no picture has a null URL, so displayImage shows the empty-URI
			// drawable from options.
			holder.userNo.setText(artifices.getUserNo());

			// 加载网络图片
			imageLoader.displayImage(artifices.getUserPicture(), holder.userPicture,options);

			// A star value that is not numeric throws NumberFormatException. A value outside 1 to
			// 5 shows no star, as in a new row.
			switch (Integer.parseInt(artifices.getStar())) {
			case 1:
				holder.star.setImageResource(R.drawable.first);
				holder.tv_star.setText("1");
				break;
			case 2:
				holder.star.setImageResource(R.drawable.second);
				holder.tv_star.setText("2");
				break;
			case 3:
				holder.star.setImageResource(R.drawable.third);
				holder.tv_star.setText("3");
				break;
			case 4:
				holder.star.setImageResource(R.drawable.forth);
				holder.tv_star.setText("4");
				break;
			case 5:
				holder.star.setImageResource(R.drawable.fifth);
				holder.tv_star.setText("5");
				break;
			default:
				holder.star.setImageDrawable(null);
				holder.tv_star.setText("");
				break;
			}

			return convertView;
		}

		/**
		 * Caches one row's looked-up views, so findViewById runs only when a row is first
		 * inflated.
		 */
		class ViewHolder {
			XCRoundRectImageView userPicture;
			ImageView star;
			TextView score;
			TextView score1;
			TextView score2;
			TextView scoreCount;
			TextView nickname;
			TextView city;
			TextView company;
			TextView organization;
			TextView tv_shopDes;
			TextView userNo;
			TextView tv_star;
			TextView tv_up;
			
		}
	}

	/**
	 * Each instance runs once, as AsyncTask allows, so every page needs a new task. params[0] is
	 * the full page URL, and the result is list2 or null.
	 */
	public class ArtificeFramentTask extends
			AsyncTask<String, Void, List<Artifice>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected List<Artifice> doInBackground(String... params) {
			try {
				String url = params[0];
				HttpGet get = new HttpGet(url);
				Log.v("TAG", "url =" + url);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				// Any status other than 200 skips parsing and falls through to return null.
				if (statusCode == 200) {
					String str = EntityUtils.toString(response.getEntity());
					// Drops the first 12 characters of the response body before parsing, so the
					// body must carry a 12-character prefix ahead of the JSON object. A shorter
					// body leaves nothing to parse, and the JSONException is caught below.
					String str2  = str.substring(Math.min(12, str.length()));
					JSONObject obj = new JSONObject(str2);
					// 获取分页相关的信息并存储到sp中
					rowCount = obj.getString("rowCount");
					String currentPage = obj.getString("pageNo");
					// Each category keeps its rowCount under its own key of the preferences file
					// "rowCountA"; the four pages of a category ask the same query. The list's
					// context is used because getActivity() is null once the fragment is detached.
					SharedPreferences sp = lv.getContext().getSharedPreferences("rowCountA", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("rowCount" + categoryNo, rowCount);
					// The current page goes under the single key "pageNo", which every category
					// shares.
					editor.putString("pageNo", currentPage);
					editor.commit();
					JSONArray array = obj.getJSONArray("data");
					// Every field is read with getString, so a missing key throws JSONException
					// and the task returns null.
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObject = array.getJSONObject(i);
						String otherDesc = jObject.getString("userDesc");
						String score = jObject.getString("score");
						String score1 = jObject.getString("score1");
						String score2 = jObject.getString("score2");
						String userNo=jObject.getString("username");
						String city = jObject.getString("city");
						String organization = jObject.getString("organization");
						String nickname = jObject.getString("nickname");
						String scoreCount = jObject.getString("scoreCount");
						String userPicture = jObject.getString("userPicture");
						String company=jObject.getString("company");
						String star = jObject.getString("star");
						Artifice artifice = new Artifice();
						// An empty picture path leaves userPicture null; otherwise the relative
						// path is joined to the site root.
						if (!userPicture.equals("")) {
							artifice.setUserPicture("http://www.salon-app.example/"+userPicture);

						}
						artifice.setUserNo(userNo);
						artifice.setTv_shopDes(otherDesc);
						artifice.setScore(score);
						artifice.setScore1(score1);
						artifice.setScore2(score2);
						artifice.setStar(star);
						artifice.setScoreCount(scoreCount);
						artifice.setCompany(company);
						artifice.setCity(city);
						artifice.setOrganization(organization);
						artifice.setNickname(nickname);
						// list2 grows across pages, so the value returned below is every entry
						// loaded so far, not just this page.
						list2.add(artifice);
					}
					return list2;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returned for a non-200 status and for any caught exception.
			return null;
		}
		@Override
		protected void onPostExecute(List<Artifice> result) {
			super.onPostExecute(result);
			if (result == null) {
				// The page failed: the rows shown stay, and the next pull-up asks for it again.
				pageNo = pageNo - 1;
				Toast.makeText(lv.getContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				adapter.addValue(result);
				adapter.notifyDataSetChanged();
			}
			// Both branches end the refresh and call stopProgressDialog. After the first task the
			// dialog is already null, and the call does nothing.
			lv.onRefreshComplete();
			stopProgressDialog();
		}
	}
	/**
	 * Builds the dialog only when none exists and makes it uncancellable by the back key.
	 * getActivity() must be non-null when the dialog is first built.
	 */
	private void startProgressDialog(){  
        if (progressDialog == null){  
            progressDialog = CustomProgressDialog.createDialog(getActivity()); 
            progressDialog.setMessage("  正在加载中...");  
            progressDialog.setCancelable(false);  
        }  
  
        progressDialog.show();  
    }
	/**
	 * Dismisses the dialog and drops it; with no dialog present it does nothing.
	 */
	private void stopProgressDialog(){  
        if (progressDialog != null){  
            progressDialog.dismiss();  
            progressDialog = null;  
        }  
    } 
}
