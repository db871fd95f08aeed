// Stand-in for ShareSDK's Platform (not the real one): a share target with a name, and the
// parameters (the text) handed to it.
package cn.sharesdk.framework;

public abstract class Platform {
	public abstract String getName();

	public static class ShareParams {
		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
