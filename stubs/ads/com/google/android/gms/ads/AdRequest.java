/*
 * Stand-in for the ad SDK's AdRequest: no ad service can be had here, so a request carries
 * nothing; the builder takes the test devices that the activities register.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
