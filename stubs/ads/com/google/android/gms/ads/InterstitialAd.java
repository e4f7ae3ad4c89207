/*
 * Stand-in for the ad SDK's full-screen interstitial. No ad service can be had here, so a load
 * reports a failure to the listener and the ad never becomes loaded; show() only logs that there
 * is nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.w(AdView.TAG, "Interstitial " + adUnitId + " failed to load: no ad service, error " + AdView.ERROR_CODE_NO_FILL);
		if (listener != null) {
			listener.onAdFailedToLoad(AdView.ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		Log.w(AdView.TAG, "Interstitial " + adUnitId + " is not loaded; nothing to show");
	}
}
