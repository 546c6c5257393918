/*
 * Holds one video entry as an int ID plus eight strings, and implements Parcelable so the entry
 * can travel inside Intents and Bundles. writeToParcel writes the fields in a fixed order. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two must
 * change together, because a Parcel is read by position: a mismatch shifts values into the wrong
 * fields or misreads the int.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class PelralinDataBean implements Parcelable {

    private int  tvID;
    private String  tvTitle;
    private String  tvDescription;
    private String  tvVideoLink;
    private String  tvVideoImage;
    private String  tvAddedDate;
    private String  tvStatus;
    private String  tvDisplayOrder;
    /**
     * Stored as a String rather than a boolean. Its getter, isLastPosition(), returns this string
     * unchanged.
     */
    private String isLastPosition;


    /**
     * Every value is assigned as given. Nulls are accepted and stored without checks.
     */
    public PelralinDataBean(int  tvID, String  tvTitle, String  tvDescription, String  tvVideoLink,
                               String  tvVideoImage, String  tvAddedDate, String  tvStatus,
                               String tvDisplayOrder,String isLastPosition) {

        this.tvID=tvID;
        this.tvTitle=tvTitle;
        this.tvDescription = tvDescription;
        this.tvVideoLink=tvVideoLink;
        this.tvVideoImage=tvVideoImage;
        this.tvAddedDate=tvAddedDate;
        this.tvStatus=tvStatus;
        this.tvDisplayOrder=tvDisplayOrder;
        this.isLastPosition= isLastPosition;

    }

    /**
     * Reads exactly in writeToParcel's order: the int ID first, then the eight strings, ending
     * with isLastPosition.
     */
    public PelralinDataBean(Parcel source) {
        this.tvID=source.readInt();
        this.tvTitle=source.readString();
        this.tvDescription = source.readString();
        this.tvVideoLink=source.readString();
        this.tvVideoImage=source.readString();
        this.tvAddedDate=source.readString();
        this.tvStatus=source.readString();
        this.tvDisplayOrder=source.readString();
        this.isLastPosition= source.readString();
    }

    /**
     * returns the contents description of this Parcelable, to be used when stored into a Parcel.
     */
    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Write this object into the given Parcel so that an identical instance of this class can
     * be re-created when it is taken out of the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back. Parcel.writeString
        // accepts null, and a null is read back as null.
        dest.writeInt(tvID);
        dest.writeString(tvTitle);
        dest.writeString(tvDescription);
        dest.writeString(tvVideoLink);
        dest.writeString(tvVideoImage);
        dest.writeString(tvAddedDate);
        dest.writeString(tvStatus);
        dest.writeString(tvDisplayOrder);
        dest.writeString(isLastPosition);
    }

    /**
     * The framework finds this public static field named CREATOR to rebuild instances, for example
     * when reading a parcelable list extra.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public PelralinDataBean createFromParcel(Parcel source) {
            return new PelralinDataBean(source);
        }

        @Override
        public PelralinDataBean[] newArray(int size) {
            // The framework calls this when it unparcels an array of this type. The slots start
            // out null.
            return new PelralinDataBean[size];
        }
    };

    public int getTvID() {
        return tvID;
    }

    public void setTvID(int tvID) {
        this.tvID = tvID;
    }

    public String getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(String tvTitle) {
        this.tvTitle = tvTitle;
    }

    public String getTvDescription() {
        return tvDescription;
    }

    public void setTvDescription(String tvDescription) {
        this.tvDescription = tvDescription;
    }

    public String getTvVideoLink() {
        return tvVideoLink;
    }

    public void setTvVideoLink(String tvVideoLink) {
        this.tvVideoLink = tvVideoLink;
    }

    public String getTvVideoImage() {
        return tvVideoImage;
    }

    public void setTvVideoImage(String tvVideoImage) {
        this.tvVideoImage = tvVideoImage;
    }

    public String getTvAddedDate() {
        return tvAddedDate;
    }

    public void setTvAddedDate(String tvAddedDate) {
        this.tvAddedDate = tvAddedDate;
    }

    public String getTvStatus() {
        return tvStatus;
    }

    public void setTvStatus(String tvStatus) {
        this.tvStatus = tvStatus;
    }

    public String getTvDisplayOrder() {
        return tvDisplayOrder;
    }

    public void setTvDisplayOrder(String tvDisplayOrder) {
        this.tvDisplayOrder = tvDisplayOrder;
    }

    /**
     * Despite the boolean-style name, this returns the stored string, which may be null.
     */
    public String isLastPosition() {
        return isLastPosition;
    }

    public void setLastPosition(String isLastPosition) {
        this.isLastPosition = isLastPosition;
    }

}
