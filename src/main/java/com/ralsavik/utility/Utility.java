package com.ralsavik.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers shared by the libraries and the app. Resources are looked up by name in the
 * package of the given context, so library code can reach the app's layouts, ids and drawables.
 */
public class Utility {

	public static int getIdByName(String name, Context context) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutByName(String name, Context context) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getDrawableIDByName(String name, Context context) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Rounds the chosen corners of the bitmap with the given radius in pixels; the other corners
	 * stay square. The flags are topLeft, topRight, bottomLeft, bottomRight.
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int pixels, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff424242);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(0, 0, width, height), pixels, pixels, paint);
		// Square corners are painted over the rounded shape.
		if (!topLeft) {
			canvas.drawRect(0, 0, pixels, pixels, paint);
		}
		if (!topRight) {
			canvas.drawRect(width - pixels, 0, width, pixels, paint);
		}
		if (!bottomLeft) {
			canvas.drawRect(0, height - pixels, pixels, height, paint);
		}
		if (!bottomRight) {
			canvas.drawRect(width - pixels, height - pixels, width, height, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static float getDpFromPixel(Context context, float pixel) {
		return pixel / context.getResources().getDisplayMetrics().density;
	}

	public static float getPixelFromDp(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Errors go to Log.e and stop there. Everything else is logged at verbose level.
	 */
	public static void LHTLogs(String text, boolean isError) {
		if (isError) {
			Log.e("LHT Logs Errror", text);
			return;
		}
		Log.v("LHT Logs", text);
	}

	public static String getMimeTypeForFile(File file) {
		String mimeType = null;
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
		}
		return (mimeType == null) ? "application/octet-stream" : mimeType;
	}

	/**
	 * A null date gives "".
	 */
	public static String convertDateObjectInFormat(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/**
	 * Returns null when the text is null or does not match the format.
	 */
	public static Date convertFormattedStringInDate(String date, String format) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.US).parse(date);
		} catch (ParseException e) {
			Log.e(Utility.class.getSimpleName(), "Date " + date + " does not match " + format);
			return null;
		}
	}

	/**
	 * Returns "" when the text cannot be read in the first format.
	 */
	public static String convertDateStringInFormat(String date, String currentFormat, String desiredFormat) {
		Date dateObject = convertFormattedStringInDate(date, currentFormat);
		return convertDateObjectInFormat(dateObject, desiredFormat);
	}

	/**
	 * Never null: a missing key or a JSON null gives "null".
	 */
	public static String getStringFromJSONObjectAtKey(JSONObject jsonObject, String key) {
		return String.valueOf(jsonObject.opt(key));
	}

	public static double roundToOneDecimalPlace(double value) {
		return roundHalfUp(value, 1);
	}

	public static double roundTo2Decimals(double value) {
		return roundHalfUp(value, 2);
	}

	private static double roundHalfUp(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Up to two decimals, without trailing zeros: 2.50 gives "2.5" and 3.0 gives "3".
	 */
	public static String getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(double value) {
		DecimalFormat format = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}

	public static int getRoundedOffValueToNearestWholeNumber(double value) {
		return (int) Math.round(value);
	}

	/**
	 * 3725 seconds gives "01:02:05".
	 */
	public static String convertSecondsIntoHH_MM_SS(long seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	/**
	 * One-button alert. An empty button text shows "OK"; an icon of 0 shows no icon.
	 */
	public static void showAlert(Context context, String title, String message, String buttonText, int iconResId) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		if (iconResId != 0) {
			alertDialog.setIcon(iconResId);
		}
		if (buttonText == null || buttonText.equals("")) {
			buttonText = "OK";
		}
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	public static void hideSoftKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * Focuses the edit text, puts the cursor after its text and shows the keyboard.
	 */
	public static void transferFocusToEditTextFromView(View view, EditText editText, Context context) {
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static boolean isLocationFeatureExist(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Sorts the list in place by the text of the value at key, ignoring case, and returns it.
	 */
	public static ArrayList<HashMap<String, Object>> sortArrayListOfHashMapForKey(ArrayList<HashMap<String, Object>> list, final String key, final boolean ascending) {
		Collections.sort(list, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> first, HashMap<String, Object> second) {
				int result = String.valueOf(first.get(key)).compareToIgnoreCase(String.valueOf(second.get(key)));
				return ascending ? result : -result;
			}
		});
		return list;
	}

	/**
	 * Opens a mail composer with the HTML body; recipients may be null.
	 */
	public static void sendEmail(Context context, String htmlBody, String subject, String[] recipients) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
		if (recipients != null) {
			emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
		}
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	public static void makeCall(Context context, String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}
}
