/*
 * Checks DashBoard's disclaimer and its tabs. launch builds the board and waits for the first
 * tab's checker. A second launch within the same test shows whether the disclaimer answer was
 * stored.
 */
package com.belranex.a2sdGUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashBoardTest extends Host {

	private DashBoard launch() throws Exception {
		DashBoard board = Robolectric.buildActivity(DashBoard.class).setup().get();
		awaitChecker(board.getCurrentActivity());
		return board;
	}

	@Test
	public void yesClosesTheDisclaimer() throws Exception {
		DashBoard board = launch();
		assertEquals(board.getString(R.string.disclamair), shadowOf(board.alert).getMessage());
		answer(board.alert, AlertDialog.BUTTON_POSITIVE);
		assertFalse(board.alert.isShowing());
		assertFalse(board.isFinishing());
		// Yes is not remembered, so the next launch shows the disclaimer again.
		assertTrue(launch().alert.isShowing());
	}

	@Test
	public void doNotShowAgainIsRemembered() throws Exception {
		DashBoard board = launch();
		answer(board.alert, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(board.isFinishing());
		// The neutral answer is stored, so the next launch creates no alert and the field stays
		// null.
		assertNull(launch().alert);
	}

	@Test
	public void noFinishes() throws Exception {
		DashBoard board = launch();
		answer(board.alert, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(board.isFinishing());
	}

	@Test
	public void eachTabCreatesItsOwnActivity() throws Exception {
		DashBoard board = launch();
		TabHost tabs = board.getTabHost();
		// Both arrays follow tab order: label i belongs to screen i.
		int[] labels = { R.string.taba2sd, R.string.tabdalvik, R.string.tablowmem, R.string.tabsysinfo, R.string.tabhelp };
		Class<?>[] screens = { A2sdgui.class, DalvikSettings.class, LowmemSettings.class, SysInfo.class, About.class };
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals(0, tabs.getCurrentTab());
		for (int i = 0; i < screens.length; i++) {
			TextView label = (TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tabsText);
			assertEquals(board.getString(labels[i]), label.getText().toString());
			tabs.setCurrentTab(i);
			assertEquals(screens[i], board.getCurrentActivity().getClass());
			// Each tab's checker is awaited before the next tab is opened, so its reading
			// completes within this test.
			awaitChecker(board.getCurrentActivity());
		}
	}
}
