/*
 * Drives the A2SD screen against a freshly laid phone: each test sets marker files or partition
 * figures, opens A2sdgui, presses a control and then checks both the phone's files and the
 * widgets. Presses go through press, which waits first for the toggler that the press started and
 * then for the checker that rereads the phone, so the assertions see the state after the reread.
 */
package com.belranex.a2sdGUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class A2sdTest extends Host {

	/** Presses a control, answers its dialog with the buttons given, lets toggler and reading finish. */
	private static void press(A2sdgui screen, int control, int... buttons) throws Exception {
		screen.findViewById(control).performClick();
		for (int button : buttons) {
			answer(screen.alert, button);
		}
		// The field is read after the click, so this waits for the toggler that the press started;
		// a task that was never executed would run into await's 30-second limit.
		await(screen.toggler);
		// Waiting for the checker after the toggler lets the assertions see the reread widgets,
		// not those from before the change.
		awaitChecker(screen);
	}

	@Test
	public void showsThePhonesState() throws Exception {
		// The laid phone has apps on SD, zipalign off, swap on and swappiness 60, which these
		// assertions take as the starting state.
		A2sdgui screen = open(A2sdgui.class);
		assertTrue(screen.apps2sd.isChecked());
		assertFalse(screen.zipalign.isChecked());
		assertTrue(screen.swap.isChecked());
		assertEquals("60", screen.swappyNN.getText().toString());
		assertTrue(screen.swappyNN.isEnabled());
	}

	@Test
	public void withoutSwapTheSwappinessIsDisabled() throws Exception {
		// Written before open, so the first reading already finds swap off.
		write("/data/.noswap", "");
		A2sdgui screen = open(A2sdgui.class);
		assertFalse(screen.swap.isChecked());
		assertFalse(screen.swappyNN.isEnabled());
		assertFalse(screen.setSwappy.isEnabled());
	}

	@Test
	public void withoutRootItCouldNotStart() throws Exception {
		// Phone files sit at their absolute paths on the host, and layDevice lays them again
		// before every test, so deleting su here does not carry over to the next test.
		new File("/system/xbin/su").delete();
		A2sdgui screen = open(A2sdgui.class);
		assertTrue(shadowOf(screen.alert).getMessage().toString().startsWith("Could not start"));
		answer(screen.alert, AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anUnsupportedScriptDoesNotRunProperly() throws Exception {
		// A log that names a script version the app does not support makes opening raise the "does
		// not run properly" alert.
		write("/data/dta2sd.log", "a2sd 2.7.4\n");
		A2sdgui screen = open(A2sdgui.class);
		assertTrue(shadowOf(screen.alert).getMessage().toString().startsWith("A2SD script does not run properly"));
	}

	@Test
	public void movingAppsBackIsConfirmed() throws Exception {
		A2sdgui screen = open(A2sdgui.class);
		press(screen, R.id.apps2sd, AlertDialog.BUTTON_POSITIVE);
		assertTrue(exists("/data/.noa2sd"));
		assertFalse(screen.apps2sd.isChecked());
	}

	@Test
	public void declinedMoveKeepsTheApps() throws Exception {
		A2sdgui screen = open(A2sdgui.class);
		// The click unchecks the box at once, before the dialog is answered; declining must
		// restore the check and write no marker.
		screen.apps2sd.performClick();
		assertFalse(screen.apps2sd.isChecked());
		answer(screen.alert, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.apps2sd.isChecked());
		assertFalse(exists("/data/.noa2sd"));
	}

	@Test
	public void appsThatDoNotFitStayOnSd() throws Exception {
		// Blocks of 4 kB: 256 make 1 MB. 3000 MB used on a 4 GB ext partition, 100 MB free inside.
		ShadowStatFs.registerStats("/data", 512 * 256, 100 * 256, 100 * 256);
		ShadowStatFs.registerStats("/sd-ext", 4096 * 256, 1096 * 256, 1096 * 256);
		A2sdgui screen = open(A2sdgui.class);
		// With 3000 MB in use on /sd-ext and only 100 MB free on /data, the move back is refused:
		// no marker is written and the noSpaceLeft toast is shown.
		press(screen, R.id.apps2sd, AlertDialog.BUTTON_POSITIVE);
		assertFalse(exists("/data/.noa2sd"));
		assertEquals(screen.getString(R.string.noSpaceLeft), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void internalAppsGoToSd() throws Exception {
		// Starting from apps kept internally, confirming moves them to SD by removing the marker.
		write("/data/.noa2sd", "");
		A2sdgui screen = open(A2sdgui.class);
		press(screen, R.id.apps2sd, AlertDialog.BUTTON_POSITIVE);
		assertFalse(exists("/data/.noa2sd"));
		assertTrue(screen.apps2sd.isChecked());
	}

	@Test
	public void zipalignOnBoot() throws Exception {
		A2sdgui screen = open(A2sdgui.class);
		// press answers no dialog here, so the toggle must take effect without one.
		press(screen, R.id.zipalign);
		assertTrue(exists("/data/.zipalign"));
		assertTrue(screen.zipalign.isChecked());
	}

	@Test
	public void swapOff() throws Exception {
		A2sdgui screen = open(A2sdgui.class);
		press(screen, R.id.swapButton);
		assertTrue(exists("/data/.noswap"));
		// After the toggle, the laid /proc/swaps must list no swap partition.
		assertFalse(read("/proc/swaps").contains("partition"));
		assertFalse(screen.swap.isChecked());
		assertFalse(screen.swappyNN.isEnabled());
	}

	@Test
	public void swappinessIsSet() throws Exception {
		A2sdgui screen = open(A2sdgui.class);
		// The value is typed before the press, and the proc file's first line must then hold it.
		screen.swappyNN.setText("30");
		press(screen, R.id.swappyButton);
		assertEquals("30", read("/proc/sys/vm/swappiness").split("\n")[0]);
		assertEquals("30", screen.swappyNN.getText().toString());
	}

	@Test
	public void swappinessOutOfRangeIsRefused() throws Exception {
		A2sdgui screen = open(A2sdgui.class);
		screen.swappyNN.setText("150");
		// The toggler held before the press is kept: after the refused 150, it must not be showing
		// its dialog and the screen must hold a different toggler, while the file keeps the laid
		// 60 and the field is reset to it.
		A2sdToggler toggler = screen.toggler;
		press(screen, R.id.swappyButton);
		assertFalse(toggler.dialog.isShowing());
		assertTrue(toggler != screen.toggler);
		assertEquals("60\n", read("/proc/sys/vm/swappiness"));
		assertEquals("60", screen.swappyNN.getText().toString());
	}

	@Test
	public void leavingRemountsSystemReadOnly() throws Exception {
		// Built through the controller instead of open because destroy needs the controller, so
		// awaitChecker is called by hand.
		ActivityController<A2sdgui> controller = Robolectric.buildActivity(A2sdgui.class).setup();
		awaitChecker(controller.get());
		// While the screen is up, the laid mounts file shows /system read-write, and destroying
		// the activity must remount it read-only.
		assertTrue(read("/device/proc/mounts").contains("on /system type yaffs2 (rw,"));
		controller.destroy();
		assertTrue(read("/device/proc/mounts").contains("on /system type yaffs2 (ro,"));
	}
}
