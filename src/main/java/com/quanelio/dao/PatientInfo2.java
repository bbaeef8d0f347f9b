/*
 * Read-only patient summary fixed at construction from five strings: user id, name, description,
 * symptoms and photo url.
 */
package com.quanelio.dao;

public class PatientInfo2 {
	private String userId;
	private String name;
	private String description;
	private String symptoms;
	private String photoUrl;

	/**
	 * Every parameter is a String, so swapped arguments still compile; the order must follow the
	 * declaration.
	 */
	public PatientInfo2(String userId, String name, String description, String symptoms,
			String photoUrl) {
		this.userId = userId;
		this.name = name;
		this.description = description;
		this.symptoms = symptoms;
		this.photoUrl = photoUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getSymptoms() {
		return symptoms;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
