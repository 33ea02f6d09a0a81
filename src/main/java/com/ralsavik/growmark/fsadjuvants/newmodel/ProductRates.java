/*
 * Holds a product rate: a numeric quantity, a unit string and an area or volume string. The parcel
 * order is quantity, unit, areaVolume on both write and read, and CREATOR calls the private
 * constructor that reads them in that order.
 */
package com.ralsavik.growmark.fsadjuvants.newmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductRates implements Parcelable
{
	public double quantity;
	public String unit;
    public String areaVolume;




	@Override
	public int describeContents() {
		return 0;
	}


	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeDouble(quantity);
		dest.writeString(unit);
        dest.writeString(areaVolume);
		
	}
	
	public ProductRates()
	{
	}

	/**
	 * Only reachable through CREATOR; the public constructor leaves quantity at zero and both
	 * strings null.
	 */
	private ProductRates(Parcel in)
	{
		quantity=in.readDouble();
		unit=in.readString();
        areaVolume=in.readString();

	}
	
	// "De-parcel object
	public static final Parcelable.Creator<ProductRates> CREATOR = new Parcelable.Creator<ProductRates>()
	{
		public ProductRates createFromParcel(Parcel in)
		{
			return new ProductRates(in);
		}

		public ProductRates[] newArray(int size)
		{
			return new ProductRates[size];
		}
	};
}
