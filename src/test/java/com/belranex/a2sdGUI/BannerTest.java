/*
 * Checks on the low-memory screen that the banner starts hidden, that a successful load shows it
 * and that a click on it brings the thank-you toast.
 */
package com.belranex.a2sdGUI;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.mobclix.android.sdk.MobclixAdView;

public class BannerTest extends Host {

	@Test
	public void bannerFollowsItsLoadsAndThanksForClicks() throws Exception {
		LowmemSettings screen = open(LowmemSettings.class);
		MobclixAdView banner = (MobclixAdView) screen.findViewById(R.id.banner_adview);
		assertEquals(View.GONE, banner.getVisibility());
		// A fresh listener instance is enough here, because the listener acts on the view passed
		// to it.
		new MyAdlistener().onSuccessfulLoad(banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals(screen.getString(R.string.thankforsupport), ShadowToast.getTextOfLatestToast());
	}
}
