/*
 * Collects a review for one order line and posts it to the shop server. The three seek bars set
 * the scores 1 to 5, and the phrase grid fills the comment box when tapped. On commit, the
 * comment, scores, order and goods numbers and the device id are sent as one GET request on a
 * worker thread. The reply is parsed as JSON, and the outcome is shown as a toast on the UI
 * thread. Success closes the screen, and the back button returns result code 5555.
 */
package soldeto.app.order;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import soldeto.app.R;
import soldeto.app.SIMCardInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Assess extends Activity implements SeekBar.OnSeekBarChangeListener{
	/**
	 * orderNo and goodsno come from the launching intent's extras, and IMEI (the device id) is
	 * sent as the request token.
	 */
	String orderNo,IMEI,goodsno;
	private TextView tv1,tv2,tv3;
	private SeekBar sbar1,sbar2,sbar3;
	private EditText et;
	private GridView gv;
	SimpleAdapter adapter = null;
	/**
	 * These stay "5" until a bar moves, so a submit without touching any bar sends 5 for all
	 * three, whatever the bars show.
	 */
	private String score1 = "5";
	private String score2 = "5";
	private String score3 = "5";
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * The loop in onCreate reads indexes 0 to 8, so this array must keep at least nine entries.
	 */
	public String [] str={"赞！","超美的!","服务特别好!","大爱!","效果棒!","美美哒!","比个心!","下次还找她!","很有耐心!"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);         //固定竖屏
		setContentView(R.layout.activity_assess);
		
		IMEI=new SIMCardInfo(this).getDeviceId();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// This assumes the intent carries extras, because getExtras returns null otherwise and
		// this line throws.
		orderNo=bundle.getString("orderNo");
		goodsno=bundle.getString("goodsno");
		
		
		et = (EditText) findViewById(R.id.et);
		gv =(GridView)findViewById(R.id.gv);
		tv1=(TextView)findViewById(R.id.tv1);
		tv2=(TextView)findViewById(R.id.tv2);
		tv3=(TextView)findViewById(R.id.tv3);
		sbar1=(SeekBar)findViewById(R.id.asses_seekbar1);
		sbar2=(SeekBar)findViewById(R.id.asses_seekbar2);
		sbar3=(SeekBar)findViewById(R.id.asses_seekbar3);
		
		
		//将9条评价短语逐条放入map，加入list作为GridView的数据
		for (int i = 0; i < 9; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", str[i]);
			list.add(map);
		}
		adapter = new SimpleAdapter(this, list, R.layout.assess_gv_item, 
				new String[] { "itemText"}, new int[] {  R.id.tv_id });
		
		gv.setAdapter(adapter);
		
		sbar1.setOnSeekBarChangeListener(this);		
		sbar2.setOnSeekBarChangeListener(this);
		sbar3.setOnSeekBarChangeListener(this);
		
		// Tapping a phrase replaces the whole comment rather than appending to it.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				TextView tv = (TextView) v.findViewById(R.id.tv_id);
				et.setText(tv.getText().toString());
			}
		});
		
		
	}

	/**
	 * All three scores are recomputed from every bar, whichever bar moved, shifting the zero-based
	 * progress up by one. For example, progress 4 gives "5分".
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
				int value1 = sbar1.getProgress()+1;
				int value2 = sbar2.getProgress()+1;
				int value3 = sbar3.getProgress()+1;
				
				score1 = value1+"";
				score2 = value2+"";
				score3 = value3+"";
				
				 tv1.setText(score1+"分");
				 tv2.setText(score2+"分");
				 tv3.setText(score3+"分");

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar){
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {		
	}
	
	// 提交\返回处理时间
	public void AssessClick(View v) {
		switch (v.getId()) {		 
			case R.id.assess_back :
				Intent in = new Intent();
				in.putExtra("F5", "F5");
				this.setResult(5555, in);
				finish();
				break;
			case R.id.commit:
				// An empty comment sends nothing and gives no feedback.
				if (!et.getText().toString().equals("")) {
					// Only the comment is URI-encoded. score1 goes out as score, score2 as score1
					// and score3 as score2. The order number gets "_1" appended to form
					// orderSubNo.
					final String url = "http://www.shop.example/json/addGoodsCommentJson.html?"
							+ "token="
							+ IMEI
							+ "&comment="
							+ Uri.encode(et.getText().toString())
							+ "&score="
							+ score1						
							+ "&score1="
							+ score2							
							+ "&score2="
							+ score3
							+ "&orderSubNo="
							+ orderNo+ "_1"
							+ "&goodsNo="
							+ goodsno;
					// The request runs on a new thread so the UI thread is not blocked by network
					// I/O.
					new Thread() {
						@Override
						public void run() {
							boolean ok = false;
							try {
								HttpGet getRequest = new HttpGet(url);
								HttpClient httpClient = new DefaultHttpClient();

								HttpResponse response = httpClient.execute(getRequest);
								String body = EntityUtils.toString(response.getEntity());
								// Success needs HTTP 200 and a JSON "result" string equal to
								// "true". Before parsing, the first 12 characters are dropped (or
								// the whole body if it is shorter) and every ";" is removed. For
								// example, a 20-character body leaves 8 characters.
								ok = response.getStatusLine().getStatusCode() == 200
										&& "true".equals(new JSONObject(body.substring(Math.min(12, body.length()))
												.replace(";", "")).getString("result"));
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Any caught exception leaves ok false, which leads to the failure
							// toast. The final copy lets the Runnable capture it.
							final boolean posted = ok;
							runOnUiThread(new Runnable() {
								public void run() {
									// On failure the screen stays open, keeping the typed comment
									// for another attempt.
									if (!posted) {
										Toast.makeText(Assess.this, "发表失败", Toast.LENGTH_SHORT).show();
										return;
									}
									Toast.makeText(Assess.this, "发表成功", Toast.LENGTH_SHORT).show();
									// Unlike the back button, this finishes without setting a
									// result.
									finish();
								}
							});
						}
					}.start();
					// This runs as soon as the thread starts, so it logs before any reply arrives.
					Log.v("TAG", url.split("\\?")[0]); // token不写进日志
				}
				break;
		}
	}
	

}
