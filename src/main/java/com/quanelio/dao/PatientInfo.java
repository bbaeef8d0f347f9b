/*
 * Mutable bean for one patient entry with profile strings, a like marker and a like count, all
 * reached through plain getters and setters with no checks.
 */
package com.quanelio.dao;

public class PatientInfo {
	private String id;
	private String name;
	private String avatar;
	private String location;
	private String info;
	/**
	 * Like state is kept as a string, not a boolean, so callers compare its text.
	 */
	private String isLike;
	/**
	 * An integer count, unlike HomePageDao's string likes; it defaults to 0.
	 */
	private int likes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}
}
