/*
 * Product travels as an Android Parcel: writeToParcel writes its five fields in a fixed order, the
 * private constructor reads them back in that order through CREATOR, and getParcel returns a
 * freshly obtained Parcel already filled.
 */
package com.ralsavik.preservedobject.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Demo product stored by Test as a Parcel through PreservedObject.
 */
public class Product implements Parcelable {
	public int productID;
	public String productName;
	public int formulationOrder;
	public String[] names;
	public SubCategory subCategory;

	public Product() {

	}

	/**
	 * Each read must match writeToParcel's order; swapping two shifts every later field.
	 */
	private Product(Parcel in) {
		productID = in.readInt();
		productName = in.readString();
		formulationOrder = in.readInt();
		names = in.createStringArray();
		subCategory = in.readParcelable(SubCategory.class.getClassLoader());
	}

	public static final Parcelable.Creator<Product>
	CREATOR = new Parcelable.Creator<Product>() {
	 public Product createFromParcel(Parcel in) {
	     return new Product(in);
	 }

	 public Product[] newArray(int size) {
	     return new Product[size];
	 }
	};

	@Override public int describeContents() {
	 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(productID);
		dest.writeString(productName);
		dest.writeInt(formulationOrder);
		dest.writeStringArray(names);
		dest.writeParcelable(subCategory, flags);
	}

	public Parcel getParcel() {
		Parcel parcel = Parcel.obtain();
		// After writing, the parcel's position sits at its end, so a reader must call
		// setDataPosition(0) first.
		writeToParcel(parcel, 0);
		return parcel;
	}
}
