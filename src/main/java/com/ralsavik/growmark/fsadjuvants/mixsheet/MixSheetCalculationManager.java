/*
 * Turns a product's rate and a mix sheet's field size, spray volume and tank size into display
 * text: the rate, the amount for the whole field and the amount for one tank load.
 * setValuesInPerLoadAndPerFieldsOfProduct computes both raw amounts and picks a formatter by the
 * rate unit. The text goes into the product's perField and perTank fields, so callers read the
 * results from the product object. Unit names, converted-to units and unit constants come from the
 * application object through SharedMethod, keyed by unit tag. All methods are static and keep no
 * state.
 */
package com.ralsavik.growmark.fsadjuvants.mixsheet;

import android.content.Context;

import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.ApplicationConstants;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.utility.Utility;

public class MixSheetCalculationManager {

	/**
	 * Uses Utility's two-decimal formatter when the fractional part, after
	 * Utility.roundTo2Decimals, is above zero; otherwise the quantity is truncated to int. Either
	 * is followed by the unit and the area-or-volume basis. A quantity like 3.001, whose fraction
	 * rounds to zero, shows as "3".
	 */
	public static String getFormattedRateForProduct(Context context, ProductData productDataObj) {
		// Creating rate per product string
		String rate = null;

		// check if the value should be there after decimal
		if (Utility.roundTo2Decimals(productDataObj.rates.quantity - Math.floor(productDataObj.rates.quantity)) > 0) {
			rate = Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(productDataObj.rates.quantity) + " "
					+ getUnitForKey(context, productDataObj.rates.unit) + "/"
					+ getUnitForKey(context, productDataObj.rates.areaVolume);
		} else { // it is a normal value

			int productRate = (int) productDataObj.rates.quantity;
			rate = productRate + " " + getUnitForKey(context, productDataObj.rates.unit) + "/"
					+ getUnitForKey(context, productDataObj.rates.areaVolume);
		}
		return rate;
	}

	/**
	 * A null mix sheet leaves perField and perTank as they were. Percent rates are labelled with
	 * the spray volume unit. Pounds and dry ounces keep their own unit. Gallons, kilograms and
	 * liters turn a fraction into a smaller unit, and other units are divided by their unit
	 * constant. The rate unit is trimmed before the tags are compared.
	 */
	public static void setValuesInPerLoadAndPerFieldsOfProduct(Context context, ProductData productDataObj,
			MixSheetData mixSheetDataObj) {
		if (mixSheetDataObj == null) {
			return;
		}

		// First we get the product unit like pound, ounce, gallon etc.
		String productRateUnit = productDataObj.rates.unit.trim();

		// Getting per field and perload values
		double perFieldQuantity = getPerFieldValue(mixSheetDataObj, productDataObj);
		// The per-field amount is passed in because a tank that holds the whole field's spray uses
		// exactly that amount.
		double perTankQuantity = getPerLoadValue(mixSheetDataObj, productDataObj,perFieldQuantity);

		if (productRateUnit.equals(ApplicationConstants.Unit.percent.getTag())) {
			appendProductUnitToRateValueOfProduct(context, productDataObj, perFieldQuantity, perTankQuantity,mixSheetDataObj.sprayVolumeUnit);
		}
		else if (productRateUnit.equals(ApplicationConstants.Unit.pounds.getTag())
				|| productRateUnit.equals(ApplicationConstants.Unit.dryOunces.getTag())) {
			appendProductUnitToRateValueOfProduct(context, productDataObj, perFieldQuantity, perTankQuantity,productRateUnit);
		} else if (productRateUnit.equals(ApplicationConstants.Unit.gallons.getTag())
				|| productRateUnit.equals(ApplicationConstants.Unit.kilograms.getTag())
				|| productRateUnit.equals(ApplicationConstants.Unit.liters.getTag())) {

			convertDecimalPartOfValueToUnit(context, productDataObj, perFieldQuantity, perTankQuantity, productRateUnit,getConvertedToUnitForKey(context, productRateUnit));
		} else {
			setPerFieldAndPerLoadValueAccordingToProductUnit(context,perFieldQuantity, perTankQuantity, productDataObj);
		}

	}

	private static void convertDecimalPartOfValueToUnit(Context context, ProductData product, double perFieldValue,
			double perLoadValue, String unitToBeConvertedFrom, String unitToBeConvertedTo) {
		product.perField = getFieldValueAfterConversion(context, product, perFieldValue, unitToBeConvertedFrom,
				unitToBeConvertedTo);
		product.perTank = getFieldValueAfterConversion(context,product, perLoadValue, unitToBeConvertedFrom,unitToBeConvertedTo);
	}

