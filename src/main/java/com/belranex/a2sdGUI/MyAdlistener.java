/*
 * Listener for the settings screen's banner ad: it shows a thank-you toast when the ad is tapped,
 * hides the view when loading fails and shows it again once a load succeeds. The other callbacks
 * do nothing or return false or null.
 */
package com.belranex.a2sdGUI;

import android.view.View;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

public class MyAdlistener implements MobclixAdViewListener {

	@Override
	public void onAdClick(MobclixAdView ad) {
		Toast toast = Toast.makeText(ad.getContext(), R.string.thankforsupport, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView ad, String string) {
		
	}

	@Override
	public void onFailedLoad(MobclixAdView ad, int errorCode) {
		ad.setVisibility(View.GONE);
		
	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView ad, int openAllocation) {
		return false;
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView ad) {
		ad.setVisibility(View.VISIBLE);
		
	}


	@Override
	public String keywords() {
		return null;
	}

	@Override
	public String query() {
		return null;
	}
	
  
}
