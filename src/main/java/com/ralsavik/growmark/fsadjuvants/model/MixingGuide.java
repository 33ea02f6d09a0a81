/*
 * Holds one category of a mixing guide (its id, name, selection and subcategory counts, and the
 * products picked in it) and makes it Parcelable. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so a new field must take the same position in both
 * methods.
 */
package com.ralsavik.growmark.fsadjuvants.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MixingGuide implements Parcelable {
	public int categoryID;
	public String categoryName;
	public int totalNumberOfSelections;
	public int subCategoryCount;
	public ArrayList<Product> selectedProductArray;
	
	public MixingGuide() {
		
	}
	
	private MixingGuide(Parcel in) {
		categoryID = in.readInt();
		categoryName = in.readString();
		totalNumberOfSelections = in.readInt();
		subCategoryCount = in.readInt();
		// The class loader lets readArrayList resolve the Product elements written by writeList.
		selectedProductArray = in.readArrayList(Product.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<MixingGuide>
	CREATOR = new Parcelable.Creator<MixingGuide>() {
	 public MixingGuide createFromParcel(Parcel in) {
	     return new MixingGuide(in);
	 }

	 public MixingGuide[] newArray(int size) {
	     return new MixingGuide[size];
	 }
	};
	
	@Override public int describeContents() {
	 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(categoryID);
		dest.writeString(categoryName);
		dest.writeInt(totalNumberOfSelections);
		dest.writeInt(subCategoryCount);
		dest.writeList(selectedProductArray);
	}
}
