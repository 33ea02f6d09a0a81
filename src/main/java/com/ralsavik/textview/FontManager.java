package com.ralsavik.textview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from font files in the assets folder, each file once per process.
 */
public class FontManager {

	private static FontManager sharedInstance;
	private AssetManager assetManager;
	private HashMap<String, Typeface> typefaces;

	private FontManager() {
		typefaces = new HashMap<String, Typeface>();
	}

	public static FontManager getInstance(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new FontManager();
		}
		// Typefaces not yet cached are read through the latest caller's assets.
		sharedInstance.assetManager = context.getAssets();
		return sharedInstance;
	}

	/**
	 * @param assetFile file name in assets, e.g. "helveticaltstdlight.ttf"
	 */
	public Typeface getTypeface(String assetFile) {
		Typeface typeface = typefaces.get(assetFile);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(assetManager, assetFile);
			typefaces.put(assetFile, typeface);
		}
		return typeface;
	}
}