	/**
	 * Splits a value into whole fromUnit and a fraction expressed in toUnit via fromUnit's
	 * constant. With a constant of 4, 2.5 gives 2 whole and round(0.5×4)=2. With the same
	 * constant, 2.9 gives round(3.6)=4, which equals the constant, so it is carried into 3 whole
	 * with no fraction. Zero yields "".
	 */
	private static String getFieldValueAfterConversion(Context context, ProductData product, double value,
			String fromUnit, String toUnit) {

		String finalResultTextForValue = "";
		if (product != null && value != 0) {
			double decimalPartValue = getDecimalPartOfValue(value);
			int unitValue = getUnitConstantForKey(context, fromUnit);
			int actualValueOfProductQuantity = (int) value;
			int valueInToUnit = getRoundedOffIntegerValue(decimalPartValue * unitValue);
			// A fraction that rounds up to a whole unit is carried into the whole part.
			if (valueInToUnit == unitValue) {
				actualValueOfProductQuantity++;
				decimalPartValue = 0;
			}
			finalResultTextForValue = getFormattedFieldTextAccordingToValues(context, decimalPartValue, actualValueOfProductQuantity,fromUnit, valueInToUnit, toUnit);
		}

		return finalResultTextForValue;
	}

	/**
	 * A fraction with a whole part gives whole, fromUnit, part and toUnit. A fraction alone gives
	 * part and toUnit. No fraction gives whole and fromUnit, which covers a carried whole unit.
	 */
	private static String getFormattedFieldTextAccordingToValues(Context context, double decimalPartValue,
			int actualValueOfProductQuantity, String unitToBeConvertedFrom, int valueInToUnit, String unitToBeConvertedTo) {
		if (decimalPartValue > 0) {
			if (actualValueOfProductQuantity > 0) {
				return actualValueOfProductQuantity + " " + getUnitForKey(context, unitToBeConvertedFrom.trim()) + " "
						+ valueInToUnit + " " + getUnitForKey(context, unitToBeConvertedTo);
			} else {
				return valueInToUnit + " " + getUnitForKey(context, unitToBeConvertedTo);
			}
		} else {
			return actualValueOfProductQuantity + " " + getUnitForKey(context, unitToBeConvertedFrom.trim());
		}
	}

	private static void setPerFieldAndPerLoadValueAccordingToProductUnit(Context context, double perFieldValue,
			double perLoadValue, ProductData product) {
		if (product != null) {
			String productRateUnit = product.rates.unit.trim();
			product.perField = getProductUnitAfterConversion(context, product, perFieldValue,getUnitConstantForKey(context, productRateUnit), productRateUnit,getConvertedToUnitForKey(context, productRateUnit));
			product.perTank = getProductUnitAfterConversion(context, product, perLoadValue,getUnitConstantForKey(context, productRateUnit), productRateUnit,getConvertedToUnitForKey(context, productRateUnit));
		}
	}

	private static String getProductUnitAfterConversion(Context context, ProductData product, double value,
			int unitValue, String productUnit, String unitToBeConvertedTo) {
		// A value below one unit constant with a decimal part is printed as it is
		// in the product unit; otherwise it is split into the converted unit and
		// the remainder in the product unit.
		if (value < unitValue) {
			double decimalPartOfTheValue = getDecimalPartOfValue(value);
			if (decimalPartOfTheValue > 0) {
				double roundedValue = Utility.roundTo2Decimals(value);
				return Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(roundedValue) + " "
						+ getUnitForKey(context, productUnit);
			}
		}

		// With a constant of 16, a value of 40 divides to 2.5 and prints 2 converted units plus
		// round(0.5×16)=8 product units. A value of 32 prints 2 converted units. A whole 10
		// divides to 0.625 and prints 10 product units, and zero prints 0 converted units.
		String result = "";
		double decimalPartOfTheValue = getDecimalPartOfValue(value / unitValue);
		int actualValueOfProductQuantity = (int) (value / unitValue);
		if (decimalPartOfTheValue > 0) {
			int roundedDecimalValue = getRoundedOffIntegerValue(decimalPartOfTheValue * unitValue);
			if (actualValueOfProductQuantity > 0) {
				result = actualValueOfProductQuantity + " " + getUnitForKey(context, unitToBeConvertedTo) + " "
						+ roundedDecimalValue + " " + getUnitForKey(context, productUnit);
			} else {
				result = roundedDecimalValue + " " + getUnitForKey(context, productUnit);
			}

		} else {
			result = actualValueOfProductQuantity + " " + getUnitForKey(context, unitToBeConvertedTo.trim());
		}
		return result;
	}

	private static int getRoundedOffIntegerValue(double decimalPartValue) {
		return Utility.getRoundedOffValueToNearestWholeNumber(decimalPartValue);
	}

	private static double getDecimalPartOfValue(double result) {
		return result - Math.floor(result);
	}

