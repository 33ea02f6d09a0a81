package com.ralsavik.growmark.fsadjuvants.mixsheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.utility.Utility;

/**
 * This class is used to prepare and calculate data to handle tank.
 * 
 */
public class Calculator extends Activity implements RadioGroup.OnCheckedChangeListener
{
	/** Alpha value used for disabled (dimmed) views. */
	private static final int DEFAULT_TRANSPARENCY = 102;

	/** Alpha value used for enabled (fully opaque) views. */
	private static final int FULL_OPACITY = 255;

	/**
	 * Sets up the field size, spray volume and tank size inputs. Each later field is dimmed until
	 * the one before it has a non-zero value.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculate_mix_sheet_screen);

		setTypeFaceOfViews();
		setCheckChangedListener();

		addTextChangeListener();
		setOnClickListeners();
		setOnFocusChangeListeners();
		setOnEditorActionListener();

		// Both later groups start dimmed; the text watchers raise them to full opacity as values
		// are entered.
		setSprayVolumeGroupVisisbility(DEFAULT_TRANSPARENCY);
		setTankSizeFieldVisibility(DEFAULT_TRANSPARENCY);
		
		// Runs after all listeners are set and resets sizes to 0 with Acres and Gallons as units.
		// From here on the intent always carries a MixSheetData extra. On recreation,
		// onRestoreInstanceState runs after onCreate, so the saved sheet overwrites this reset.
		setMixSheetInitialValuesInIntent();
	}

	/**
	 * Sets checked change listener to 'Area' and 'Volume' radio group.
	 */
	private void setCheckChangedListener()
	{
		RadioGroup areaRadioGroup = (RadioGroup) findViewById(R.id.area_radiogroup);
		areaRadioGroup.setOnCheckedChangeListener(this);

		RadioGroup volumeRadioGroup = (RadioGroup) findViewById(R.id.volume_radiogroup);
		volumeRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * This method is called on 'Enter Product Rates' button click. Saves the
	 * area, volume and size which are entered by the user
	 * 
	 * @param view
	 *            The view which is being clicked
	 */
	public void onEnterProductRatesButtonClick(View view)
	{
		Intent intent = new Intent(this, EnterUseRates.class);
		// Both ids are forwarded unchanged, with 0 when absent.
		intent.putExtra("sprayLogID", getIntent().getIntExtra("sprayLogID", 0));
		intent.putExtra("mixingOrderID", getIntent().getIntExtra("mixingOrderID", 0));
		
		MixSheetData sheetDataObj = roundValuesAndGetMixSheetData();
		intent.putExtra(MixSheetData.class.getSimpleName(), sheetDataObj);
		
		startActivity(intent);
		// Finishing removes this screen from the back stack; the entered values travel only in the
		// new intent.
		finish();
	}
	
	/**
	 * Rounds the field size, spray volume and tank size value to 2
	 * decimal places and sets the values to the intent
	 */
	private MixSheetData roundValuesAndGetMixSheetData()
	{
		MixSheetData sheetData = getMixSheetDataFromIntent();
		
		// Returns null when the intent carries no sheet data, and that null is forwarded as the
		// extra.
		if (sheetData == null)
		{
			sheetData = null;
		}
		else
		{			
			// Rounding is written back to this intent as well as returned, so this screen holds
			// the rounded values too.
			sheetData.fieldSize = Utility.roundTo2Decimals(sheetData.fieldSize);
			sheetData.sprayVolume = Utility.roundTo2Decimals(sheetData.sprayVolume);
			sheetData.tankSize = Utility.roundTo2Decimals(sheetData.tankSize);
			
			setDataToIntent(sheetData);
		}
		
		return sheetData;
	}

	/**
	 * This method is called on parent layout 'onClick' event. Hides the
	 * keyboard when end user clicks on any where in the screen
	 * 
	 * @param view
	 *            The view which is being clicked
	 */
	public void onParentLayoutClick(View view)
	{
		// Hides the keyboard
		Utility.hideSoftKeyboard(this, view.getApplicationWindowToken());
		// A tap outside the fields may not move focus, so units are re-appended here as well as in
		// the focus listeners.
		setUnitToEditText();
	}
	
	/**
	 * Gets the MixSheetData object which contains sheet related information.
	 */
	private MixSheetData getMixSheetDataFromIntent()
	{
		return getIntent().getParcelableExtra(MixSheetData.class.getSimpleName());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saves the raw extra, which can be null, rather than the defaulted object from
		// getDataFromIntent.
		outState.putParcelable(MixSheetData.class.getSimpleName(), getMixSheetDataFromIntent());
		outState.putInt("mixingOrderID", getMixingOrderIdFromIntent());

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null)
		{
			MixSheetData sheetData = savedInstanceState.getParcelable(MixSheetData.class
					.getSimpleName());
			setDataToIntent(sheetData);
			// Falls back to 0 when no id was saved; getDataFromIntent then treats 0 as unset.
			setMixingOrderIdToIntent(savedInstanceState.getInt("mixingOrderID"));
		}
	}

