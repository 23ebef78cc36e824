/*
 * Checks the low-memory screen: which minfree preset it shows, that a chosen preset is written to
 * the lowmemorykiller file, and that Standard is written at once. press waits for the toggler and
 * then for the checker that rereads the file.
 */
package com.belranex.a2sdGUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;

public class LowmemTest extends Host {

	private static final String MINFREE = "/sys/module/lowmemorykiller/parameters/minfree";

	private static void press(LowmemSettings screen, int control) throws Exception {
		screen.findViewById(control).performClick();
		await(screen.toggler);
		awaitChecker(screen);
	}

	private static int checkedPresets(LowmemSettings screen) {
		// A correct screen checks one preset for a known value and none otherwise, so the count is
		// 1 or 0.
		int checked = 0;
		for (RadioButton preset : new RadioButton[] { screen.moderate, screen.optimum, screen.strict,
				screen.aggressive, screen.ultimate, screen.extreme }) {
			checked += preset.isChecked() ? 1 : 0;
		}
		return checked;
	}

	@Test
	public void showsThePhonesPreset() throws Exception {
		LowmemSettings screen = open(LowmemSettings.class);
		assertTrue(screen.optimum.isChecked());
		assertEquals(1, checkedPresets(screen));
	}

	@Test
	public void otherValuesCheckNoPreset() throws Exception {
		// These are exactly the values Standard writes, and they match none of the preset buttons.
		write(MINFREE, "2048,3072,4096,6144,7168,8192\n");
		assertEquals(0, checkedPresets(open(LowmemSettings.class)));
	}

	@Test
	public void chosenPresetIsApplied() throws Exception {
		LowmemSettings screen = open(LowmemSettings.class);
		// Clicking the radio button only selects it; nothing is written until changeMemSet is
		// pressed.
		screen.strict.performClick();
		press(screen, R.id.changeMemSet);
		assertEquals("1536,2048,4096,15360,17920\n", read(MINFREE));
		assertTrue(screen.strict.isChecked());
		assertFalse(screen.optimum.isChecked());
	}

	@Test
	public void standardIsAppliedAtOnce() throws Exception {
		LowmemSettings screen = open(LowmemSettings.class);
		press(screen, R.id.standard);
		assertEquals("2048,3072,4096,6144,7168,8192\n", read(MINFREE));
		assertEquals(0, checkedPresets(screen));
	}
}
