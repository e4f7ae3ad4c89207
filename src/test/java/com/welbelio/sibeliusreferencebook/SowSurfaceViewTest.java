/*
 * Checks SowSurfaceView live inside BeatBeatActivity and as a bare view. The live test waits on
 * the view's own drawing and crediting, plays a round through, starts the next one, then pauses,
 * resumes and requires surfaceDestroyed to return. The bare tests build a round with round(),
 * which adds note lengths and runs the private countRequiredTaps by reflection, then check tap
 * counts and the go square's bounds.
 */
package com.welbelio.sibeliusreferencebook;

import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.welbelio.sibeliusreferencebook.activity.BeatBeatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SowSurfaceViewTest {

	static void tap(SowSurfaceView view, int x, int y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * Polls every 10 ms for up to 20 seconds and fails with the label on timeout; the live view
	 * changes these fields away from the test thread, so a single check could run too early.
	 */
	static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	public void roundsAreTappedOutThenGoStartsTheNextLevel() throws Exception {
		ActivityController<BeatBeatActivity> game = Robolectric.buildActivity(BeatBeatActivity.class).setup();
		assertTrue(((LinearLayout) game.get().findViewById(R.id.adSpace)).getChildAt(0) instanceof AdView);
		assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.contains("Interstitial"));
		final SowSurfaceView view = game.get().findViewById(R.id.surfaceView1);

		await("first round", () -> !view.first);
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, view.screenWidth);
		// At 640 pixels wide, for example, this expects 640 / 128 - 1 = 4 notes in the first
		// round.
		assertEquals(width / 128 - 1, view.notes.size());
		assertEquals(0, view.level);
		assertTrue(view.totalBeat > 0);
		assertFalse(view.tapStarted);

		final int taps = view.totalBeat;
		tap(view, 5, 5);
		assertTrue(view.tapStarted);
		await("first credit", () -> view.totalBeat == taps - 1);
		assertEquals(1, (int) view.userTapped.get(0));
		await("round tapped out", () -> view.goenabled);
		assertEquals(0, view.totalBeat);

		// Taps 80 pixels in from the right and bottom edges, inside the go square whose bounds the
		// last test checks.
		tap(view, view.screenWidth - 80, view.screenHeight - 80);
		assertEquals(1, view.level);
		assertFalse(view.goenabled);
		assertFalse(view.tapStarted);
		assertTrue(view.totalBeat > 0);

		game.pause();
		final int frames = view.cnt;
		Thread.sleep(100);
		assertEquals(frames, view.cnt);
		game.resume();
		await("drawing again", () -> view.cnt > frames);
		Field ticks = BeatBeatActivity.class.getDeclaredField("mTimer");
		ticks.setAccessible(true);
		((Timer) ticks.get(game.get())).schedule(new TimerTask() { public void run() {} }, 600000);

		// Run on its own thread so that a surfaceDestroyed stuck waiting for the drawing thread
		// fails the 5 second join instead of hanging the test.
		Thread surfaceGone = new Thread(() -> view.surfaceDestroyed(view.getHolder()));
		surfaceGone.start();
		surfaceGone.join(5000);
		assertFalse("surfaceDestroyed still waits for the drawing thread", surfaceGone.isAlive());
		game.pause();
	}

	static SowSurfaceView round(int... lengths) throws Exception {
		SowSurfaceView view = new SowSurfaceView(RuntimeEnvironment.getApplication());
		view.notes = new ArrayList<Integer>();
		view.userTapped = new ArrayList<Integer>();
		view.requiredTaps = new ArrayList<Integer>();
		for (int length : lengths) {
			view.add(length);
		}
		Method countRequiredTaps = SowSurfaceView.class.getDeclaredMethod("countRequiredTaps");
		countRequiredTaps.setAccessible(true);
		countRequiredTaps.invoke(view);
		return view;
	}

	@Test
	public void lengthsBecomeTapCountsInTheShortestUnit() throws Exception {
		// Expected counts are each length divided by 2, the smallest magnitude given, keeping a
		// rest's sign; totalBeat 7 is 2 + 4 + 1.
		SowSurfaceView view = round(4, -8, 2);
		assertEquals(Arrays.asList(2, -4, 1), view.requiredTaps);
		assertEquals(7, view.totalBeat);

		Method credit = SowSurfaceView.class.getDeclaredMethod("countUserTapped");
		credit.setAccessible(true);
		// Three credits fill note 0 up to its 2 required taps, then give 1 to note 1, each
		// lowering totalBeat, so 7 becomes 4.
		for (int i = 0; i < 3; i++) {
			credit.invoke(view);
		}
		assertEquals(Arrays.asList(2, 1, 0), view.userTapped);
		assertEquals(4, view.totalBeat);
	}

	@Test
	public void twoRestsInARowBecomeTwoNotes() throws Exception {
		// The leading rests -4 and -2 are expected to be stored as notes 2 and 2; with unit 2 the
		// taps are 1, 1, 4, -2 and the total is 8.
		SowSurfaceView view = round(-4, -2, 8, -4);
		assertEquals(Arrays.asList(2, 2, 8, -4), view.notes);
		assertEquals(Arrays.asList(1, 1, 4, -2), view.requiredTaps);
		assertEquals(8, view.totalBeat);
	}

	@Test
	public void onlyATapInsideTheGoSquareStartsTheNextRound() throws Exception {
		SowSurfaceView view = round();
		view.screenWidth = 1000;
		view.screenHeight = 600;
		view.max_note_cnt = 4;
		view.goenabled = true;
		// With 1000 by 600 the square runs x from 850 to 990 and y from 450 to 590, edges
		// excluded; each point here lies on one edge and must be ignored.
		for (int[] outside : new int[][] {{850, 500}, {990, 500}, {900, 450}, {900, 590}}) {
			tap(view, outside[0], outside[1]);
			assertTrue(view.goenabled);
			assertEquals(-1, view.level);
		}
		assertFalse(view.tapStarted);
		tap(view, 851, 589);
		assertFalse(view.goenabled);
		assertEquals(0, view.level);
		// The new round holds max_note_cnt - 1 = 3 notes, and level rises from the -1 that a new
		// view starts at.
		assertEquals(3, view.notes.size());

		view.level = 13;
		view.compose();
		assertEquals(-1, view.level);
	}
}