	/**
	 * Sets the enable/disable state to 'Spray Volume' and 'Area' group.
	 * 
	 * @param status
	 *            Enabled or disabled state of the field
	 */
	private void setVolumeFieldEnabled(boolean status)
	{
		EditText sprayVolumeEditText = (EditText) findViewById(R.id.spray_volume_edit_text);
		sprayVolumeEditText.setEnabled(status);
		setHintTextColor(sprayVolumeEditText, status);

		RadioButton gallonsButton = (RadioButton) findViewById(R.id.gallons_button);
		gallonsButton.setEnabled(status);

		RadioButton litersButton = (RadioButton) findViewById(R.id.liters_button);
		litersButton.setEnabled(status);

		setAreaArrowImageBackground(status);
		
		MixSheetData sheetData = getDataFromIntent();

		// Enabling cascades to tank size only once a spray volume exists; otherwise tank size
		// stays dimmed until a non-zero volume is typed. Disabling follows the same chain, so
		// clearing field size can disable tank size and then the product rates button.
		if (sheetData.sprayVolume > 0)
		{
			setTankSizeFieldEnabled(status);
		}

		if (status)
			setSprayVolumeGroupVisisbility(FULL_OPACITY);
		else
			setSprayVolumeGroupVisisbility(DEFAULT_TRANSPARENCY);
	}

	/**
	 * Sets the enable/disable state to 'Tank Size' field.
	 * 
	 * @param status
	 *            Enabled or disabled state of the field
	 */
	private void setTankSizeFieldEnabled(boolean status)
	{
		EditText tankSizeTxt = (EditText) findViewById(R.id.tank_size_edit_text);
		tankSizeTxt.setEnabled(status);
		setHintTextColor(tankSizeTxt, status);

		setVolumeArrowImageBackground(status);
		
		MixSheetData sheetData = getDataFromIntent();

		// Same cascade one level down: the product rates button follows this state only when a
		// tank size has been entered.
		if (sheetData.tankSize > 0)
		{
			setEnterProductRatesViewEnabled(status);
		}

		if (status)
			setTankSizeFieldVisibility(FULL_OPACITY);
		else
			setTankSizeFieldVisibility(DEFAULT_TRANSPARENCY);
	}

	/**
	 * Sets hint color.
	 * 
	 * @param view
	 *            View whose hint will be changed
	 * 
	 * @param isEnabled
	 *            Tells whether the view is enabled or not
	 */
	private void setHintTextColor(EditText view, boolean isEnabled)
	{
		if (isEnabled)
			view.setHintTextColor(getResources().getColor(
					R.color.tap_to_enter_size_hint_text_color));
		else
			view.setHintTextColor(getResources().getColor(R.color.hint_text_disabled_color));
	}

