/*
 * Holds a picture string and an info text through plain getters and setters, with no checks.
 */
package soldeto.app.bean;

public class Activity_Info {
	
	private String itemPic;
	private String info;
	
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getItemPic() {
		return itemPic;
	}
	public void setItemPic(String itemPic) {
		this.itemPic = itemPic;
	}

	
}
