/*
 * Carries the four PdfScreen strings between components as a Parcel.
 */
package com.ralsavik.growmark.fsadjuvants.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What PdfScreen shows and shares: its header, the PDF url and the email subject and HTML body.
 */
public class Share implements Parcelable {
	public String headerText;
	public String url;
	public String emailSubject;
	public String emailBody;
	
	/**
	 * Left empty for code that fills the public fields directly.
	 */
	public Share() {
		
	}
	
	/**
	 * Reads the strings in the same order writeToParcel writes them; reordering either side swaps
	 * the fields on the receiving end.
	 */
	private Share(Parcel in) {
		headerText = in.readString();
		url = in.readString();
		emailSubject = in.readString();
		emailBody = in.readString();
	}
	
	public static final Parcelable.Creator<Share>
	CREATOR = new Parcelable.Creator<Share>() {
	 public Share createFromParcel(Parcel in) {
	     return new Share(in);
	 }

	 public Share[] newArray(int size) {
	     return new Share[size];
	 }
	};
	
	/**
	 * Zero: the Parcel holds only strings, with no file descriptors.
	 */
	@Override public int describeContents() {
	 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(headerText);
		dest.writeString(url);
		dest.writeString(emailSubject);
		dest.writeString(emailBody);
	}
}
