/*
 * Stand-in for the ad SDK's banner view. No ad service can be had here, so a load never brings an
 * ad: it is logged as failed, and the view stays an empty banner in the layout's adSpace.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	static final String TAG = "Ads";
	/** This stand-in's own failure code for a load: there is no ad service behind it. */
	static final int ERROR_CODE_NO_FILL = -1;

	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.w(TAG, "Banner " + adUnitId + " failed to load: no ad service, error " + ERROR_CODE_NO_FILL);
	}

	/** Called when the screen goes. No load ever runs here, so nothing is held to release. */
	public void destroy() {
	}
}
