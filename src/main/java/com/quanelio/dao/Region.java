/*
 * Immutable pair of a region code and a display name, built by RegionDao from each matching line.
 */
package com.quanelio.dao;

public class Region {
	private String code;
	private String name;

	public Region(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
