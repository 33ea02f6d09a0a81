/*
 * Summarises one category: its id, name, two counts and the list of ProductData chosen in it. The
 * fields are written to a Parcel and read back in the same order, with the list stored by
 * writeList, which records each element's class name and then parcels it. On reading,
 * readArrayList resolves those class names through the ProductData class loader.
 */
package com.ralsavik.growmark.fsadjuvants.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MixingGuideNew implements Parcelable {

    public int categoryID;
    public String categoryName;
    public int totalNumberOfSelections;
    public int subCategoryCount;
    public ArrayList<ProductData> selectedProductArray;



    public MixingGuideNew() {
    }


    /**
     * readArrayList returns a raw ArrayList, so the assignment to a typed list needs the unchecked
     * suppression.
     */
    @SuppressWarnings("unchecked")
    private MixingGuideNew(Parcel in) {

        categoryID=in.readInt();
        categoryName=in.readString();
        totalNumberOfSelections=in.readInt();
        subCategoryCount=in.readInt();
        selectedProductArray = in.readArrayList(ProductData.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(categoryID);
        dest.writeString(categoryName);
        dest.writeInt(totalNumberOfSelections);
        dest.writeInt(subCategoryCount);
        // A null list is written as a null marker and readArrayList then gives back null rather
        // than an empty list.
        dest.writeList(selectedProductArray);
    }

    // "De-parcel object
    public static final Parcelable.Creator<MixingGuideNew> CREATOR = new Parcelable.Creator<MixingGuideNew>() {
        public MixingGuideNew createFromParcel(Parcel in) {
            return new MixingGuideNew(in);
        }

        public MixingGuideNew[] newArray(int size) {
            return new MixingGuideNew[size];
        }
    };
}
