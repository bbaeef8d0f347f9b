/*
 * Read-only home item of six strings fixed at construction; title, content, image url, direct and
 * directurl can be read through getters.
 */
package com.quanelio.dao;

public class HomeItemDao {
	private String id;
	private String title;
	private String content;
	private String imgurl;
	private String direct;
	private String directurl;

	/**
	 * Every parameter is a String, so the argument order must match the declaration exactly.
	 */
	public HomeItemDao(String id, String title, String content, String imgurl, String direct,
			String directurl) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.imgurl = imgurl;
		this.direct = direct;
		this.directurl = directurl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getDirect() {
		return direct;
	}

	public String getDirecturl() {
		return directurl;
	}
}
