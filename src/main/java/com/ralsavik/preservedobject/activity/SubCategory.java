/*
 * Carries a sub-category id and name across an Android Parcel: writeToParcel writes the int and
 * then the string, and CREATOR rebuilds an instance through the private constructor, which reads
 * them back in the same order.
 */
package com.ralsavik.preservedobject.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sub-category of a demo Product, written inside the product's parcel.
 */
public class SubCategory implements Parcelable {
	public int subCategoryID;
	public String subCategoryName;

	public SubCategory() {

	}

	/**
	 * The reads must match writeToParcel's order exactly, or the values come back mixed up.
	 */
	private SubCategory(Parcel in) {
		subCategoryID = in.readInt();
		subCategoryName = in.readString();
	}

	public static final Parcelable.Creator<SubCategory>
	CREATOR = new Parcelable.Creator<SubCategory>() {
	 public SubCategory createFromParcel(Parcel in) {
	     return new SubCategory(in);
	 }

	 public SubCategory[] newArray(int size) {
	     return new SubCategory[size];
	 }
	};

	@Override public int describeContents() {
	 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(subCategoryID);
		dest.writeString(subCategoryName);
	}
}
