/*
 * Mutable bean for one home page post, combining author details, post text, like and collect
 * state, read and received flags, and three lists: picture urls, tag strings and OrderInfo2
 * replies. Setters store list references as given, so the caller's list and this object share
 * contents. Every field is null, 0 or false until it is set.
 */
package com.quanelio.dao;

import java.util.List;

public class HomePageDao {
	private String id;
	private String userId;
	private String avatar;
	private String name;
	private String sex;
	private String location;
	private int time;
	private String detail;
	private String comment;
	private String corporeity;
	private boolean receive;
	private boolean read;
	/**
	 * The like count is kept as text, not a number, so callers must parse it before doing
	 * arithmetic.
	 */
	private String likes;
	private boolean collect;
	private List<String> pics;
	private List<String> tags;
	private List<OrderInfo2> replys;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCorporeity(String corporeity) {
		this.corporeity = corporeity;
	}

	public boolean isReceive() {
		return receive;
	}

	public void setReceive(boolean receive) {
		this.receive = receive;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this post's data.
	 */
	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * Returns null until the field has been assigned.
	 */
	public List<OrderInfo2> getReplys() {
		return replys;
	}
}
