// Stand-in for ShareSDK (not the real one): sharing goes through Android's own share sheet
// (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
