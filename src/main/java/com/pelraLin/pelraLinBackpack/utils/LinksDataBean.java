/*
 * Holds the fields of one link (ID, name, description, URL, image, publish date, video link and a
 * last-position flag stored as a string). It implements `Parcelable` so that lists of links can
 * travel in an `Intent`. `writeToParcel` and the `Parcel` constructor must handle the same fields
 * in the same order, and `CREATOR` rebuilds instances through that constructor.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Links DataBean is to make a DataBean Model used for to set and get values.
 */

public class LinksDataBean implements Parcelable {

	private int linkID;

	private String linkName;

	private String linkDescription;

	private String linkUrl;

	private String linkImage;

	private String linkPubDate;

	private String linkVideoLink;

	private String isLastPosition;

	public LinksDataBean(int linkID, String linkName, String linkDescription,
			String linkUrl, String linkImage, String linkPubDate,
			String linkVideoLink, String isLastPosition) {
		super();
		this.linkID = linkID;
		this.linkName = linkName;
		this.linkDescription = linkDescription;
		this.linkUrl = linkUrl;
		this.linkImage = linkImage;
		this.linkPubDate = linkPubDate;
		this.linkVideoLink = linkVideoLink;
		this.isLastPosition = isLastPosition;
	}

	/**
	 * Reads fields in exactly the order `writeToParcel` writes them. Adding, removing or
	 * reordering a field on one side only shifts every later value.
	 */
	public LinksDataBean(Parcel source) {
		linkID = source.readInt();
		linkName = source.readString();
		linkDescription = source.readString();
		linkUrl = source.readString();
		linkImage = source.readString();
		linkPubDate = source.readString();
		linkVideoLink = source.readString();
		isLastPosition = source.readString();
	}

	public int getLinkID() {
		return linkID;
	}

	public void setLinkID(int linkID) {
		this.linkID = linkID;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getLinkDescription() {
		return linkDescription;
	}

	public void setLinkDescription(String linkDescription) {
		this.linkDescription = linkDescription;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getLinkImage() {
		return linkImage;
	}

	public void setLinkImage(String linkImage) {
		this.linkImage = linkImage;
	}

	public String getLinkPubDate() {
		return linkPubDate;
	}

	public void setLinkPubDate(String linkPubDate) {
		this.linkPubDate = linkPubDate;
	}

	public String getLinkVideoLink() {
		return linkVideoLink;
	}

	public void setLinkVideoLink(String linkVideoLink) {
		this.linkVideoLink = linkVideoLink;
	}

	/**
	 * Returns the flag as the raw string it was given, not as a boolean, despite the `is` prefix.
	 */
	public String isLastPosition() {
		return isLastPosition;
	}

	public void setLastPosition(String isLastPosition) {
		this.isLastPosition = isLastPosition;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the bean holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format that the `Parcel` constructor depends on.
		// `writeString` accepts null, so null fields survive the round trip as null.
		dest.writeInt(linkID);
		dest.writeString(linkName);
		dest.writeString(linkDescription);
		dest.writeString(linkUrl);
		dest.writeString(linkImage);
		dest.writeString(linkPubDate);
		dest.writeString(linkVideoLink);
		dest.writeString(isLastPosition);

	}

	/**
	 * `CREATOR` must be a public static field for `Parcel` to rebuild beans by reflection. The
	 * type is raw, so callers get untyped results.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public LinksDataBean createFromParcel(Parcel in) {
			return new LinksDataBean(in);
		}

		@Override
		public LinksDataBean[] newArray(int size) {
			return new LinksDataBean[size];
		}
	};

	
}
