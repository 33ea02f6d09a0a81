package com.ralsavik.growmark.fsadjuvants.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product picked in a subcategory. Favourites and the old saved recipes keep it as marshalled
 * Parcels, so the field order below must not change.
 */
public class Product implements Parcelable {
	public int productID;
	public String productName;
	public int formulationOrder;
	public SubCategory subCategory;
	
	public Product() {
		
	}
	
	private Product(Parcel in) {
		productID = in.readInt();
		productName = in.readString();
		formulationOrder = in.readInt();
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
		dest.writeParcelable(subCategory, flags);
	}
}
