/*
 * Data holder for an order's contact and booking details: contact name, mobile, address, order
 * message and preset time, all Strings with getters and setters and no checks.
 */
package soldeto.app.bean;

public class OrderInfos {
	private String linkman;
	private String mobile;
	private String address;
	private String orderMessage;
	/**
	 * presetTime is plain text; no format or time zone is parsed here.
	 */
	private String presetTime;

	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOrderMessage() {
		return orderMessage;
	}
	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}
	public String getPresetTime() {
		return presetTime;
	}
	public void setPresetTime(String presetTime) {
		this.presetTime = presetTime;
	}
}
