/*
 * Stand-in for the ad SDK's listener (no ad SDK is served here): only the members that the app
 * implements.
 */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {

	void onAdClick(MobclixAdView ad);

	void onCustomAdTouchThrough(MobclixAdView ad, String string);

	void onFailedLoad(MobclixAdView ad, int errorCode);

	boolean onOpenAllocationLoad(MobclixAdView ad, int openAllocation);

	void onSuccessfulLoad(MobclixAdView ad);

	String keywords();

	String query();
}
