/*
 * Data holder for one user profile with rating fields: every property is a String with a matching
 * getter and setter, no constructor sets anything, and nothing checks or converts the values.
 */
package soldeto.app.bean;

public class Artifice {
	/**
	 * Each field stays null until its setter is called.
	 */
	private String userNo;
	private String nickname;
	private String userPicture;
	private String company;
	private String city;
	private String organization;
	private String tv_shopDes;
	/**
	 * score, score1, score2 and scoreCount are text, so a caller must parse them before any
	 * arithmetic; nothing here ensures they are numeric.
	 */
	private String score;
	private String score1;
	private String score2;
	private String scoreCount;
	/**
	 * star is text as well, so a value such as 4.5 is stored unchanged and any caller choosing an
	 * image from it must check it first.
	 */
	private String star;

	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserPicture() {
		return userPicture;
	}
	public void setUserPicture(String userPicture) {
		this.userPicture = userPicture;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public String getTv_shopDes() {
		return tv_shopDes;
	}
	public void setTv_shopDes(String tv_shopDes) {
		this.tv_shopDes = tv_shopDes;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getScore1() {
		return score1;
	}
	public void setScore1(String score1) {
		this.score1 = score1;
	}
	public String getScore2() {
		return score2;
	}
	public void setScore2(String score2) {
		this.score2 = score2;
	}
	public String getScoreCount() {
		return scoreCount;
	}
	public void setScoreCount(String scoreCount) {
		this.scoreCount = scoreCount;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
}
