/*
 * Records one spray session: links to a mixing order and a mix sheet, an interval count and
 * duration, four Date fields, location name, weather strings, notes and coordinates. writeToParcel
 * and the private Parcel constructor must list fields in the same order, because a Parcel is read
 * by position. The Date fields go through writeValue and readValue, which handle the
 * non-Parcelable Date as a Serializable and carry null as a null marker, so unset times survive
 * the round trip. getParcel gives a filled Parcel for direct use.
 */
package com.ralsavik.growmark.fsadjuvants.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SprayLogModel implements Parcelable {

	public int sprayLogID;
	public int mixingOrderId;
	public int intervals;
	public int mixSheetId;
	public long duration;
	public Date date;
	public Date startTime;
	public Date lastStartTime;
	public Date stopTime;
	public String locationName;
	public String windDirection;
	public String windSpeed;
	public String temperature;
	public String condition;
	public String notes;
	public double latitude;
	public double longitude;

	public SprayLogModel() {

	}

	private SprayLogModel(Parcel in) {

		this.sprayLogID = in.readInt();
		this.mixingOrderId = in.readInt();
		this.intervals = in.readInt();
		this.mixSheetId = in.readInt();
		this.duration = in.readLong();
		// readValue returns Object, so each Date is cast; a null written for the field reads back
		// as null.
		this.date =  (Date) in.readValue(Date.class.getClassLoader());
		this.startTime =  (Date) in.readValue(Date.class.getClassLoader());
		this.lastStartTime =  (Date) in.readValue(Date.class.getClassLoader());
		this.stopTime =  (Date) in.readValue(Date.class.getClassLoader());
		this.locationName=in.readString();
		this.windDirection=in.readString();
		this.windSpeed=in.readString();
		this.temperature=in.readString();
		this.condition=in.readString();
		this.notes=in.readString();
		this.latitude=in.readDouble();
		this.longitude=in.readDouble();

	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		
		
		dest.writeInt(sprayLogID);
		dest.writeInt(mixingOrderId);		
		dest.writeInt(intervals);
		dest.writeInt(mixSheetId);
		
		// Duration is a long here, so it has to be read with readLong at the same position.
		dest.writeLong(duration);
		
		dest.writeValue(date);
		dest.writeValue(startTime);		
		dest.writeValue(lastStartTime);
		dest.writeValue(stopTime);	
		
		dest.writeString(locationName);				
		dest.writeString(windDirection);
		dest.writeString(windSpeed);			
		dest.writeString(temperature);
		dest.writeString(condition);				
		dest.writeString(notes);			
		

		dest.writeDouble(latitude);			

		dest.writeDouble(longitude);			
	
	}
	
	/**
	 * The Parcel comes from the shared pool, so the caller owns it and should recycle it when
	 * done; after writing, its position is at the end, so it must be rewound to zero before
	 * CREATOR can read from it.
	 */
	public Parcel getParcel() {		
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        return parcel;
    }

	/**
	 * Android uses this creator to rebuild a SprayLogModel when it is passed in an Intent or
	 * Bundle.
	 */
	public static final Parcelable.Creator<SprayLogModel> CREATOR = new Parcelable.Creator<SprayLogModel>() {
		public SprayLogModel createFromParcel(Parcel in) {
			return new SprayLogModel(in);
		}

		public SprayLogModel[] newArray(int size) {
			return new SprayLogModel[size];
		}
	};
}
