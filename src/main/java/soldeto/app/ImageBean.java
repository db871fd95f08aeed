/*
 * Holds one pager slide: an image URL, a value that the pager shows as the title and appends to
 * the content URL, a summary, and a content name.
 */
package soldeto.app;

public class ImageBean {

	private String summary;
	private String content_name;
	private String url;
	private String value ;
	

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * All four arguments are Strings, so callers must keep this exact order: url, value, summary,
	 * content_name.
	 */
	public ImageBean(String url,String value,String summary,String content_name) {
		this.url = url;
		this.value = value;
		this.setSummary(summary);
		this.content_name=content_name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent_name() {
		return content_name;
	}

	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}



}
