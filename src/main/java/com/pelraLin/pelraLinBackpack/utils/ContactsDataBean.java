/*
 * Holds one contact's profile fields plus three flags, all set at once through the constructor and
 * read or changed through getters and setters.
 */
package com.pelraLin.pelraLinBackpack.utils;

public class ContactsDataBean {
	/**
	 * isHeader() reads this and setHeader changes it; the constructor sets it from its thirteenth
	 * argument.
	 */
	private boolean isHeader;
	private int user_id;
	private String name;
	private String city;
	private String twitter_id;
	private String email;
	private String bio;
	private String affiliation;
	private String current_job;
	private String school;
	private String subject_taught;
	private String latest_activity;
	private String profile_image;
	/**
	 * Set by the fourteenth constructor argument and by setInvitation; isInvitation() reads it.
	 */
	private boolean isInvitation;
	/**
	 * Set only from the constructor's fifteenth argument.
	 */
	private boolean isSearchConnect;

	/**
	 * Arguments follow a different order from the fields: the eleven String values come after
	 * user_id in the order shown, and the three booleans come last, ordered isHeader,
	 * isInvitation, isSearchConnect. Because the Strings are positional, swapping two of them, say
	 * city and email, still compiles and silently stores each in the other's field.
	 */
	public ContactsDataBean(int user_id, String name, String city,
			String twitter_id, String email, String bio, String affiliation,
			String current_job, String school, String subject_taught,
			String latest_activity, String profile_image, boolean isHeader,
			boolean isInvitation, boolean isSearchConnect) {

		super();
		this.user_id = user_id;
		this.name = name;
		this.city = city;
		this.twitter_id = twitter_id;
		this.email = email;
		this.bio = bio;
		this.affiliation = affiliation;
		this.current_job = current_job;
		this.school = school;
		this.subject_taught = subject_taught;
		this.latest_activity = latest_activity;
		this.profile_image = profile_image;
		this.isHeader = isHeader;
		this.isInvitation = isInvitation;
		this.isSearchConnect = isSearchConnect;
	}

	public boolean isInvitation() {
		return isInvitation;
	}

	public void setInvitation(boolean isInvitation) {
		this.isInvitation = isInvitation;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTwitter_id() {
		return twitter_id;
	}

	public void setTwitter_id(String twitter_id) {
		this.twitter_id = twitter_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public String getCurrent_job() {
		return current_job;
	}

	public void setCurrent_job(String current_job) {
		this.current_job = current_job;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSubject_taught() {
		return subject_taught;
	}

	public void setSubject_taught(String subject_taught) {
		this.subject_taught = subject_taught;
	}

	public String getLatest_activity() {
		return latest_activity;
	}

	public void setLatest_activity(String latest_activity) {
		this.latest_activity = latest_activity;
	}

}
