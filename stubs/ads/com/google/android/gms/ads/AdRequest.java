/*
 * Stand-in for the ad SDK's AdRequest: no ad service can be had here. It keeps the test devices
 * that the activities register, as a real request would carry them.
 */
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	private final Set<String> testDevices;

	private AdRequest(Builder builder) {
		testDevices = new HashSet<String>(builder.testDevices);
	}

	public static final class Builder {
		private final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
