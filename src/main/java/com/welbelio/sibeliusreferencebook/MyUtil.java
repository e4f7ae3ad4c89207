/*
 * Holds static helpers for random numbers and index lists, plus string and integer reads and
 * writes to one private SharedPreferences file named by pref_name. The random helpers build on
 * Math.random and depend on each other, with getRandomList using getRandomInt.
 */
package com.welbelio.sibeliusreferencebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MyUtil {
	public static Boolean TESTING = false;
	public static String testDeviceId = "YOUR_TEST_DEVICE_ID";
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	public static final String AD_INTER_ID = "YOUR_AD_INTER_ID";
	public static final String GA_ID = "YOUR_GA_ID";
	public static final String pref_name = "dazai";
	
	/**
	 * Starts from 0..n-1 and makes n/2 random swaps, so n=4 gives two swaps; a swap whose two
	 * indices match changes nothing, and n of 0 or 1 returns [] or [0] as built.
	 */
	public static List<Integer> getRandomList(int numberOfNotes) {
		List<Integer> notes = new ArrayList<Integer>();
		
		for (int i = 0; i < numberOfNotes; i++) {
			notes.add(i);
		}
		
		for(int i=0; i<numberOfNotes/2;i++) {
			int firstIndex = MyUtil.getRandomInt(0, numberOfNotes);
			int secondIndex = MyUtil.getRandomInt(0, numberOfNotes);
			Integer temp1 = notes.get(firstIndex);
			Integer temp2 = notes.get(secondIndex);
			notes.set(firstIndex, temp2);
			notes.set(secondIndex, temp1);
		}
		
		return notes;
	}
	
	
	public static Integer getRandomInt(int begin, int end) {
		// Math.random is below 1, so the result runs from begin to end-1: (0,4) gives 0 to 3, and
		// begin equal to end always returns begin.
		return (int) (Math.random() * (end-begin)) + begin;
	}
	
	public static Integer getOneOfThese(Integer ...sets) {
		// With no arguments the index is 0 on an empty array, which throws
		// ArrayIndexOutOfBoundsException.
		return sets[(int) (Math.random() * sets.length)];
	}

	

	public static void savePreferenceString(Context context, String key, String value) {
		// commit writes synchronously, so the caller waits until the value is stored.
		context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
		
	}
	
	public static String getPreferenceString(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
	
	public static void savePreferenceInteger(Context context, String key, Integer value) {
		context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
		
	}
	
	/**
	 * A null defaultValue is unboxed for getInt and throws NullPointerException.
	 */
	public static Integer getPreferenceInteger(Context context, String key, Integer defaultValue) {
		return context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}
}
