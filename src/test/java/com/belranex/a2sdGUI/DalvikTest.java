/*
 * Drives the Dalvik settings screen against a freshly laid phone: where the cache lives, rebuilds,
 * JIT and heap size. Each test picks a selector or types a value and presses a control through
 * press, which confirms the dialog when asked and waits for the toggler. The test then checks
 * build.prop, the marker files, the cached dex and whether the phone rebooted.
 */
package com.belranex.a2sdGUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

public class DalvikTest extends Host {

	/**
	 * A dex file present in the laid cache: a move must keep it and a rebuild must delete it.
	 */
	private static final String CACHE_FILE = "/data/dalvik-cache/system@framework@framework.jar@classes.dex";

	/** Presses a control, confirms when asked, and lets the toggler finish. */
	private static void press(DalvikSettings screen, int control, boolean confirm) throws Exception {
		// Taken before the click, unlike in A2sdTest, so this waits for the toggler the screen
		// held then; no checker is awaited afterwards.
		DalvikToggler toggler = screen.toggler;
		screen.findViewById(control).performClick();
		if (confirm) {
			answer(screen.alert, AlertDialog.BUTTON_POSITIVE);
		}
		await(toggler);
	}

	private static boolean rebooted() {
		// The laid phone records a reboot by leaving this log behind.
		return exists("/device/reboot.log");
	}

	@Test
	public void showsThePhonesState() throws Exception {
		// The laid phone keeps the cache internal, runs int:jit and has a 24m heap, which the
		// field shows as "24".
		DalvikSettings screen = open(DalvikSettings.class);
		assertTrue(screen.onIntselector.isChecked());
		assertTrue(screen.jitToggle.isChecked());
		assertTrue(read("/system/build.prop").contains("dalvik.vm.execution-mode=int:jit"));
		assertEquals("24", screen.heapsize.getText().toString());
	}

	@Test
	public void readsCachePartitionAndJitOff() throws Exception {
		// The .dcpartition marker selects the cache partition, int:fast turns JIT off, and 128m
		// shows as "128".
		write("/data/.dcpartition", "");
		write("/system/build.prop", "dalvik.vm.heapsize=128m\ndalvik.vm.execution-mode=int:fast\n");
		DalvikSettings screen = open(DalvikSettings.class);
		assertTrue(screen.onCacheselector.isChecked());
		assertFalse(screen.onIntselector.isChecked());
		assertFalse(screen.jitToggle.isChecked());
		assertEquals("128", screen.heapsize.getText().toString());
	}

	@Test
	public void moveToSd() throws Exception {
		DalvikSettings screen = open(DalvikSettings.class);
		// Clicking a selector only marks it; setDalvik applies the choice after the confirmation.
		screen.onSDselector.performClick();
		press(screen, R.id.setDalvik, true);
		assertTrue(exists("/data/.dalvikcache"));
		assertTrue(exists(CACHE_FILE));
		assertTrue(rebooted());
	}

	@Test
	public void declinedMoveReadsThePhoneAgain() throws Exception {
		DalvikSettings screen = open(DalvikSettings.class);
		DalvikChecker first = screen.checker;
		screen.onSDselector.performClick();
		screen.findViewById(R.id.setDalvik).performClick();
		// Declining starts a new checker that rereads the phone, so the internal selector is
		// checked again and nothing is moved or rebooted.
		answer(screen.alert, AlertDialog.BUTTON_NEGATIVE);
		awaitChecker(screen);
		assertTrue(first != screen.checker);
		assertTrue(screen.onIntselector.isChecked());
		assertFalse(exists("/data/.dalvikcache"));
		assertFalse(rebooted());
	}

	@Test
	public void moveAndRebuildToCachePartition() throws Exception {
		DalvikSettings screen = open(DalvikSettings.class);
		screen.onCacheselector.performClick();
		press(screen, R.id.applyrebuild, true);
		assertTrue(exists("/data/.dcpartition"));
		// Unlike setDalvik, applyrebuild also deletes the cached dex while it moves the cache.
		assertFalse(exists(CACHE_FILE));
		assertTrue(rebooted());
	}

	@Test
	public void rebuild() throws Exception {
		DalvikSettings screen = open(DalvikSettings.class);
		press(screen, R.id.dalvikReset, false);
		assertFalse(exists(CACHE_FILE));
		assertTrue(rebooted());
	}

	@Test
	public void jitOff() throws Exception {
		DalvikSettings screen = open(DalvikSettings.class);
		press(screen, R.id.jitToggle, false);
		assertTrue(read("/system/build.prop").contains("dalvik.vm.execution-mode=int:fast"));
		assertFalse(read("/system/build.prop").contains("int:jit"));
		// build.prop is rewritten, and its mode must still be rw-r--r-- afterwards.
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(Paths.get("/system/build.prop"))));
		assertTrue(rebooted());
	}

	@Test
	public void aMoveAfterARebuildKeepsTheCache() throws Exception {
		DalvikSettings screen = open(DalvikSettings.class);
		screen.onCacheselector.performClick();
		press(screen, R.id.applyrebuild, true);
		// Plays the file that the rebuild recreated; the following move to SD must carry it over
		// rather than delete it.
		write(CACHE_FILE, "rebuilt");
		screen.onSDselector.performClick();
		press(screen, R.id.setDalvik, true);
		assertTrue(exists("/data/.dalvikcache"));
		assertTrue(exists(CACHE_FILE));
	}

	@Test
	public void heapSize() throws Exception {
		DalvikSettings screen = open(DalvikSettings.class);
		screen.heapsize.setText("48");
		press(screen, R.id.heapButton, false);
		// The typed number gets an "m" appended in build.prop, so 48 becomes 48m.
		assertTrue(read("/system/build.prop").contains("dalvik.vm.heapsize=48m"));
		assertTrue(rebooted());
	}

	@Test
	public void heapSizeOutOfRangeKeepsTheOldSize() throws Exception {
		DalvikSettings screen = open(DalvikSettings.class);
		// Both 99 and an empty field are refused, and the laid 24m stays.
		screen.heapsize.setText("99");
		press(screen, R.id.heapButton, false);
		assertTrue(read("/system/build.prop").contains("dalvik.vm.heapsize=24m"));
		screen.heapsize.setText("");
		press(screen, R.id.heapButton, false);
		assertTrue(read("/system/build.prop").contains("dalvik.vm.heapsize=24m"));
	}
}
