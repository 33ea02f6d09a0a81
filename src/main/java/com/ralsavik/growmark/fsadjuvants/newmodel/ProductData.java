/*
 * Describes one product: ids, name, formulation order, category name, a nested ProductRates, a
 * favourite flag held as an int, a SubCategory and per-tank and per-field strings. writeToParcel
 * and the private Parcel constructor keep the same order, and the two nested objects go through
 * writeParcelable, which stores their class name before their contents. On reading, readParcelable
 * loads each class with the given class loader, so both nested types must stay Parcelable.
 */
package com.ralsavik.growmark.fsadjuvants.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavik.growmark.fsadjuvants.model.SubCategory;

public class ProductData implements Parcelable {

    public int productID;
    public String productName;
    public int formulationOrder;
    public String categoryName;
    public ProductRates rates;


    public int isFavourite;
    public SubCategory subCategory;
    public String perTank;
    public String perField;

    public ProductData() {

    }



    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(productID);
        dest.writeString(productName);
        dest.writeInt(formulationOrder);
        dest.writeString(categoryName);
        // The caller's flags are passed on to the nested object, and a null rates value is written
        // as a null marker that reads back as null.
        dest.writeParcelable(rates,flags);



        dest.writeInt(isFavourite);
        dest.writeParcelable(subCategory,flags);
        dest.writeString(perTank);
        dest.writeString(perField);
    }

    // "De-parcel object
    public static final Creator<ProductData> CREATOR =
            new Creator<ProductData>() {

                public ProductData[] newArray(int size) {
                    return new ProductData[size];
                }

                public ProductData createFromParcel(Parcel source) {
                    return new ProductData(source);
                }
            };

    private ProductData(Parcel in) {


        productID=in.readInt();
        productName=in.readString();
        formulationOrder=in.readInt();
        categoryName=in.readString();
        // The class loader is needed because readParcelable locates the nested type by the class
        // name stored in the parcel.
        rates=in.readParcelable(ProductRates.class.getClassLoader());




        isFavourite=in.readInt();
        // Reads back the same slot that writeParcelable(subCategory, flags) filled, so it must
        // stay after isFavourite and before perTank.
        subCategory=in.readParcelable(SubCategory.class.getClassLoader());

        perTank = in.readString();
        perField = in.readString();




    }
}
