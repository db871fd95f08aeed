/*
 * Data holder for one order. OrderAdapter reads name, price, status and picture for a row, and
 * passes orderNo, goodsNo, status and commentFlag on to Order_Info when the row is tapped.
 */
package soldeto.app.bean;

public class Order {
	private String no;
	private String orderNo;
	private String goodsNo;
	/**
	 * commentFlag and status are passed on as raw text; nothing here limits their values.
	 */
	private String commentFlag;
	private String status;
	private String name;
	/**
	 * OrderAdapter puts ￥ in front of this text, so a value of 88 shows as ￥88.
	 */
	private String sellPrice;
	/**
	 * goodsPicture is an image address handed to the image loader; null or empty shows the
	 * loader's empty-URI image.
	 */
	private String goodsPicture;
	private String goodsDesc;
	private String merchantCompany;
	private String city;
	private String favoriterCount;
	private String star;

	public void setNo(String no) {
		this.no = no;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getGoodsNo() {
		return goodsNo;
	}
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public String getCommentFlag() {
		return commentFlag;
	}
	public void setCommentFlag(String commentFlag) {
		this.commentFlag = commentFlag;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}
	public String getGoodsPicture() {
		return goodsPicture;
	}
	public void setGoodsPicture(String goodsPicture) {
		this.goodsPicture = goodsPicture;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	public void setMerchantCompany(String merchantCompany) {
		this.merchantCompany = merchantCompany;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setFavoriterCount(String favoriterCount) {
		this.favoriterCount = favoriterCount;
	}
	public void setStar(String star) {
		this.star = star;
	}
}
