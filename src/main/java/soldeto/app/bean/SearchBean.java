/*
 * Data holder for one search result that combines goods fields (number, name, description, price,
 * picture) with the seller's picture and nickname, plus a category number and a star value, all as
 * Strings.
 */
package soldeto.app.bean;

public class SearchBean {
	private String goodsNo;
	private String name;
	private String goodsDesc;
	private String sellPrice;
	/**
	 * goodsPicture and userPicture hold image addresses as text, not decoded bitmaps.
	 */
	private String goodsPicture;
	private String userPicture;
	private String nickname;
	private String categoryNo;
	/**
	 * FashionMagazines shows a star image only for a single digit 1 to 5, so star text such as 4.5
	 * leaves its default image.
	 */
	private String star;

	public String getGoodsNo() {
		return goodsNo;
	}
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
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
	public String getUserPicture() {
		return userPicture;
	}
	public void setUserPicture(String userPicture) {
		this.userPicture = userPicture;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getCategoryNo() {
		return categoryNo;
	}
	public void setCategoryNo(String categoryNo) {
		this.categoryNo = categoryNo;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
}
