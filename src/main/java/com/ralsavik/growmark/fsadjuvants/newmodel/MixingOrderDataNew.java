/*
 * Carries one mix recipe: a local id, a separate server id, a name, a creation date string, a
 * precaution count and the list of ProductData in the mix. writeToParcel and the private Parcel
 * constructor use the same field order, ending with the list, which is written with writeList and
 * read with readArrayList using the ProductData class loader to rebuild each element.
 */
package com.ralsavik.growmark.fsadjuvants.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MixingOrderDataNew implements Parcelable

{



    public int recipeID;
    public int recipeIDOnServer;
    public String recipeName;
    public String mixCreatedDate;
    public int precautionCount;
    public ArrayList<ProductData> selectedProductArray;



    public MixingOrderDataNew()

    {


    }









    @Override

    public int describeContents() {
        return 0;
    }



    @Override

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(recipeID);
        dest.writeInt(recipeIDOnServer);
        dest.writeString(recipeName);
        dest.writeString(mixCreatedDate);
        dest.writeInt(precautionCount);
        dest.writeList(selectedProductArray);




    }



    /**
     * The suppression applies to the private constructor below, whose raw readArrayList result is
     * assigned to a typed list.
     */
    @SuppressWarnings("unchecked")




    // "De-parcel object

    private MixingOrderDataNew(Parcel in)

    {

        recipeID = in.readInt();
        recipeIDOnServer = in.readInt();
        recipeName = in.readString();
        mixCreatedDate = in.readString();
        precautionCount = in.readInt();
        // If the list was null when written, it reads back as null, not as an empty list.
        selectedProductArray = in.readArrayList(ProductData.class.getClassLoader());

    }



    public static final Parcelable.Creator<MixingOrderDataNew> CREATOR = new Parcelable.Creator<MixingOrderDataNew>() {

        public MixingOrderDataNew createFromParcel(Parcel in) {

            return new MixingOrderDataNew(in);

        }



        public MixingOrderDataNew[] newArray(int size) {

            return new MixingOrderDataNew[size];

        }

    };

}
