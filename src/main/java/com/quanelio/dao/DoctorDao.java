/*
 * Doctor summary built in a single constructor call from seven strings; there are no setters, so
 * the values are fixed once constructed.
 */
package com.quanelio.dao;

public class DoctorDao {
	private String userId;
	private String name;
	private String hospital;
	private String experience;
	private String photoUrl;
	private String popularity;
	private String professional;

	/**
	 * Every parameter is a String, so swapped arguments still compile; the order must match the
	 * declaration.
	 */
	public DoctorDao(String userId, String name, String hospital, String experience, String photoUrl,
			String popularity, String professional) {
		this.userId = userId;
		this.name = name;
		this.hospital = hospital;
		this.experience = experience;
		this.photoUrl = photoUrl;
		this.popularity = popularity;
		this.professional = professional;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getHospital() {
		return hospital;
	}

	public String getExperience() {
		return experience;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
