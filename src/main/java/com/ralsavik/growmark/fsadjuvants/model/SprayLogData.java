/*
 * Holds one spray log entry and converts it to and from an Android Parcel for storage.
 * writeToParcel and the private Parcel constructor must handle fields in exactly the same order,
 * because the Parcel carries no field names. getParcel gives PreserveObjectManager the Parcel it
 * stores, and CREATOR rebuilds records from stored Parcels.
 */
package com.ralsavik.growmark.fsadjuvants.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

@SuppressWarnings("unused")
public class SprayLogData implements Parcelable {
    /**
     * Key used by PreserveObjectManager to find, replace and remove a stored log.
     */
    public int sprayLogID;
    public int recipeID;
    public int intervals;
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
    
    public String latitude;
    public String longitude;
    
    public SprayLogData() {
    }
    
    /**
     * Reads the fields in the same order writeToParcel writes them; a field added, removed or
     * moved must change both places alike.
     */
    private SprayLogData(Parcel in) {
        sprayLogID = in.readInt();
        recipeID = in.readInt();
        intervals = in.readInt();
        duration = in.readLong();
        
        // readValue and writeValue carry a type tag with each value, so a null Date round-trips as
        // null.
        date = (Date) in.readValue(Date.class.getClassLoader());
        startTime = (Date) in.readValue(Date.class.getClassLoader());
        lastStartTime = (Date) in.readValue(Date.class.getClassLoader());
        stopTime = (Date) in.readValue(Date.class.getClassLoader());
        
        locationName = in.readString();
        windDirection = in.readString();
        windSpeed = in.readString();
        temperature = in.readString();
        condition = in.readString();
        
        notes = in.readString();
        
        latitude = in.readString();
        longitude = in.readString();
    }
    
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sprayLogID);
        dest.writeInt(recipeID);
        dest.writeInt(intervals);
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
        
        dest.writeString(latitude);
        dest.writeString(longitude);
        
    }
    
    /**
     * Obtains a Parcel from the pool and writes all fields into it. The caller receives it, and
     * nothing here recycles it.
     */
    public Parcel getParcel() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        return parcel;
    }
    
    /**
     * Required by Parcelable; createFromParcel delegates to the private constructor.
     */
    public static final Parcelable.Creator<SprayLogData> CREATOR = new Parcelable.Creator<SprayLogData>() {
        public SprayLogData createFromParcel(Parcel in) {
            return new SprayLogData(in);
        }
        
        public SprayLogData[] newArray(int size) {
            return new SprayLogData[size];
        }
    };
}
