/*
 * Checks the About screen: its name and version line, the hidden banner, the update link opened as
 * a view intent, and a help button that starts HelpScreen with its page.
 */
package com.belranex.a2sdGUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends Host {

	@Test
	public void showsNameAndVersionWithoutBanner() throws Exception {
		About about = open(About.class);
		assertEquals("A2SDGUI 1.0", about.tv.getText().toString());
		// No banner load succeeds on the test phone, so the banner never becomes visible.
		assertEquals(View.GONE, about.findViewById(R.id.banner_adview).getVisibility());
	}

	@Test
	public void checkForUpdatesOpensTheThread() throws Exception {
		About about = open(About.class);
		about.findViewById(R.id.checkUpdates).performClick();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://forum.xda-developers.com/showthread.php?t=991684", browser.getDataString());
	}

	@Test
	public void helpShowsItsPage() throws Exception {
		About about = open(About.class);
		about.findViewById(R.id.dalvikhelp).performClick();
		Intent help = shadowOf(about).getNextStartedActivity();
		assertEquals(HelpScreen.class.getName(), help.getComponent().getClassName());
		// The intent that About started is handed to a HelpScreen built here, so the page it
		// carries is the one shown.
		HelpScreen screen = Robolectric.buildActivity(HelpScreen.class, help).setup().get();
		assertTrue(screen.helptext.getText().toString().startsWith("Dalvik tab\n"));
	}
}
