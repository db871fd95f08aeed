/*
 * Data holder for one content item: an image reference with its width and height, a content id, a
 * name and a summary, all kept as Strings.
 */
package soldeto.app.bean;

public class HD {
	private String image;
	private String content_id;
	private String summary;
	private String content_name;
	/**
	 * image_w and image_h are text, so any layout that sizes the image from them must parse them
	 * first; an unset value stays null.
	 */
	private String image_w;
	private String image_h;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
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
	public String getImage_w() {
		return image_w;
	}
	public void setImage_w(String image_w) {
		this.image_w = image_w;
	}
	public String getImage_h() {
		return image_h;
	}
	public void setImage_h(String image_h) {
		this.image_h = image_h;
	}
}
