/*
 * Carries a price, a nickname, a user picture and a goods picture, all as raw strings, through
 * getters and setters that neither check nor convert values.
 */
package soldeto.app.bean;

public class Magazines_Info_Bean {
	
	/**
	 * The price stays a string and is never parsed, so any format the source gives is kept as is.
	 */
	private String final_price;
	private String nicknames;
	/**
	 * A null or empty value is stored unchanged; callers must handle either.
	 */
	private String userPictures;
	private String goodsPictures;

	public String getFinal_price() {
		return final_price;
	}

	public void setFinal_price(String final_price) {
		this.final_price = final_price;
	}

	public String getNicknames() {
		return nicknames;
	}

	public void setNicknames(String nicknames) {
		this.nicknames = nicknames;
	}

	public String getGoodsPictures() {
		return goodsPictures;
	}

	public void setGoodsPictures(String goodsPictures) {
		this.goodsPictures = goodsPictures;
	}

	public String getUserPictures() {
		return userPictures;
	}

	public void setUserPictures(String userPictures) {
		this.userPictures = userPictures;
	}

}
