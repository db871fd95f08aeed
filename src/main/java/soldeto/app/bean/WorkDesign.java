/*
 * Holds eleven string properties describing a goods item and its maker, each exposed through a
 * plain getter and setter. Nothing is validated or converted, so prices, numbers and picture
 * references keep whatever text the source supplied, and unset fields stay null.
 */
package soldeto.app.bean;

public class WorkDesign {
	/**
	 * The price is text, so any arithmetic needs parsing at the caller.
	 */
	private String sellPrice;
	/**
	 * Kept as one string; nothing here splits it into separate URLs.
	 */
	private String imageUrls;
	private String no;
	private String merchantCompany;
	private String userPicture;
	private String goodsDesc;
	/**
	 * The star value is text here, unlike the bitmap star used by Collictions.
	 */
	private String star;
	private String nickname;
	private String goodsPictures;
	/**
	 * Kept apart from no, and the two are never compared or derived from each other.
	 */
	private String goodsNo;
	private String type;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getGoodsNo() {
		return goodsNo;
	}
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public String getGoodsPictures() {
		return goodsPictures;
	}
	public void setGoodsPictures(String goodsPictures) {
		this.goodsPictures = goodsPictures;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	public String getUserPicture() {
		return userPicture;
	}
	public void setUserPicture(String userPicture) {
		this.userPicture = userPicture;
	}
	public String getMerchantCompany() {
		return merchantCompany;
	}
	public void setMerchantCompany(String merchantCompany) {
		this.merchantCompany = merchantCompany;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getImageUrls() {
		return imageUrls;
	}
	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}
	public String getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}
	
	
}
