package com.ralsavik.growmark.fsadjuvants.mixsheet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductRates;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** The mix sheet arithmetic with the app's unit arrays, one worked example per branch. */
@RunWith(RobolectricTestRunner.class)
public class MixSheetCalculationManagerTest {
	// The app calls it from its screens: SharedMethod.getMixtankApplicationObject needs an Activity.
	private final Context context = Robolectric.buildActivity(Activity.class).get();

	/** 10 Hectares at 200 Liters/Hectares, a 1,000-liter tank (a whole field needs 2 tanks). */
	@Test
	public void amountsPerFieldAndPerTankByUnit() {
		MixSheetData sheet = new MixSheetData();
		sheet.fieldSize = 10;
		sheet.fieldSizeUnit = "Hectares";
		sheet.sprayVolume = 200;
		sheet.sprayVolumeUnit = "Liters";
		sheet.tankSize = 1000;
		sheet.tankSizeUnit = "Liters";
		// a whole and a remainder: 12.5 kg per field, 6.25 kg per tank
		assertEquals(Arrays.asList("1.25 kg/ha", "12 kg 500 g", "6 kg 250 g"), amounts(sheet, 1.25, "Kilograms", "Hectares"));
		// per 100 liters: 2000 L per field makes 20 hundreds, 1000 L per tank 10
		assertEquals(Arrays.asList("150 ml/100 L", "3 L", "1 L 500 ml"), amounts(sheet, 150, "Milliliters", "Per 100 Liters"));
		// Percent is in the spray volume unit
		assertEquals(Arrays.asList("0.5 %/100 L", "10 L", "5 L"), amounts(sheet, 0.5, "Percent", "Per 100 Liters"));
		// pounds stay decimal
		assertEquals(Arrays.asList("0.75 lb/ha", "7.5 lb", "3.75 lb"), amounts(sheet, 0.75, "Pounds", "Hectares"));
		// less than one larger unit, with a fraction: kept in the small unit
		assertEquals(Arrays.asList("0.05 qt/ha", "0.5 qt", "0.25 qt"), amounts(sheet, 0.05, "Quarts", "Hectares"));
		// the whole field fits in the tank: per tank is per field
		sheet.tankSize = 5000;
		assertEquals(Arrays.asList("0.3 gal/ha", "3 gal", "3 gal"), amounts(sheet, 0.3, "Gallons", "Hectares"));
	}

	private List<String> amounts(MixSheetData sheet, double quantity, String unit, String areaVolume) {
		ProductData product = new ProductData();
		product.rates = new ProductRates();
		product.rates.quantity = quantity;
		product.rates.unit = unit;
		product.rates.areaVolume = areaVolume;
		MixSheetCalculationManager.setValuesInPerLoadAndPerFieldsOfProduct(context, product, sheet);
		return Arrays.asList(MixSheetCalculationManager.getFormattedRateForProduct(context, product), product.perField, product.perTank);
	}
}
