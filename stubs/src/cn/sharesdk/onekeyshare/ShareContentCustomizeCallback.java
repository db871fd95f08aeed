// Stand-in for ShareSDK's OnekeyShare callback (not the real one): lets the app change the
// share parameters for a platform before sharing.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, ShareParams paramsToShare);
}
