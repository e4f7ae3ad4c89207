/*
 * Stand-in for the ad SDK's AdSize: no ad service can be had here, so this holds only the
 * banner size that the activities ask for.
 */
package com.google.android.gms.ads;

public final class AdSize {
	/** A banner as wide as the screen, with the height that suits the screen. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
