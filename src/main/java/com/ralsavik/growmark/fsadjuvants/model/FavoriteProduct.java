/*
 * Wraps a list of Product objects so it can be passed between Android components as a Parcelable;
 * the list is written with writeList and read back with readArrayList, using Product's class
 * loader.
 */
package com.ralsavik.growmark.fsadjuvants.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FavoriteProduct implements Parcelable {
	public ArrayList<Product> products;
	
	public FavoriteProduct() {
		
	}

	private FavoriteProduct(Parcel in) {
		products = in.readArrayList(Product.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<FavoriteProduct>
	CREATOR = new Parcelable.Creator<FavoriteProduct>() {
	 public FavoriteProduct createFromParcel(Parcel in) {
	     return new FavoriteProduct(in);
	 }

	 public FavoriteProduct[] newArray(int size) {
	     return new FavoriteProduct[size];
	 }
	};
	
	@Override public int describeContents() {
	 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(products);
	}

	/**
	 * Returns a pooled Parcel holding this object's data with its position at the end; set the
	 * position to 0 before reading it, and recycle it when done.
	 */
	public Parcel getParcel() {
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		return parcel;
	}

}
