/*
 * Checks LoadingDialog shown from a MenuActivity under Robolectric. show sets the message and the
 * noBtn flag, shows the dialog through the support fragment manager and returns the dialog
 * Robolectric saw shown last. One test reads the message, checks the Ok button and clicks it; the
 * other checks that noBtn hides the button while the dialog stays up.
 */
package com.welbelio.sibeliusreferencebook;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbelio.sibeliusreferencebook.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

	Dialog show(boolean noBtn) {
		FragmentActivity host = Robolectric.buildActivity(MenuActivity.class).setup().get();
		LoadingDialog dialog = new LoadingDialog();
		dialog.setMsg("Loading...");
		dialog.setNoBtn(noBtn);
		dialog.show(host.getSupportFragmentManager(), "info");
		// Showing only queues a fragment transaction, and running it and idling the main looper is
		// what creates the dialog; without this getLatestDialog would not return it.
		host.getSupportFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void showsTheMessageWithAnOkButtonThatDismisses() {
		Dialog shown = show(false);
		assertEquals("Loading...", ((TextView) shown.findViewById(R.id.textView1)).getText().toString());
		Button ok = shown.findViewById(R.id.button1);
		assertEquals("Ok", ok.getText().toString());
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		// The looper is idled so any work the click posts runs before isShowing is read.
		ShadowLooper.idleMainLooper();
		assertFalse(shown.isShowing());
	}

	@Test
	public void noBtnHidesTheButtonButKeepsItsSpace() {
		Dialog shown = show(true);
		assertTrue(shown.isShowing());
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.button1).getVisibility());
	}
}
