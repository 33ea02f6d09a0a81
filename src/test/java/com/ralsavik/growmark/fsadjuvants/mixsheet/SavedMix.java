package com.ralsavik.growmark.fsadjuvants.mixsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.database.WeatherDBManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductRates;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;

import java.util.ArrayList;

/** Test start for the mix sheet and spray log screens: the splash's databases and a saved mixing order. */
public final class SavedMix {
	private SavedMix() {
	}

	/** Copies the databases as the splash does and saves a mix of three products as MixingOrder does; returns its id. */
	public static int insert(Context context) throws Exception {
		Screens.resetSingletons();
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");
		WeatherDBManager.getSharedInstance(context, "weather_db").copyDataBase(context);
		MixingOrderDataNew mix = new MixingOrderDataNew();
		mix.recipeName = "North Field";
		mix.mixCreatedDate = SharedMethod.getCurrentDateTime();
		mix.selectedProductArray = new ArrayList<ProductData>();
		mix.selectedProductArray.add(product(12, "DriftLess Pro", 6));
		mix.selectedProductArray.add(product(7, "AquaPrime", 1));
		mix.selectedProductArray.add(product(30, "Leafshield", 2));
		return SqliteDataManager.getSharedInstance(context).insertMixingOrder(context, mix);
	}

	/**
	 * Saves, as EnterUseRates does, the sheet "North Field Mix Sheet" for the mix: 100 Acres at 15 Gallons/Acres,
	 * a 300-gallon tank, AquaPrime 2 Fluid Ounces/Acres, Leafshield 1.5 Percent, DriftLess Pro 8 Pints per 100 Gallons.
	 */
	public static int sheet(Context context, int mixingOrderId) throws Exception {
		MixSheetData sheet = unsavedSheet(mixingOrderId);
		sheet.mixSheetName = "North Field Mix Sheet";
		sheet.mixSheetCreatedDate = SharedMethod.getCurrentDateTime();
		int mixSheetId = (int) SqliteDataManager.getSharedInstance(context).insertMixSheet(context, sheet, false);
		ArrayList<ProductData> products = new ArrayList<ProductData>();
		products.add(rated(product(7, "AquaPrime", 1), 2, "Fluid Ounces", "Acres"));
		products.add(rated(product(30, "Leafshield", 2), 1.5, "Percent", "Per 100 Gallons"));
		products.add(rated(product(12, "DriftLess Pro", 6), 8, "Pints", "Per 100 Gallons"));
		SqliteDataManager.getSharedInstance(context).saveMixSheetProducts(context, products, mixSheetId, mixingOrderId);
		return mixSheetId;
	}

	/** The sheet's sizes before it is named and saved: 100 Acres at 15 Gallons/Acres, a 300-gallon tank. */
	static MixSheetData unsavedSheet(int mixingOrderId) {
		MixSheetData sheet = new MixSheetData();
		sheet.mixingOrderId = mixingOrderId;
		sheet.fieldSize = 100;
		sheet.fieldSizeUnit = "Acres";
		sheet.sprayVolume = 15;
		sheet.sprayVolumeUnit = "Gallons";
		sheet.tankSize = 300;
		sheet.tankSizeUnit = "Gallons";
		return sheet;
	}

	private static ProductData rated(ProductData product, double quantity, String unit, String areaVolume) {
		product.rates = new ProductRates();
		product.rates.quantity = quantity;
		product.rates.unit = unit;
		product.rates.areaVolume = areaVolume;
		return product;
	}

	private static ProductData product(int id, String name, int formulationOrder) {
		ProductData product = new ProductData();
		product.productID = id;
		product.productName = name;
		product.formulationOrder = formulationOrder;
		product.categoryName = "Adjuvants";
		return product;
	}

	/** Taps the row with the given text in a shown list popup (LHTListViewInPopup, AlertDialog items). */
	public static void choose(Dialog popup, String text) {
		ListView list = findList(popup.getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Screens.texts(row).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text + " in the popup");
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
