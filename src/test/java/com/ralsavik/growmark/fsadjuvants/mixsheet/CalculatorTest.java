/*
 * Drives the field-size screen with Robolectric against a freshly saved mixing order. It checks
 * that each input group unlocks only after the one before it is filled, and that values are shown
 * and passed on rounded. It also checks that Enter Product Rates starts the rates screen with a
 * MixSheetData and closes this one.
 */
package com.ralsavik.growmark.fsadjuvants.mixsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	private Context context;
	private int mixingOrderId;

	@Before
	public void setUp() throws Exception {
		// SavedMix.insert resets singletons, copies the bundled databases and saves a
		// three-product mix, so each test starts from the same data; the returned id is the order
		// the screen opens for.
		context = RuntimeEnvironment.getApplication();
		mixingOrderId = SavedMix.insert(context);
	}

	/** Job 1: each group opens once the one before is set; Enter Product Rates hands the rounded values on. */
	@Test
	public void enablesGroupsInOrderAndGoesOnWithRoundedValues() {
		Intent start = new Intent(context, Calculator.class).putExtra("mixingOrderID", mixingOrderId);
		Calculator calculator = Robolectric.buildActivity(Calculator.class, start).setup().get();
		EditText field = calculator.findViewById(R.id.field_size_edit_text);
		EditText spray = calculator.findViewById(R.id.spray_volume_edit_text);
		EditText tank = calculator.findViewById(R.id.tank_size_edit_text);
		assertFalse(spray.isEnabled());
		assertFalse(tank.isEnabled());
		assertFalse(calculator.findViewById(R.id.enter_product_rate_button).isEnabled());

		((RadioButton) calculator.findViewById(R.id.hectares_button)).performClick();
		// Setting the text alone enables the spray volume field, so the screen reacts to text
		// changes and not to a keyboard action.
		field.setText("40.456");
		assertTrue(spray.isEnabled());
		assertFalse(tank.isEnabled());
		spray.setText("150");
		assertTrue(tank.isEnabled());
		assertFalse(calculator.findViewById(R.id.enter_product_rate_button).isEnabled());
		tank.setText("1200.004");
		((RadioButton) calculator.findViewById(R.id.liters_button)).performClick();
		// Once the volume unit is picked, the spray volume reads with both units and no decimals,
		// while the tank size shows exactly two decimals, so 1200.004 becomes 1200.00.
		assertEquals("150 Liters/Hectares", spray.getText().toString());
		assertEquals("1200.00 Liters", tank.getText().toString());
		assertTrue(calculator.findViewById(R.id.enter_product_rate_button).isEnabled());

		calculator.findViewById(R.id.enter_product_rate_button).performClick();
		Intent next = shadowOf(calculator).getNextStartedActivity();
		assertEquals(EnterUseRates.class.getName(), next.getComponent().getClassName());
		assertEquals(mixingOrderId, next.getIntExtra("mixingOrderID", 0));
		MixSheetData sheet = next.getParcelableExtra(MixSheetData.class.getSimpleName());
		// The sheet carries rounded numbers: 40.456 becomes 40.46 and 1200.004 becomes 1200, with
		// the units as the plain words Hectares and Liters.
		assertEquals(40.46, sheet.fieldSize, 0);
		assertEquals("Hectares", sheet.fieldSizeUnit);
		assertEquals(150, sheet.sprayVolume, 0);
		assertEquals("Liters", sheet.sprayVolumeUnit);
		assertEquals(1200, sheet.tankSize, 0);
		assertEquals("Liters", sheet.tankSizeUnit);
		assertEquals(mixingOrderId, sheet.mixingOrderId);
		assertTrue(calculator.isFinishing());
	}
}
