/*
 * Describes a mix recipe with its local and server ids, an active flag, a name and its list of
 * MixingGuide entries, and makes it Parcelable so it can travel between components or be flattened
 * through getParcel.
 */
package com.ralsavik.growmark.fsadjuvants.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MixingOrderData implements Parcelable {
	public int recipeID;
	public int isActive;
	public String recipeName;
	public int recipeIDOnServer; // ID on server
	public ArrayList<MixingGuide> mixingGuides;
	
	public MixingOrderData() {
		// New recipes start active (1); objects rebuilt from a parcel take whatever flag was
		// written.
		isActive = 1;
	}
	
	private MixingOrderData(Parcel in) {
		recipeID = in.readInt();
		recipeIDOnServer = in.readInt();
		isActive = in.readInt();
		recipeName = in.readString();
		mixingGuides = in.readArrayList(MixingGuide.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<MixingOrderData>
	CREATOR = new Parcelable.Creator<MixingOrderData>() {
	 public MixingOrderData createFromParcel(Parcel in) {
	     return new MixingOrderData(in);
	 }

	 public MixingOrderData[] newArray(int size) {
	     return new MixingOrderData[size];
	 }
	};
	
	@Override public int describeContents() {
	 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is recipeID, recipeIDOnServer, isActive, recipeName, then the guides,
		// which differs from the declaration order; the parcel constructor must read in this same
		// order.
		dest.writeInt(recipeID);
		dest.writeInt(recipeIDOnServer);
		dest.writeInt(isActive);
		dest.writeString(recipeName);
		dest.writeList(mixingGuides);
	}
	
	/**
	 * Returns a pooled Parcel already holding this recipe; reset its position to 0 before reading,
	 * and recycle it afterwards.
	 */
	public Parcel getParcel() {
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		return parcel;
	}
}
