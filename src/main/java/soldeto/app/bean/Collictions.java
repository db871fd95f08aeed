/*
 * Data holder for one saved goods entry: text fields for id, goods number, name, price and
 * favorite count, and two Bitmaps, picture and star, stored as decoded images rather than as
 * addresses.
 */
package soldeto.app.bean;

import android.graphics.Bitmap;

public class Collictions {
	private String id;
	private String goodsNo;
	private String goodsName;
	private String sellPrice;
	private String favoriteCount;
	/**
	 * Holding Bitmaps means each instance keeps decoded pixel memory alive for as long as it is
	 * referenced.
	 */
	private Bitmap goodsPicture;
	private Bitmap star;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGoodsNo() {
		return goodsNo;
	}
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}
	public String getFavoriteCount() {
		return favoriteCount;
	}
	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public Bitmap getGoodsPicture() {
		return goodsPicture;
	}
	public void setGoodsPicture(Bitmap goodsPicture) {
		this.goodsPicture = goodsPicture;
	}
	public Bitmap getStar() {
		return star;
	}
	public void setStar(Bitmap star) {
		this.star = star;
	}
}
