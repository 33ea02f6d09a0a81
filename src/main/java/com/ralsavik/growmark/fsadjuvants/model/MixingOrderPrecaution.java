/*
 * Carries the precaution text and count for one recipe, keyed by recipeID, as a Parcelable; the
 * parcel constructor reads the three fields in the order writeToParcel writes them.
 */
package com.ralsavik.growmark.fsadjuvants.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MixingOrderPrecaution implements Parcelable {
	public int recipeID;
	public int precautionCount;
	public String precautionString;
	
	public MixingOrderPrecaution() {
		
	}
	
	private MixingOrderPrecaution(Parcel in) {
		recipeID = in.readInt();
		precautionCount = in.readInt();
		precautionString = in.readString();
	}
	
	public static final Parcelable.Creator<MixingOrderPrecaution>
	CREATOR = new Parcelable.Creator<MixingOrderPrecaution>() {
	 public MixingOrderPrecaution createFromParcel(Parcel in) {
	     return new MixingOrderPrecaution(in);
	 }

	 public MixingOrderPrecaution[] newArray(int size) {
	     return new MixingOrderPrecaution[size];
	 }
	};
	
	@Override public int describeContents() {
	 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(recipeID);
		dest.writeInt(precautionCount);
		dest.writeString(precautionString);
	}
	
	/**
	 * Returns a pooled Parcel holding these three fields; reset its position to 0 before reading,
	 * and recycle it when done.
	 */
	public Parcel getParcel() {
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		return parcel;
	}
}
