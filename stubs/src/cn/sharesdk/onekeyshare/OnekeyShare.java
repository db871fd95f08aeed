// Stand-in for ShareSDK's OnekeyShare (not the real one): show() lets the callback customise the
// text for Sina Weibo, then hands it (with the title as subject) to Android's own share sheet,
// an ACTION_SEND chooser. With no text set there is nothing to share and it does nothing.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {
	private String title;
	private String text;
	private ShareContentCustomizeCallback callback;

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	// The share sheet carries only text and subject: these are accepted and not used.
	public void disableSSOWhenAuthorize() {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		if (text == null || text.length() == 0) {
			return;
		}
		ShareParams params = new ShareParams();
		params.setText(text);
		if (callback != null) {
			// The callback always gets a SinaWeibo here, whatever the user picks; ShareSDK passes
			// the chosen platform.
			callback.onShare(new SinaWeibo(), params);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, params.getText());
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		Intent chooser = Intent.createChooser(send, "分享到");
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
