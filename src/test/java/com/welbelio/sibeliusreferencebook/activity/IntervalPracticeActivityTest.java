/*
 * Checks IntervalPracticeActivity under Robolectric, opening the screen fresh for each test. The
 * click test walks the next button through reveal and clear. The answer tests replace thisQuestion
 * with two chosen notes, run the private calcAnswer by reflection and read the answer as prefix, a
 * space and the number. The last test checks the ads and that destroying the screen stops its
 * timer.
 */
package com.welbelio.sibeliusreferencebook.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welbelio.sibeliusreferencebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntervalPracticeActivityTest {
	IntervalPracticeActivity practice;
	Button next;
	TextView answer;

	@Before
	public void open() {
		practice = Robolectric.buildActivity(IntervalPracticeActivity.class).setup().get();
		next = practice.findViewById(R.id.gobtn);
		answer = practice.findViewById(R.id.ansTextView);
	}

	@Test
	public void nextRevealsTheAnswerThenAsksAgain() {
		assertEquals("next", next.getText().toString());
		assertEquals(R.drawable.highnote, resId(R.id.highlow));
		assertNotNull(practice.findViewById(R.id.firstNote).getBackground());
		assertNotNull(practice.findViewById(R.id.secondNote).getBackground());
		assertEquals(View.INVISIBLE, practice.findViewById(R.id.firstNoteFlatSharp).getVisibility());
		assertEquals("", answer.getText().toString());

		// Each pass is one reveal and one clear; level_mode is expected to be 1 only after the
		// third reveal, and 0 again after the fourth.
		for (int answered = 1; answered <= 3; answered++) {
			next.performClick();
			assertTrue(answer.getText().toString().matches("[A-Z][a-z]+( [A-Z][a-z]+)? [2-9]"));
			assertEquals(practice.thisQuestion.answer.prefix + " " + practice.thisQuestion.answer.diff, answer.getText().toString());
			assertEquals(answered == 3 ? 1 : 0, practice.level_mode);
			next.performClick();
			assertEquals("", answer.getText().toString());
		}
		next.performClick();
		assertEquals(0, practice.level_mode);
	}

	@Test
	public void accidentalImagesFollowTheirNotes() throws Exception {
		// Position 1 is the lower note here, so the flat goes to the first note and shows beside
		// it; the second note has no accidental, so its image stays hidden.
		question(1, 5, "flat", "");
		practice.showQuestion();
		assertEquals(View.VISIBLE, practice.findViewById(R.id.firstNoteFlatSharp).getVisibility());
		assertEquals(R.drawable.flat_one_do, resId(R.id.firstNoteFlatSharp));
		assertEquals(R.drawable.one_sol, resId(R.id.secondNote));
		assertEquals(View.INVISIBLE, practice.findViewById(R.id.secondNoteFlatSharp).getVisibility());

		question(7, 13, "", "sharp");
		practice.showQuestion();
		assertEquals(View.INVISIBLE, practice.findViewById(R.id.firstNoteFlatSharp).getVisibility());
		assertEquals(R.drawable.sharp_two_ra, resId(R.id.secondNoteFlatSharp));
	}

	@Test
	public void naturalIntervalsCountTheirHalfSteps() throws Exception {
		// The number is the position distance plus one, in either order, so 1 and 5 give 5 and 1
		// and 9 give 9; the quality depends on the notes, as 1 to 5 is Perfect but 7 to 11 is
		// Diminish.
		assertEquals("Perfect 5", answerOf(1, 5, "", ""));
		assertEquals("Perfect 5", answerOf(5, 1, "", ""));
		assertEquals("Diminish 5", answerOf(7, 11, "", ""));
		assertEquals("Major 3", answerOf(1, 3, "", ""));
		assertEquals("Minor 3", answerOf(3, 5, "", ""));
		assertEquals("Augment 4", answerOf(4, 7, "", ""));
		assertEquals("Perfect 8", answerOf(1, 8, "", ""));
		assertEquals("Major 9", answerOf(1, 9, "", ""));
		assertEquals("Minor 2", answerOf(7, 8, "", ""));
	}

	@Test
	public void accidentalsOnTheLowOrHighNoteShiftTheQuality() throws Exception {
		// A flat on the high note or a sharp on the low one narrows the interval one step, Perfect
		// to Diminish or Major to Minor, and the opposite widens it. Two such steps move twice, as
		// Perfect to Double Diminish or Minor to Augment. The same accidental on both notes
		// cancels out.
		assertEquals("Diminish 5", answerOf(1, 5, "", "flat"));
		assertEquals("Augment 5", answerOf(1, 5, "", "sharp"));
		assertEquals("Diminish 5", answerOf(5, 1, "", "flat"));
		assertEquals("Augment 5", answerOf(5, 1, "flat", ""));
		assertEquals("Double Diminish 5", answerOf(1, 5, "sharp", "flat"));
		assertEquals("Double Augment 5", answerOf(1, 5, "flat", "sharp"));
		assertEquals("Perfect 5", answerOf(1, 5, "flat", "flat"));
		assertEquals("Perfect 5", answerOf(1, 5, "sharp", "sharp"));
		assertEquals("Major 3", answerOf(3, 5, "", "sharp"));
		assertEquals("Minor 3", answerOf(1, 3, "", "flat"));
		assertEquals("Diminish 3", answerOf(3, 5, "sharp", ""));
		assertEquals("Perfect 5", answerOf(7, 11, "flat", ""));
		assertEquals("Double Diminish 5", answerOf(7, 11, "", "flat"));
		assertEquals("Double Augment 4", answerOf(4, 7, "", "sharp"));
		assertEquals("Augment 3", answerOf(3, 5, "flat", "sharp"));
		assertEquals("Double Diminish 3", answerOf(3, 5, "sharp", "flat"));
	}

	@Test
	public void bannerAndInterstitialLoadAndTheTimerShowsNoneUnloaded() {
		LinearLayout adSpace = practice.findViewById(R.id.adSpace);
		assertTrue(adSpace.getChildAt(0) instanceof AdView);
		// The activity's ad listener must have logged onAdFailedToLoad under the tag ad failed.
		assertEquals("onAdFailedToLoad", ShadowLog.getLogsForTag("ad failed").get(0).msg);
		// The timer's message is handled directly on the test thread; every line under Ads,
		// including any it adds, must report a load failure.
		Message tick = practice.mHandler.obtainMessage(IntervalPracticeActivity.ResultHandler.MSG_SHOW_INTERSTITIAL);
		practice.mHandler.handleMessage(tick);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			assertTrue(item.msg.contains("failed to load"));
		}

		// A java.util.Timer throws IllegalStateException on schedule once cancelled, so reaching
		// fail means destroying the screen left mTimer running.
		IntervalPracticeActivity gone = Robolectric.buildActivity(IntervalPracticeActivity.class).setup().destroy().get();
		try {
			gone.mTimer.schedule(new TimerTask() { public void run() {} }, 600000);
			fail("the timer still runs after the screen is destroyed");
		} catch (IllegalStateException cancelled) {
		}
	}

	/**
	 * Robolectric's shadow drawable records the resource id it was built from, so this names the
	 * image a view shows as its background.
	 */
	int resId(int view) {
		return shadowOf(practice.findViewById(view).getBackground()).getCreatedFromResId();
	}

	IntervalPracticeActivity.Note note(int position, String accidental) {
		// Any accidental other than flat or sharp, such as the empty string, leaves both flags at
		// 0.
		IntervalPracticeActivity.Note n = practice.new Note();
		n.position = position;
		n.flat = accidental.equals("flat") ? 1 : 0;
		n.sharp = accidental.equals("sharp") ? 1 : 0;
		return n;
	}

	/** Positions 1..15 from the low do; the low/high note is the one with the lower/higher position. */
	void question(int first, int second, String lowAccidental, String highAccidental) throws Exception {
		// With equal positions first < second is false, so the first note gets the high accidental
		// and the second gets the low one.
		practice.thisQuestion = practice.new Question();
		practice.thisQuestion.firstNote = note(first, first < second ? lowAccidental : highAccidental);
		practice.thisQuestion.secondNote = note(second, first < second ? highAccidental : lowAccidental);
		// calcAnswer is private; it fills thisQuestion.answer from the two notes.
		Method calc = IntervalPracticeActivity.class.getDeclaredMethod("calcAnswer");
		calc.setAccessible(true);
		calc.invoke(practice);
	}

	String answerOf(int first, int second, String lowAccidental, String highAccidental) throws Exception {
		question(first, second, lowAccidental, highAccidental);
		return practice.thisQuestion.answer.prefix + " " + practice.thisQuestion.answer.diff;
	}
}
