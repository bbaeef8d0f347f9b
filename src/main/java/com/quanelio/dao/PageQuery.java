/*
 * Mutable bean of an int percent, a name and an int colour resource id, with plain getters and
 * setters and no range check on percent.
 */
package com.quanelio.dao;

public class PageQuery {
	private int percent;
	private String name;
	private int colorRes;

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColorRes() {
		return colorRes;
	}

	public void setColorRes(int colorRes) {
		this.colorRes = colorRes;
	}
}
