/*
 * Shows one entry's detail page in a WebView, loaded from the URL in the "webview" extra, and
 * offers back, sign-up and share actions. onCreate reads the four extras set by Activities and
 * splits the summary into fields. ActivitysDetailsClick passes those fields to Forum or starts a
 * share through OnekeyShare, whose ShareContentCustomizeDemo callback changes the text for Sina
 * Weibo.
 */
package soldeto.app.huodong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import soldeto.app.R;

public class ActivitysDetails extends Activity
{
	private WebView web;
	private ImageView iv;
	private ImageView iv_share;
	private String url;
	private String webview;
	private String summary;
	private String summarys;
	private String content_name;
	private String title;
	private String add;
	private String time;
	private String prices;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_activitys_details);
		iv=(ImageView) findViewById(R.id.Info_baoming);
		iv_share=(ImageView) findViewById(R.id.Info_share);
		
		Intent intent=getIntent();
		// Expects an extras bundle with a non-null summary, because containsAny calls contains on
		// it.
		Bundle bundle=intent.getExtras();
		webview=bundle.getString("webview");
		summary=bundle.getString("summary");
		content_name=bundle.getString("content_name");
		url=bundle.getString("url");
		Log.v("aaa", "url = "+url);
		Log.v("aaa", "webview = "+webview);
		Log.v("aaa", "summary = "+summary);
		Log.v("aaa", "content_name = "+content_name);
		// A summary containing "/" in five or more slash-separated fields is read as summary,
		// title, address, time and price. Other summaries leave those fields unset.
		boolean contain = containsAny(summary, "/");
		// split drops trailing empty strings, so "a/b/c/d/" gives 4 fields and is not parsed;
		// "a/T/A/9:00/50/x" gives 6 fields, and those after the fifth are ignored.
		if(contain && summary.split("/").length >= 5)
		{
			String[] str2 = summary.split("/");
			summarys = str2[0];
			title = str2[1];
			add = str2[2];
			time = str2[3];
			prices = str2[4];
			// Only when the first field equals this marker is the sign-up button shown and share
			// hidden; otherwise the layout's defaults stand.
			if(summarys.equals("来吧支付我"))
			{
				iv.setVisibility(View.VISIBLE);
				iv_share.setVisibility(View.GONE);
			}
		}
		web=(WebView) findViewById(R.id.web);
		
		web.loadUrl(webview);
	}
	 /**
	  * Checks whether the whole searchChars string occurs as a substring, not whether any single
	  * character does.
	  */
	 static boolean containsAny(String str, String searchChars)
     {
        return str.contains(searchChars);
     }
	public void ActivitysDetailsClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Rl_info:
			this.finish();
			break;
		// title, add, time and prices are null here when the summary was not parsed.
		case R.id.Info_baoming:
			Intent in=new Intent(ActivitysDetails.this,Forum.class);
			Bundle bun=new Bundle();
			bun.putString("title", title);
			bun.putString("add", add);
			bun.putString("time", time);
			bun.putString("prices",prices);
			in.putExtras(bun);
			startActivity(in);
			break;
		case R.id.Info_share:
			initShare();
			break;
		default:
			break;
		}
	}
	/**
	 * 集成分享
	 */
	private void initShare()
	{
		 // The share uses the entry name as title and text, the detail page URL as every link, and
		 // the list row's image URL as the image; oks.show runs both before and after the content
		 // setters.
		 ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		
		// 启动分享GUI
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
		
		oks.disableSSOWhenAuthorize();
		
		// 设置分享内容
		  oks.setTitle(content_name);
		  oks.setTitleUrl(webview);
		  oks.setText(content_name);
		  oks.setImageUrl(url);
		  oks.setUrl(webview);
		  oks.setSite(content_name);
		  oks.setSiteUrl(webview);

		// 带编辑界面的分享
		oks.show(this);
	}

	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback
	{

		public void onShare(Platform platform, ShareParams paramsToShare) {
			// 新浪微博分享时在文本后附加链接
			if (SinaWeibo.NAME.equals(platform.getName()))
			{
				// For Sina Weibo only, the detail page URL is appended to the share text; other
				// platforms keep it unchanged.
				paramsToShare.setText(paramsToShare.getText().toString() + webview);
			}
			
		}

	}

}
