/*
 * Stand-in for the ad SDK's banner view (no ad SDK or ad server is served here). A layout inflates
 * it as a plain View. There is no ad server, so each load it tries fails: once attached to a
 * window, and whenever a listener is added while attached, it tells its listeners onFailedLoad. A
 * click on it tells them onAdClick.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends View {

	/** The error code of a load that found no ad server. */
	public static final int NO_SERVER = -1;

	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
		if (isAttachedToWindow()) {
			listener.onFailedLoad(this, NO_SERVER);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		for (MobclixAdViewListener listener : listeners) {
			listener.onFailedLoad(this, NO_SERVER);
		}
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		for (MobclixAdViewListener listener : listeners) {
			listener.onAdClick(this);
		}
		return handled;
	}
}
