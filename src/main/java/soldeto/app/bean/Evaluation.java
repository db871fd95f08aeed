/*
 * Data holder for one evaluated goods item: name, price, merchant company, city, favorite count,
 * the comment text, picture address and star, all as Strings with no checks or conversion.
 */
package soldeto.app.bean;

public class Evaluation {
	private String name;
	private String sellPrice;
	private String merchantCompany;
	private String city;
	/**
	 * favoriterCount is a count kept as text, so it must be parsed before any arithmetic.
	 */
	private String favoriterCount;
	/**
	 * comment holds the evaluation text itself, stored unchanged, null until set.
	 */
	private String comment;
	private String goodsPicture;
	/**
	 * star is text, so a caller choosing an image from it must check the value first.
	 */
	private String star;
	private String iconUrl;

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
	public String getMerchantCompany() {
		return merchantCompany;
	}
	public void setMerchantCompany(String merchantCompany) {
		this.merchantCompany = merchantCompany;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getFavoriterCount() {
		return favoriterCount;
	}
	public void setFavoriterCount(String favoriterCount) {
		this.favoriterCount = favoriterCount;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getGoodsPicture() {
		return goodsPicture;
	}
	public void setGoodsPicture(String goodsPicture) {
		this.goodsPicture = goodsPicture;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
