/*
 * Holds one mix sheet: field size, spray volume and tank size, each paired with a unit string,
 * plus a name, a creation date string and two ids. writeToParcel and the private Parcel
 * constructor handle the same ten fields in the same order, and CREATOR sends unparceling to that
 * constructor. Parcel data is read by position, so a field added to one side must be added at the
 * same place on the other, or every later field is read from the wrong offset.
 */
package com.ralsavik.growmark.fsadjuvants.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class MixSheetData implements Parcelable

{
    public int mixSheetId;
    public String mixSheetName;
    public double fieldSize;
    public String fieldSizeUnit;
    public double sprayVolume;
    public String sprayVolumeUnit;
    public double tankSize;
    public String tankSizeUnit;
    public String mixSheetCreatedDate;
    public int mixingOrderId;





    /**
     * Fields start as defaults: zero for numbers and null for strings; null strings survive a
     * round trip, since writeString accepts null and readString returns it.
     */
    public MixSheetData()

    {


    }







    @Override

    public int describeContents() {
        // Zero means the parcelled data contains no file descriptors.
        return 0;
    }



    @Override

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mixSheetId);
        dest.writeString(mixSheetName);
        dest.writeDouble(fieldSize);
        dest.writeString(fieldSizeUnit);
        dest.writeDouble(sprayVolume);
        dest.writeString(sprayVolumeUnit);
        dest.writeDouble(tankSize);
        dest.writeString(tankSizeUnit);
        dest.writeString(mixSheetCreatedDate);
        dest.writeInt(mixingOrderId);
    }



    // "De-parcel object

    private MixSheetData(Parcel in)

    {

        mixSheetId = in.readInt();
        mixSheetName = in.readString();
        fieldSize = in.readDouble();
        fieldSizeUnit = in.readString();
        sprayVolume = in.readDouble();
        sprayVolumeUnit = in.readString();
        tankSize = in.readDouble();
        tankSizeUnit = in.readString();
        mixSheetCreatedDate = in.readString();
        mixingOrderId = in.readInt();

    }



    /**
     * Android finds this creator by its public static name CREATOR when it rebuilds objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<MixSheetData> CREATOR = new Parcelable.Creator<MixSheetData>() {

        public MixSheetData createFromParcel(Parcel in) {

            return new MixSheetData(in);

        }



        // The array holds only nulls; the framework fills it.
        public MixSheetData[] newArray(int size) {

            return new MixSheetData[size];

        }

    };

}