	/**
	 * Sets transparency of Spray volume group.
	 * 
	 * @param alpha
	 *            Tells about transparency value
	 */
	private void setSprayVolumeGroupVisisbility(int alpha)
	{
		EditText editText;
		editText = (EditText) findViewById(R.id.spray_volume_edit_text);
		editText.getBackground().setAlpha(alpha);

		RadioButton button;
		button = (RadioButton) findViewById(R.id.gallons_button);
		button.getBackground().setAlpha(alpha);

		button = (RadioButton) findViewById(R.id.liters_button);
		button.getBackground().setAlpha(alpha);

		TextView textView = (TextView) findViewById(R.id.enter_spray_volume_lbl);

		// Any alpha below fully opaque also dims the label text, not just the backgrounds.
		if (alpha < FULL_OPACITY)
			textView.setTextColor(getResources().getColor(R.color.gallon_overlay));
		else
			textView.setTextColor(getResources().getColor(R.color.white));

		ImageView imgView = (ImageView) findViewById(R.id.area_field_arrow);
		// The area arrow dims together with the spray volume group it points to.
		imgView.getBackground().setAlpha(alpha);
	}

	/**
	 * Sets transparency of the tank size field, the arrow which appears on
	 * its left side and its label.
	 * 
	 * @param alpha
	 *            Tells about transparency value
	 */
	private void setTankSizeFieldVisibility(int alpha)
	{
		EditText editText;
		editText = (EditText) findViewById(R.id.tank_size_edit_text);
		editText.getBackground().setAlpha(alpha);

		ImageView imgView = (ImageView) findViewById(R.id.volume_field_arrow);
		imgView.getBackground().setAlpha(alpha);

		TextView textView = (TextView) findViewById(R.id.enter_tank_size_lbl);

		if (alpha < FULL_OPACITY)
			textView.setTextColor(getResources().getColor(R.color.gallon_overlay));
		else
			textView.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Sets the enabled state of 'Enter Product Rates' view.
	 * 
	 * @param status
	 *            Enabled or disabled state of the view
	 */
	private void setEnterProductRatesViewEnabled(boolean status)
	{
		TextView enterProductRatesTxt = (TextView) findViewById(R.id.enter_product_rate_button);
		enterProductRatesTxt.setEnabled(status);
	}

	/**
	 * Sets click listeners which remove the unit from the value shown in the
	 * field size, spray volume and tank size fields.
	 */
	private void setOnClickListeners()
	{
		EditText fieldSizeTxt = (EditText) findViewById(R.id.field_size_edit_text);
		fieldSizeTxt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				EditText editTextView = (EditText) view;
				
				MixSheetData sheetData = getDataFromIntent();
				
				setValueWithoutUnit(editTextView, sheetData.fieldSize);
			}
		});

		EditText sprayVolumeTxt = (EditText) findViewById(R.id.spray_volume_edit_text);
		sprayVolumeTxt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				EditText editTextView = (EditText) view;
				
				MixSheetData sheetData = getDataFromIntent();
				
				setValueWithoutUnit(editTextView, sheetData.sprayVolume);
			}
		});

		EditText tankSizeTxt = (EditText) findViewById(R.id.tank_size_edit_text);
		tankSizeTxt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				EditText editTextView = (EditText) view;
				
				MixSheetData sheetData = getDataFromIntent();
				
				setValueWithoutUnit(editTextView, sheetData.tankSize);
			}
		});
	}

	/**
	 * Sets the value to the field size, spray volume and tank size without
	 * setting the unit and removes the unit if present.
	 */
	private void setValueWithoutUnit(EditText editText, double value)
	{
		if (value > 0)
		{
			String fieldSizeStr = editText.getText().toString().trim();
			// Only text that has a unit appended, such as "5 Acres", contains a space. Plain
			// numbers the user is typing are left alone so the cursor and input are not reset.
			if (fieldSizeStr.contains(" "))
			{
				double doubleVal = SharedMethod.getDecimalPartOfValue(value);
				if (doubleVal > 0)
				{
					// setText triggers afterTextChanged, which re-parses this bare number and
					// stores it again.
					editText.setText(String.valueOf(value));
				}
				else
				{
					// String.valueOf(5.0) would give "5.0", so a whole value is shown as "5".
					editText.setText("" + (int) value);
				}
			}
		}
	}

	/**
	 * Sets the focus change listeners to the field size, spray volume and tank
	 * size fields.
	 */
	private void setOnFocusChangeListeners()
	{
		EditText fieldSizeTxt = (EditText) findViewById(R.id.field_size_edit_text);
		fieldSizeTxt.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				// Focus shows the bare number for editing and losing focus appends units again.
				if (hasFocus)
				{
					EditText editTextView = (EditText) view;
					
					MixSheetData sheetData = getDataFromIntent();
					
					setValueWithoutUnit(editTextView, sheetData.fieldSize);
				}
				else
					setUnitToEditText();
			}
		});

		EditText sprayVolumeTxt = (EditText) findViewById(R.id.spray_volume_edit_text);
		sprayVolumeTxt.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (hasFocus)
				{
					EditText editTextView = (EditText) view;
					
					MixSheetData sheetData = getDataFromIntent();
					
					setValueWithoutUnit(editTextView, sheetData.sprayVolume);
				}
				else
					setUnitToEditText();
			}
		});

		EditText tankSizeTxt = (EditText) findViewById(R.id.tank_size_edit_text);
		tankSizeTxt.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (hasFocus)
				{
					EditText editTextView = (EditText) view;
					
					MixSheetData sheetData = getDataFromIntent();
					
					setValueWithoutUnit(editTextView, sheetData.tankSize);
				}
				else
					setUnitToEditText();
			}
		});
	}

	/**
	 * Sets the editor action listeners which consume the soft keyboard's
	 * action while the related value is still zero. For the tank size field a
	 * non-zero value gets its unit appended.
	 */
	private void setOnEditorActionListener()
	{
		EditText fieldSizeTxt = (EditText) findViewById(R.id.field_size_edit_text);
		fieldSizeTxt.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning true consumes the keyboard action, so the action key does nothing
				// while the value is still 0.
				boolean flag = false;
				
				MixSheetData sheetData = getDataFromIntent();
				
				if (sheetData.fieldSize == 0)
				{
					flag = true;
				}

				return flag;
			}
		});

		EditText sprayVolumeTxt = (EditText) findViewById(R.id.spray_volume_edit_text);
		sprayVolumeTxt.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean flag = false;
				
				MixSheetData sheetData = getDataFromIntent();
				
				if (sheetData.sprayVolume == 0)
				{
					flag = true;
				}

				return flag;
			}
		});

		EditText tankSizeTxt = (EditText) findViewById(R.id.tank_size_edit_text);
		tankSizeTxt.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean flag = false;
				
				MixSheetData sheetData = getDataFromIntent();
				
				if (sheetData.tankSize == 0)
				{
					flag = true;
				}
				else
				{
					// A non-zero tank size gets units appended and false lets the default keyboard
					// action proceed.
					setUnitToEditText();
				}

				return flag;
			}
		});
	}

	/**
	 * This method sets the area arrow image background
	 * 
	 * @param isAreaFieldFilled
	 *            Tells whether area field is filled with some value
	 */
	private void setAreaArrowImageBackground(boolean isAreaFieldFilled)
	{
		// Shows the tick-mark arrow when the volume group is enabled and the plain arrow
		// otherwise.
		if (isAreaFieldFilled)
		{
			ImageView imgView = (ImageView) findViewById(R.id.area_field_arrow);
			imgView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mix_sheet_tick_mark_with_arrow_small));
		}
		else
		{
			ImageView imgView = (ImageView) findViewById(R.id.area_field_arrow);
			imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mix_sheet_arrow));
		}
	}

	/**
	 * This method sets the spray volume arrow image background
	 * 
	 * @param isVolumeFieldFilled
	 *            Tells whether volume field is filled with some value
	 */
	private void setVolumeArrowImageBackground(boolean isVolumeFieldFilled)
	{
		if (isVolumeFieldFilled)
		{
			ImageView imgView = (ImageView) findViewById(R.id.volume_field_arrow);
			imgView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mix_sheet_tick_mark_with_arrow_small));
		}
		else
		{
			ImageView imgView = (ImageView) findViewById(R.id.volume_field_arrow);
			imgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mix_sheet_arrow));
		}
	}
	
	/**
	 * This method gets the data which is added into intent as extra
	 */
	private MixSheetData getDataFromIntent()
	{
		// The activity's own intent is the single store for sheet state. Every change goes through
		// prepareDataAndSetIntent or setDataToIntent and is written back as the extra, so readers
		// always call this method again instead of holding an object.
		MixSheetData sheetData = getIntent().getParcelableExtra(MixSheetData.class.getSimpleName());

		// Never returns null. A missing extra yields a fresh object with zero sizes, but that
		// object is not stored until a caller writes it back.
		if (sheetData == null)
		{
			sheetData = new MixSheetData();
			sheetData.mixingOrderId = getMixingOrderIdFromIntent();
		}
		else if (sheetData.mixingOrderId == 0)
		{
			sheetData.mixingOrderId = getMixingOrderIdFromIntent();
			
			setDataToIntent(sheetData);
		}

		return sheetData;
	}
	
	/**
	 * Sets the mixing order id into intent as an extra
	 */
	private void setMixingOrderIdToIntent(int mixingOrderId)
	{
		getIntent().putExtra("mixingOrderID", mixingOrderId);
	}
	
	/**
	 * This method sets MixSheetData object into intent as extra
	 */
	private void setDataToIntent(MixSheetData sheetData)
	{
		getIntent().putExtra(MixSheetData.class.getSimpleName(), sheetData);
	}
	
	/**
	 * This method gets the mixing order id from intent
	 */
	private int getMixingOrderIdFromIntent()
	{
		return getIntent().getIntExtra("mixingOrderID", 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Hides the keyboard on any unit change, then re-stores the value with the new unit.
		Utility.hideSoftKeyboard(this, group.getWindowToken());

		MixSheetData sheetData = getDataFromIntent();

		if (group.getId() == R.id.area_radiogroup)
		{
			UnitType unitType = getUnit(group, checkedId, true);
			// Keeps the current value and stores it with the newly checked unit. The displayed
			// text is then rebuilt with that unit.
			prepareDataAndSetIntent(sheetData.fieldSize, getUnitAsString(unitType),
					FieldType.area);

			setUnitToEditText();
		}
		else if (group.getId() == R.id.volume_radiogroup)
		{
			UnitType unitType = getUnit(group, checkedId, false);
			prepareDataAndSetIntent(sheetData.sprayVolume, getUnitAsString(unitType),
					FieldType.volume);
			prepareDataAndSetIntent(sheetData.tankSize, getUnitAsString(unitType), FieldType.size);

			setUnitToEditText();
		}
	}
		
	/**
	 * This method fills the values of MixSheetData object and sets into intent
	 */
	private void prepareDataAndSetIntent(double value, String unit, FieldType fieldType)
	{
		MixSheetData sheetData = getDataFromIntent();

		// FieldType.size maps to the tank size fields.
		if (fieldType.equals(FieldType.area))
		{
			sheetData.fieldSize = value;
			sheetData.fieldSizeUnit = unit;
		}
		else if (fieldType.equals(FieldType.volume))
		{
			sheetData.sprayVolume = value;
			sheetData.sprayVolumeUnit = unit;
		}
		else if (fieldType.equals(FieldType.size))
		{
			sheetData.tankSize = value;
			sheetData.tankSizeUnit = unit;
		}
		
		setDataToIntent(sheetData);
	}

	
	
	/**
	 * This data sets initial values for MixSheetData object and sets into intent
	 */
	private void setMixSheetInitialValuesInIntent()
	{
		MixSheetData sheetData = getDataFromIntent();
		
		sheetData.fieldSize = 0;
		sheetData.fieldSizeUnit = getUnitAsString(UnitType.acres);
		sheetData.sprayVolume = 0;
		sheetData.sprayVolumeUnit = getUnitAsString(UnitType.gallons);
		sheetData.tankSize = 0;
		sheetData.tankSizeUnit = getUnitAsString(UnitType.gallons);
		
		setDataToIntent(sheetData);
	}

	/**
	 * This method appends the unit with the value in EditText
	 */
	private void setUnitToEditText()
	{
		MixSheetData sheetData = getDataFromIntent();			
		
		if (sheetData != null)
		{
			EditText fieldSizeTxt = (EditText) findViewById(R.id.field_size_edit_text);

			if (sheetData.fieldSize > 0)
			{
				double doubleVal = SharedMethod.getDecimalPartOfValue(sheetData.fieldSize);
				if (doubleVal > 0)
				{
					// The display is rounded, for example 5.256 shows as "5.26 Acres", while the
					// stored value keeps full precision until roundValuesAndGetMixSheetData.
					String text = String.format("%.2f", sheetData.fieldSize) + " " + sheetData.fieldSizeUnit;
					fieldSizeTxt.setText(text);
				}
				else
				{
					// A whole value is cast to int so 5.0 shows as "5 Acres" rather than "5.0
					// Acres".
					fieldSizeTxt.setText(((int) sheetData.fieldSize) + " " + sheetData.fieldSizeUnit);
				}
			}
			else
			{
				setHintTextToEditText(sheetData.fieldSizeUnit,
						FieldType.area);
			}

			fieldSizeTxt = (EditText) findViewById(R.id.spray_volume_edit_text);

			if (sheetData.sprayVolume > 0)
			{
				double doubleVal = SharedMethod.getDecimalPartOfValue(sheetData.sprayVolume);
				if (doubleVal > 0)
				{
					// Spray volume is shown per area unit, for example "20 Gallons/Acres".
					String text = String.format("%.2f", sheetData.sprayVolume) + " "
							+ sheetData.sprayVolumeUnit + "/" + sheetData.fieldSizeUnit;
					fieldSizeTxt.setText(text);
				}
				else
				{
					fieldSizeTxt.setText(((int) sheetData.sprayVolume) + " "
							+ sheetData.sprayVolumeUnit + "/" + sheetData.fieldSizeUnit);
				}

			}
			else
			{
				setHintTextToEditText(sheetData.sprayVolumeUnit + "/" + sheetData.fieldSizeUnit, FieldType.volume);
			}

			fieldSizeTxt = (EditText) findViewById(R.id.tank_size_edit_text);

			if (sheetData.tankSize > 0)
			{
				double doubleVal = SharedMethod.getDecimalPartOfValue(sheetData.tankSize);
				if (doubleVal > 0)
				{
					// Tank size is labelled with the spray volume unit, not tankSizeUnit.
					String text = String.format("%.2f", sheetData.tankSize) + " "
							+ sheetData.sprayVolumeUnit;
					fieldSizeTxt.setText(text);
				}
				else
				{
					fieldSizeTxt.setText(((int) sheetData.tankSize) + " "
							+ sheetData.sprayVolumeUnit);
				}
			}
			else
			{
				setHintTextToEditText(sheetData.sprayVolumeUnit, FieldType.size);
			}
		}
	}

	/**
	 * This method sets hint to the EditText fields
	 * 
	 * @param unit
	 *            Name of the unit field
	 */
	@SuppressLint("DefaultLocale")
	private void setHintTextToEditText(String unit, FieldType fieldType)
	{
		EditText fieldSizeTxt;
		
		if (fieldType.equals(FieldType.area))
		{
			fieldSizeTxt = (EditText) findViewById(R.id.field_size_edit_text);
			// The unit is lower-cased in the hint, for example "Gallons/Acres" becomes
			// "gallons/acres".
			fieldSizeTxt.setHint("Tap to enter field size" + "/" + unit.toLowerCase());
		}
		else if (fieldType.equals(FieldType.volume))
		{
			fieldSizeTxt = (EditText) findViewById(R.id.spray_volume_edit_text);
			fieldSizeTxt.setHint("Tap to enter spray volume" + "/" + unit.toLowerCase());
		}
		else
		{
			fieldSizeTxt = (EditText) findViewById(R.id.tank_size_edit_text);
			fieldSizeTxt.setHint("Tap to enter tank size" + "/" + unit.toLowerCase());
		}
	}

	/**
	 * This method returns the unit of the UnitType object as a String
	 * 
	 * @param unitType
	 *            Instance of the UnitType enum
	 */
	private String getUnitAsString(UnitType unitType)
	{
		// An empty unit is stored when no radio button is checked.
		if (unitType == null)
			return "";
		else
			return unitType.getTag();
	}

	/**
	 * Returns the unit type which belongs to the selected radio button.
	 * 
	 * @param radioGroup
	 *            The radio group instance.
	 * @param buttonId
	 *            The radio control selected.
	 * @param isMemberOfAreaGroup
	 *            Tells whether radio group belonging to the area group or
	 *            volume group.
	 */
	private UnitType getUnit(RadioGroup radioGroup, int buttonId, boolean isMemberOfAreaGroup)
	{
		UnitType unitType = null;

		// -1 is what RadioGroup reports when no button is checked. Any unmatched id also yields
		// null, which getUnitAsString turns into "".
		if (buttonId != -1)
		{
			if (isMemberOfAreaGroup)
			{
				if (buttonId == R.id.acres_button)
				{
					unitType = UnitType.acres;
				}
				else if (buttonId == R.id.thousnad_square_feet_button)
				{
					unitType = UnitType.squareFeet;
				}
				else if (buttonId == R.id.thousnad_square_meter_button)
				{
					unitType = UnitType.squareMeter;
				}
				else if (buttonId == R.id.hectares_button)
				{
					unitType = UnitType.hectares;
				}
			}
			else
			{
				if (buttonId == R.id.gallons_button)
				{
					unitType = UnitType.gallons;
				}
				else if (buttonId == R.id.liters_button)
				{
					unitType = UnitType.liters;
				}
			}
		}

		return unitType;
	}

	/**
	 * Adds text change listener to field size, spray volume and tank size
	 * fields.
	 */
	private void addTextChangeListener()
	{
		EditText editText = (EditText) findViewById(R.id.field_size_edit_text);
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				RadioGroup areaRadioGroup = (RadioGroup) findViewById(R.id.area_radiogroup);
				UnitType unitType = getUnit(areaRadioGroup,
						areaRadioGroup.getCheckedRadioButtonId(), true);

				double fieldSize = 0;
				// Empty text stores 0 and disables the spray volume group, which cascades to tank
				// size and the product rates button.
				if (s.toString().trim().equals(""))
				{
					
					prepareDataAndSetIntent(fieldSize, getUnitAsString(unitType), FieldType.area);
					
					setVolumeFieldEnabled(false);
				}
				else
				{
					// Text set by setUnitToEditText, such as "5 Acres", also lands here.
					// parseDouble throws on it and the empty catch keeps the stored value
					// unchanged, which is what lets units sit in the field.
					try
					{
						fieldSize = Double.parseDouble(s.toString());
						
						prepareDataAndSetIntent(fieldSize, getUnitAsString(unitType), FieldType.area);

						// A parsed 0 is stored but leaves the spray volume group in its current
						// state. Only empty text disables it.
						if (fieldSize != 0)							
							setVolumeFieldEnabled(true);	
					}
					catch (NumberFormatException ex)
					{

					}
				}
			}

		});

		editText = (EditText) findViewById(R.id.spray_volume_edit_text);
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				RadioGroup volumeRadioGroup = (RadioGroup) findViewById(R.id.volume_radiogroup);
				UnitType unitType = getUnit(volumeRadioGroup,
						volumeRadioGroup.getCheckedRadioButtonId(), false);

				double sprayVolume = 0;
				if (s.toString().trim().equals(""))
				{
					prepareDataAndSetIntent(sprayVolume, getUnitAsString(unitType), FieldType.volume);					
					// Empty spray volume disables tank size, which in turn disables the product
					// rates button when a tank size exists.
					setTankSizeFieldEnabled(false);
				}
				else
				{
					try
					{
						sprayVolume = Double.parseDouble(s.toString());		
						prepareDataAndSetIntent(sprayVolume, getUnitAsString(unitType), FieldType.volume);
						
						if (sprayVolume != 0)							
							setTankSizeFieldEnabled(true);						
					}
					catch (NumberFormatException ex)
					{
						
					}
				}
			}
		});

		editText = (EditText) findViewById(R.id.tank_size_edit_text);
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Tank size has no unit group of its own and takes its unit from the volume radio
				// group, the same unit used to display it.
				RadioGroup volumeRadioGroup = (RadioGroup) findViewById(R.id.volume_radiogroup);
				UnitType unitType = getUnit(volumeRadioGroup,
						volumeRadioGroup.getCheckedRadioButtonId(), false);

				double tankSize = 0;
				if (s.toString().trim().equals(""))
				{					
					prepareDataAndSetIntent(tankSize, getUnitAsString(unitType), FieldType.size);
					// Empty tank size disables only the product rates button.
					setEnterProductRatesViewEnabled(false);
				}
				else
				{
					try
					{
						tankSize = Double.parseDouble(s.toString());
						
						prepareDataAndSetIntent(tankSize, getUnitAsString(unitType), FieldType.size);
						
						if (tankSize != 0)
							setEnterProductRatesViewEnabled(true);
						
					}
					catch (NumberFormatException ex)
					{

					}
				}
			}
		});
	}

	/**
	 * Sets the TypeFace attributes to all the contents.
	 */
	private void setTypeFaceOfViews()
	{
		EditText editText = (EditText) findViewById(R.id.field_size_edit_text);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		editText = (EditText) findViewById(R.id.spray_volume_edit_text);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		editText = (EditText) findViewById(R.id.tank_size_edit_text);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		Button button = (Button) findViewById(R.id.acres_button);
		button.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		button = (Button) findViewById(R.id.thousnad_square_feet_button);
		button.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		button = (Button) findViewById(R.id.hectares_button);
		button.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		button = (Button) findViewById(R.id.thousnad_square_meter_button);
		button.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		button = (Button) findViewById(R.id.gallons_button);
		button.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		button = (Button) findViewById(R.id.liters_button);
		button.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
	}

	enum UnitType
	{
		/**
		 * Tags are the exact unit strings stored in MixSheetData, shown in the fields and passed
		 * on to EnterUseRates.
		 */
		squareFeet("1,000 ft\u00b2"), hectares("Hectares"), acres("Acres"), squareMeter("m\u00b2"), gallons(
				"Gallons"), liters("Liters");

		private String tag;

		private UnitType(String tag)
		{
			this.tag = tag;
		}

		public String getTag()
		{
			return this.tag;
		}
	}

	enum FieldType
	{
		area, volume, size
	}
}
