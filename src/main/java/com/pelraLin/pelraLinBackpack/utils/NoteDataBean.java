/*
 * Holds one note together with the name, description, URL and image of its link, plus a string
 * flag for whether the note is the user's own. Through `Parcelable` it can be passed between
 * components; the `Parcel` constructor reads back exactly what `writeToParcel` writes.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Note DataBean is to make a DataBean Model used for to set and get values.
 */

public class NoteDataBean implements Parcelable {

	private int noteID;

	private String linkName;

	private String linkDescription;

	private String linkUrl;

	private String linkImage;

	private String note;

	private String isYourNote;

	public NoteDataBean(int noteID, String linkName, String linkDescription,
			String linkUrl, String linkImage, String note, String isYourNote) {
		super();
		this.noteID = noteID;
		this.linkName = linkName;
		this.linkDescription = linkDescription;
		this.linkUrl = linkUrl;
		this.linkImage = linkImage;
		this.note = note;
		this.isYourNote = isYourNote;
	}

	/**
	 * The order must match `writeToParcel`: the int ID first, then the six strings in the same
	 * sequence.
	 */
	public NoteDataBean(Parcel source) {
		noteID = source.readInt();
		linkName = source.readString();
		linkDescription = source.readString();
		linkUrl = source.readString();
		linkImage = source.readString();
		note = source.readString();
		isYourNote = source.readString();
	}

	public int getNoteID() {
		return noteID;
	}

	public void setNoteID(int noteID) {
		this.noteID = noteID;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getIsYourNote() {
		return isYourNote;
	}

	public void setIsYourNote(String isYourNote) {
		this.isYourNote = isYourNote;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added to the bean must be written here and read in the `Parcel` constructor at
		// the same position.
		dest.writeInt(noteID);
		dest.writeString(linkName);
		dest.writeString(linkDescription);
		dest.writeString(linkUrl);
		dest.writeString(linkImage);
		dest.writeString(note);
		dest.writeString(isYourNote);

	}

	/**
	 * `Parcel` looks up this public static field to recreate beans; `newArray` supports typed
	 * arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public NoteDataBean createFromParcel(Parcel in) {
			return new NoteDataBean(in);
		}

		@Override
		public NoteDataBean[] newArray(int size) {
			return new NoteDataBean[size];
		}
	};

}
