/*
 * Checks OtherAppsActivity: a banner, a two-row list, and on row 2 the title, description, image
 * and store button. The button must toast NO_STORE and start nothing until installStore registers
 * a handler for that app's market page; after that it must start exactly that page.
 */
package com.welbelio.sibeliusreferencebook.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welbelio.sibeliusreferencebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsActivityTest {

	@Test
	public void listsTwoAppsWhoseButtonsOpenTheirStorePages() {
		OtherAppsActivity other = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
		assertTrue(((LinearLayout) other.findViewById(R.id.adSpace)).getChildAt(0) instanceof AdView);
		ListView list = other.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		// Adapter index 1 is the second row, built fresh with no view to reuse.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Beat Tap Game", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Read the length of notes and tap exactly!", ((TextView) row.findViewById(R.id.explain)).getText().toString());
		assertEquals(R.drawable.beattap, shadowOf(((ImageView) row.findViewById(R.id.theappimg)).getBackground()).getCreatedFromResId());
		assertTrue(((TextView) row.findViewById(R.id.button1)).getText().length() > 0);

		row.findViewById(R.id.button1).performClick();
		assertNull(shadowOf(other).getNextStartedActivity());
		assertEquals(MenuActivityTest.NO_STORE, ShadowToast.getTextOfLatestToast());

		// The handler is registered only after the first click, so the button must look for a
		// store on each click, not once.
		Uri page = Uri.parse("market://details?id=com.example.beattapgame");
		MenuActivityTest.installStore(new Intent(Intent.ACTION_VIEW, page));
		row.findViewById(R.id.button1).performClick();
		assertEquals(page, shadowOf(other).getNextStartedActivity().getData());
	}
}