	/**
	 * Volume-based rates apply per 100 units of spray, so the field's total spray is divided by
	 * 100 first: 40×15/100 = 6, and with a rate of 2 that gives 12. Area rates multiply directly,
	 * so 40×2 = 80. A zero field size or rate gives 0.
	 */
	private static double getPerFieldValue(MixSheetData mixSheetDataObj, ProductData productDataObj) {

		double result = 0;

		// If our quantity is non zero then only perfield will be non zero.
		if (mixSheetDataObj.fieldSize != 0 && productDataObj.rates.quantity != 0) {
			if (isUnitSelectedAVolume(productDataObj.rates.areaVolume)) {
				// The rate is given per 100 volume units of spray.
				int unitVolumeValue = 100;
				double volumePerField = (mixSheetDataObj.fieldSize * mixSheetDataObj.sprayVolume) / unitVolumeValue;
				result = volumePerField * productDataObj.rates.quantity;
			} else {
				result = mixSheetDataObj.fieldSize * productDataObj.rates.quantity;
			}

		}

		return result;
	}

	/**
	 * Only the per-100-gallons and per-100-liters tags count as volume bases; any other areaVolume
	 * is treated as per area.
	 */
	private static boolean isUnitSelectedAVolume(String productRateUnit) {
		if (productRateUnit.equals(ApplicationConstants.Unit.per100Gallons.getTag())
				|| productRateUnit.equals(ApplicationConstants.Unit.per100Liters.getTag())) {
			return true;
		}
		return false;
	}

	/**
	 * When the field's total spray fits one tank, a load equals the field amount. Otherwise
	 * per-100 rates give tankSize/100×rate, and area rates give tankSize/sprayVolume×rate. For
	 * example, with field 40, spray 15 and tank 300, the total of 600 exceeds 300, giving 3×2=6 or
	 * 20×2=40. A zero spray volume, tank size or rate gives 0.
	 */
	private static double getPerLoadValue(MixSheetData mixSheetDataObj, ProductData productDataObj,
			double perFieldValue) {
		double result = 0;

		if (mixSheetDataObj == null || productDataObj == null) {
			return result;
		}

		// If our quantity is non zero then only per load will be non zero.
		if (mixSheetDataObj.sprayVolume != 0 && mixSheetDataObj.tankSize != 0 && productDataObj.rates.quantity != 0) {

			boolean isUnitSelectedAvolume = isUnitSelectedAVolume(productDataObj.rates.areaVolume);

			// If the spray volume of the whole field fits in the tank then return perfield value.
			double sprayVolumePerField = (mixSheetDataObj.fieldSize * mixSheetDataObj.sprayVolume);
			if ((sprayVolumePerField <= mixSheetDataObj.tankSize)) {
				result = perFieldValue;
			} else {
					if (isUnitSelectedAvolume) {
						int unitVolumeValue = 100;
						result = (mixSheetDataObj.tankSize / unitVolumeValue) * productDataObj.rates.quantity;
					} else {
						result = (mixSheetDataObj.tankSize / mixSheetDataObj.sprayVolume) * productDataObj.rates.quantity;

					}
				
			}
		}

		return result;
	}

	/**
	 * Each amount gets Utility's two-decimal text when it has a fraction and is otherwise
	 * truncated to int, so 12.0 prints "12". A null unit or product leaves both fields unchanged.
	 */
	private static void appendProductUnitToRateValueOfProduct(Context context, ProductData product, double perFieldValue,double perTankValue,
			String unit) {
		if (product != null && unit != null) {
			double decimalPartValueOfPerField = getDecimalPartOfValue(perFieldValue);
			double decimalPartValueOfPerTank = getDecimalPartOfValue(perTankValue);
			
			if (decimalPartValueOfPerField > 0) {
				String perFieldRate = Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(perFieldValue);
				product.perField = perFieldRate + " " + getUnitForKey(context, unit.trim());
			} else {
				int perFieldRate = (int) perFieldValue;
				product.perField = perFieldRate + " " + getUnitForKey(context, unit.trim());
			}
			
			if (decimalPartValueOfPerTank > 0) {
				String perTankRate = Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(perTankValue);
				product.perTank = perTankRate + " " + getUnitForKey(context, unit.trim());
			} else {
				int perTankRate = (int) perTankValue;
				product.perTank = perTankRate + " " + getUnitForKey(context, unit.trim());
			}
		}
	}

	private static String getUnitForKey(Context context, String key) {
		return SharedMethod.getMixtankApplicationObject(context).getUnitForKey(key);
	}
	

	private static String getConvertedToUnitForKey(Context context, String key) {
		return SharedMethod.getMixtankApplicationObject(context).getConvertedToUnitForKey(key);
	}

	private static int getUnitConstantForKey(Context context, String key) {
		return SharedMethod.getMixtankApplicationObject(context).getUnitConstantForKey(key);
	}

}
