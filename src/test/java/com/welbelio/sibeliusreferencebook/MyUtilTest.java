/*
 * Checks MyUtil's random and preference helpers under Robolectric. getRandomList(n) must hold each
 * index from 0 to n-1 once, so sorting it gives 0..n-1, and it must be empty for n = 0.
 * getRandomInt(min, max) must stay within [min, max), and getOneOfThese must return one of its
 * arguments. Saved values must read back and sit in the private preferences file named dazai, and
 * a missing key must give the default.
 */
package com.welbelio.sibeliusreferencebook;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyUtilTest {

	@Test
	public void randomListIsAnOrderOfAllIndexes() {
		List<Integer> sorted = new ArrayList<Integer>(MyUtil.getRandomList(8));
		Collections.sort(sorted);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7), sorted);
		assertTrue(MyUtil.getRandomList(0).isEmpty());
	}

	@Test
	public void randomPicksStayInTheirRange() {
		for (int i = 0; i < 200; i++) {
			int n = MyUtil.getRandomInt(-2, 3);
			assertTrue(n >= -2 && n < 3);
			assertTrue(Arrays.asList(2, -4, 8).contains(MyUtil.getOneOfThese(2, -4, 8)));
		}
		// The half-open range [5, 5) is empty, yet getRandomInt(5, 5) must still return 5.
		assertEquals(5, (int) MyUtil.getRandomInt(5, 5));
	}

	@Test
	public void preferencesAreKeptInTheNamedFile() {
		Context context = RuntimeEnvironment.getApplication();
		MyUtil.savePreferenceString(context, "name", "sow");
		MyUtil.savePreferenceInteger(context, "level", 4);
		assertEquals("sow", MyUtil.getPreferenceString(context, "name", "none"));
		assertEquals(4, (int) MyUtil.getPreferenceInteger(context, "level", -1));
		assertEquals(4, context.getSharedPreferences("dazai", Context.MODE_PRIVATE).getInt("level", -1));
		assertEquals("none", MyUtil.getPreferenceString(context, "missing", "none"));
	}
}
