/*
 * Runs a practice screen that draws two random notes on a staff, works out the interval between
 * them and reveals its name on a button press. makeQuestion picks the notes, calcAnswer turns
 * their positions and accidentals into an interval number and quality prefix stored in
 * thisQuestion, showQuestion draws the notes and showAnswer prints the result. The state field
 * alternates on each press so that reveals and new questions take turns. Accidentals can appear
 * only on questions made after every third revealed answer, through level_mode. Alongside the
 * exercise, a banner ad loads at start, and a Timer posts through ResultHandler to the main thread
 * to show an interstitial when one is loaded.
 */
package com.welbelio.sibeliusreferencebook.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welbelio.sibeliusreferencebook.MyUtil;
import com.welbelio.sibeliusreferencebook.R;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onCreate shows the first question and starts the ads and the timer; onDestroy stops the timer
 * and the banner.
 */
public class IntervalPracticeActivity extends FragmentActivity {
	ImageView highlow, scale, firstNote, firstNoteFlatSharp, secondNote, secondNoteFlatSharp;
	LinearLayout adLayout;
	Button gobtn;
	private static final int STATE_QUES = 0;
	private static final int STATE_ANS = 1;
	/**
	 * Names the action the next button press takes: STATE_QUES means it builds a new question,
	 * STATE_ANS means it reveals the answer. onCreate leaves it at STATE_ANS because the first
	 * question is already on screen by then.
	 */
	int state = STATE_QUES;
	/**
	 * 0 makes makeRandomNote force both notes natural; 1 keeps its random flat or sharp. The
	 * button sets it after each revealed answer, so it affects the question built on the following
	 * press.
	 */
	int level_mode = 0;
	AdRequest adRequest;
	private InterstitialAd interstitial;
	/**
	 * Drives the interstitial requests; it is cancelled in onDestroy.
	 */
	Timer mTimer;
	ResultHandler mHandler;
	/**
	 * Count of answers revealed so far, used only to choose level_mode.
	 */
	int cnt = 0;
	AdView adView;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.interval_test);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        highlow = findViewById(R.id.highlow);
        scale = findViewById(R.id.scale);
        firstNote = findViewById(R.id.firstNote);
        firstNoteFlatSharp = findViewById(R.id.firstNoteFlatSharp);
        secondNote = findViewById(R.id.secondNote);
        secondNoteFlatSharp = findViewById(R.id.secondNoteFlatSharp);
        gobtn = findViewById(R.id.gobtn);
    	gobtn.setText("next");
        gobtn.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			// Clearing the old answer text before drawing the new question keeps a revealed
    			// answer from sitting beside a question it does not belong to.
    			if(state == STATE_QUES) {
    				deleteAnswer();
    				makeQuestion();
    				showQuestion();
    				state = STATE_ANS;
    			}
    			else {
    				showAnswer();
    				state = STATE_QUES;
    				// cnt is increased before the test, so the 3rd, 6th, 9th reveal sets
    				// level_mode to 1. For example, cnt 2 gives 0 and cnt 3 gives 1, and only the
    				// question built on the next press can carry accidentals.
    				cnt++;
    				if(cnt%3 == 0)
    					level_mode = 1;
    				else
    					level_mode = 0;
    			}
    		}
        });
        
		// The first question is built while level_mode is still 0, so it always has two natural
		// notes.
		deleteAnswer();
		makeQuestion();
		showQuestion();
		state = STATE_ANS;
		showAd();
		
        // The timer task reads mHandler, so it has to exist before the first run. It is created on
        // the main thread, so its messages are handled there, where showing an ad is allowed.
        mHandler = new ResultHandler(this);
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask(){
			@Override
			public void run() {
				// Catching here keeps an exception from escaping run, which would end the Timer's
				// thread and stop every later run.
				try{ 
					mHandler.sendEmptyMessage(ResultHandler.MSG_SHOW_INTERSTITIAL);
				}
				catch(Exception e){
					e.printStackTrace();
				}			
			}
        };

        // The first run is after 90 seconds, then one every 300 seconds measured from the previous
        // run (fixed-delay scheduling).
        mTimer.schedule(timerTask, 90000L, 300000L);
	}
	
    /**
     * Called by ResultHandler on the main thread; only the interstitial message code is acted on.
     */
    public void handleMessage(Message msg) {
    	if(msg.what == ResultHandler.MSG_SHOW_INTERSTITIAL)
    		displayInterstitial();
    }

	/**
	 * The banner goes into the adSpace layout and the interstitial is prepared. Both are loaded
	 * with the same AdRequest, which uses test devices when MyUtil.TESTING is set.
	 */
	private void showAd() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
		
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("ad failed", "onAdFailedToLoad");
			}
			
			@Override
			public void onAdClosed() {
				// Reloads after each close so that a fresh interstitial is ready for the next
				// timer tick. It reads the adRequest field at close time, by which point showAd
				// has assigned it.
				interstitial.loadAd(adRequest);
			}
		});
		
		adLayout = findViewById(R.id.adSpace);
		adLayout.addView(adView);

		// In testing mode, the emulator and MyUtil.testDeviceId are registered as test devices.
		if (MyUtil.TESTING) {
			adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice(MyUtil.testDeviceId)
						.build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}
		
		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
	}

	// The timer and the banner would outlive the screen, so they go with it.
	@Override
	protected void onDestroy() {
		mTimer.cancel();
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Does nothing when no interstitial has finished loading, so a tick that comes during loading
	 * or after a failed load is skipped.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

    /**
     * Empties the answer line so a new question starts with nothing revealed.
     */
    protected void deleteAnswer() {
		TextView ansTextView = findViewById(R.id.ansTextView);
		ansTextView.setText("");
	}
	
	/**
	 * Current question, replaced by each makeQuestion. showQuestion, calcAnswer, showAnswer and
	 * the is* helpers all read it, so it must be set before any of them runs.
	 */
	Question thisQuestion;
	private void makeQuestion() {
		thisQuestion = new Question();
		// makeRandomNote treats max as exclusive, so the first note lands on a position from 1 to
		// 14.
		thisQuestion.firstNote = makeRandomNote(1, 15);
		// The second note lies from 8 places below to 7 above the first, clipped to 1..14. For
		// example, a first note at 3 gives min -5→1 and max 11, so the second note falls on 1 to
		// 10.
		thisQuestion.secondNote = makeRandomNote(thisQuestion.firstNote.position - 8, thisQuestion.firstNote.position + 8);
		// Equal positions would give no interval, so the first note is moved one place while
		// keeping its accidental flags. For example, two notes at 6 become 7 and 6, an interval
		// number of 2.
		if(thisQuestion.firstNote.position == thisQuestion.secondNote.position) {
			if(thisQuestion.firstNote.position == 1) {
				thisQuestion.firstNote.position = 2;
			}
			else if (thisQuestion.firstNote.position == 15) {
				thisQuestion.firstNote.position = 14;
			}
			else {
				thisQuestion.firstNote.position++;
			}
		}
		thisQuestion.flats = 0;
		thisQuestion.sharps = 0;
		thisQuestion.highOrLow = 1;
		// calcAnswer reads the final positions and flags, so it has to run after the adjustment
		// above.
		this.calcAnswer();
	}
	
	/**
	 * Maps a position 1..15 to the flat drawable for that staff place; any other value returns -1.
	 */
	private int flatToResourceId(int fl) {
		return (fl == 1)? R.drawable.flat_one_do : (fl == 2)? R.drawable.flat_one_le : (fl == 3)? R.drawable.flat_one_mi:
			(fl == 4)? R.drawable.flat_one_fa : (fl == 5)? R.drawable.flat_one_sol : (fl == 6)? R.drawable.flat_one_ra :
				(fl == 7)? R.drawable.flat_one_si : (fl == 8)? R.drawable.flat_two_do : (fl == 9)? R.drawable.flat_two_le :
					(fl == 10)? R.drawable.flat_two_mi : (fl == 11)? R.drawable.flat_two_fa : (fl == 12)? R.drawable.flat_two_sol :
						(fl == 13)? R.drawable.flat_two_ra : (fl == 14)? R.drawable.flat_two_si : (fl == 15)? R.drawable.flat_three_do : -1;
	}
	
	/**
	 * Same mapping as flatToResourceId, but to sharp drawables; it returns -1 outside 1..15.
	 */
	private int sharpToResourceId(int sh) {
		return (sh == 1)? R.drawable.sharp_one_do : (sh == 2)? R.drawable.sharp_one_le : (sh == 3)? R.drawable.sharp_one_mi:
			(sh == 4)? R.drawable.sharp_one_fa : (sh == 5)? R.drawable.sharp_one_sol : (sh == 6)? R.drawable.sharp_one_ra :
				(sh == 7)? R.drawable.sharp_one_si : (sh == 8)? R.drawable.sharp_two_do : (sh == 9)? R.drawable.sharp_two_le :
					(sh == 10)? R.drawable.sharp_two_mi : (sh == 11)? R.drawable.sharp_two_fa : (sh == 12)? R.drawable.sharp_two_sol :
						(sh == 13)? R.drawable.sharp_two_ra : (sh == 14)? R.drawable.sharp_two_si : (sh == 15)? R.drawable.sharp_three_do : -1;
	}
	
	/**
	 * Position 1..15 to the note-head drawable for that staff place; it returns -1 outside that
	 * range.
	 */
	private int noteToResourceId(int n) {
		return (n == 1)? R.drawable.one_do : (n == 2)? R.drawable.one_le : (n == 3)? R.drawable.one_mi:
			(n == 4)? R.drawable.one_fa : (n == 5)? R.drawable.one_sol : (n == 6)? R.drawable.one_ra :
				(n == 7)? R.drawable.one_si : (n == 8)? R.drawable.two_do : (n == 9)? R.drawable.two_le :
					(n == 10)? R.drawable.two_mi : (n == 11)? R.drawable.two_fa : (n == 12)? R.drawable.two_sol :
						(n == 13)? R.drawable.tw_ra : (n == 14)? R.drawable.two_si : (n == 15)? R.drawable.three_do : -1;
	}
	protected void showQuestion() {
		highlow.setBackgroundResource(R.drawable.highnote);
		firstNote.setBackgroundResource(noteToResourceId(thisQuestion.firstNote.position));
		
		// The accidental view is hidden first so that a flat or sharp from the previous question
		// does not stay visible over a natural note. Because no note has both flags set, at most
		// one of the next two branches runs.
		firstNoteFlatSharp.setVisibility(View.INVISIBLE);
		if(thisQuestion.firstNote.flat == 1) {
			firstNoteFlatSharp.setVisibility(View.VISIBLE);
			firstNoteFlatSharp.setBackgroundResource(flatToResourceId(thisQuestion.firstNote.position));
		}
		if(thisQuestion.firstNote.sharp == 1) {
			firstNoteFlatSharp.setVisibility(View.VISIBLE);
			firstNoteFlatSharp.setBackgroundResource(sharpToResourceId(thisQuestion.firstNote.position));
		}
		
		secondNoteFlatSharp.setVisibility(View.INVISIBLE);
		secondNote.setBackgroundResource(noteToResourceId(thisQuestion.secondNote.position));
		if(thisQuestion.secondNote.flat == 1) {
			secondNoteFlatSharp.setVisibility(View.VISIBLE);
			secondNoteFlatSharp.setBackgroundResource(flatToResourceId(thisQuestion.secondNote.position));
		}
		if(thisQuestion.secondNote.sharp == 1) {
			secondNoteFlatSharp.setVisibility(View.VISIBLE);
			secondNoteFlatSharp.setBackgroundResource(sharpToResourceId(thisQuestion.secondNote.position));
		}
	}
	
	/**
	 * Interval numbers 1, 4, 5 and 8 return the Perfect string; every other number returns Major.
	 * For example, 3 gives Major and 5 gives Perfect.
	 */
	private String perfectOrNot(int d){
		if (d == 1 || d == 4 || d == 5 || d == 8)
			return getString(R.string.Perfect);
		else
			return getString(R.string.Major);
	}
	
	/**
	 * Explanation built by calcAnswer: its first assignment replaces the previous question's text,
	 * and later steps extend it with +=.
	 */
	String ansExplainText;
	/**
	 * Works in three stages. First, the gap between positions gives the interval number. Second,
	 * the half-step places the span covers are counted against the count expected for that number,
	 * which sets the quality. Third, the accidentals on the low and high notes shift that quality.
	 * Results go into thisQuestion.answer and ansExplainText.
	 */
	private void calcAnswer() {
		thisQuestion.answer = new Interval();
		thisQuestion.answer.diff = thisQuestion.firstNote.position - thisQuestion.secondNote.position;
		if (thisQuestion.answer.diff < 0)
			thisQuestion.answer.diff = thisQuestion.answer.diff * -1;
		// Adding 1 counts both end notes. For example, positions 3 and 7 differ by 4, which gives
		// 5.
		thisQuestion.answer.diff++;
		
		// When the default locale's country is KR, the explanation uses the second set of literal
		// strings instead of the English ones.
		String cntr = Locale.getDefault().getCountry();
		
		// Expected half-step places for each interval number: 0 for 1 to 3, 1 for 4 to 7, 2 for 8
		// and 9. The starting prefix is Perfect for 1, 4, 5 and 8 and Major otherwise.
		int expectedHalfSteps = 0;
		if(thisQuestion.answer.diff == 1) {
			expectedHalfSteps = 0;
			thisQuestion.answer.prefix = getString(R.string.Perfect);
		}
		if(thisQuestion.answer.diff == 2) {
			expectedHalfSteps = 0;
			thisQuestion.answer.prefix = getString(R.string.Major);
		}
		if(thisQuestion.answer.diff == 3) {
			expectedHalfSteps = 0;
			thisQuestion.answer.prefix = getString(R.string.Major);
		}
		if(thisQuestion.answer.diff == 4) {
			expectedHalfSteps = 1;
			thisQuestion.answer.prefix = getString(R.string.Perfect);
		}
		if(thisQuestion.answer.diff == 5) {
			expectedHalfSteps = 1;
			thisQuestion.answer.prefix = getString(R.string.Perfect);
		}
		if(thisQuestion.answer.diff == 6) {
			expectedHalfSteps = 1;
			thisQuestion.answer.prefix = getString(R.string.Major);
		}
		if(thisQuestion.answer.diff == 7) {
			expectedHalfSteps = 1;
			thisQuestion.answer.prefix = getString(R.string.Major);
		}
		if(thisQuestion.answer.diff == 8) {
			expectedHalfSteps = 2;
			thisQuestion.answer.prefix = getString(R.string.Perfect);
		}
		if(thisQuestion.answer.diff == 9) {
			expectedHalfSteps = 2;
			thisQuestion.answer.prefix = getString(R.string.Major);
		}
		if (cntr.equals("KR"))
			ansExplainText =  perfectOrNot(thisQuestion.answer.diff) + thisQuestion.answer.diff +" \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd " + expectedHalfSteps + "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd";
		else
			ansExplainText = "Originally, " + perfectOrNot(thisQuestion.answer.diff) + thisQuestion.answer.diff +" should have " + expectedHalfSteps + " half steps.";
		
		// Counts how many of the four fixed position pairs lie wholly inside the span. For
		// example, positions 2 and 9 cover 3,4 and 7,8, giving 2.
		int countedHalfSteps = 0;
		//3,4 , 7,8, 10,11, 14,15
		if(isContain(thisQuestion.firstNote.position, thisQuestion.secondNote.position, 3, 4)) {
			countedHalfSteps++;
		}
		if(isContain(thisQuestion.firstNote.position, thisQuestion.secondNote.position, 7, 8)) {
			countedHalfSteps++;
		}
		if(isContain(thisQuestion.firstNote.position, thisQuestion.secondNote.position, 10, 11)) {
			countedHalfSteps++;
		}
		if(isContain(thisQuestion.firstNote.position, thisQuestion.secondNote.position, 14, 15)) {
			countedHalfSteps++;
		}
		if (cntr.equals("KR"))
			ansExplainText += "\n\ufffd\u05be\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " + countedHalfSteps + "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd.";
		else
			ansExplainText += "\nThere is " + countedHalfSteps + " half step(s).";
		
		// One half step more than expected narrows the interval. For example, positions 3 and 5
		// give number 3 with 0 expected and 1 counted, so Major becomes Minor.
		if(expectedHalfSteps - countedHalfSteps == -1) {
			if (thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
				if (cntr.equals("KR"))
					ansExplainText += "\n\ufffd\u05f7\ufffd\ufffd\u01f7\ufffd, \ufffd\ufffd\ufffd\ufffd " + thisQuestion.answer.diff + "\ufffd\ufffd \ufffd\ufffd" + thisQuestion.answer.diff + " \ufffd\ufffd \ufffd\u01fe\ufffd\ufffd\ufffd.";
				else
					ansExplainText += "\nSo, Perfect " + thisQuestion.answer.diff + " become Diminish" + thisQuestion.answer.diff;
			}
			else {
				thisQuestion.answer.prefix = getString(R.string.Minor);
				if (cntr.equals("KR"))
					ansExplainText += "\n\ufffd\u05f7\ufffd\ufffd\u01f7\ufffd, \ufffd\ufffd" + thisQuestion.answer.diff + "\ufffd\ufffd \ufffd\ufffd" + thisQuestion.answer.diff + " \ufffd\ufffd \ufffd\u01fe\ufffd\ufffd\ufffd.";
				else
					ansExplainText += "\nSo, Major" + thisQuestion.answer.diff + " become " + "Minor" + thisQuestion.answer.diff;
			}
		}
		// Two more than expected narrows it by two steps: Perfect becomes Double_Diminish and
		// Major becomes Diminish.
		if(expectedHalfSteps - countedHalfSteps == -2) {
			if (thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Diminish);
			}
			else {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
		}
		// One fewer widens it, and both families become Augment. For example, positions 4 and 7
		// give number 4 with 1 expected and 0 counted, so Perfect becomes Augment.
		if(expectedHalfSteps - countedHalfSteps == 1) {
			if (thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Augment);		
			}
			else {
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
		}
		// Two fewer than expected gives Double_Augment for either family.
		if(expectedHalfSteps - countedHalfSteps == 2) {
			if (thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Augment);
			}
			else {
				thisQuestion.answer.prefix = getString(R.string.Double_Augment);
			}
		}
		
		
		
		//#플랫 변화
		if(isLowFlat() && isHighFlat()) {
			// Each note is exactly one of flat, sharp or natural, so at most one of the eight
			// accidental blocks runs for a question, and none runs when both notes are natural.
			// When both notes are flat, both are lowered alike, so only the explanation changes
			// and the prefix stays.
			if (cntr.equals("KR"))
				ansExplainText += "\n\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u0474\ufffd \ufffd\u00f7\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u022d\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd.";
			else
				ansExplainText += "\nLow note : flat & high note : flat = no Change";
		}
		
		//#플랫 변화
		if(isLowSharp() && isHighFlat()) {
			// Lowering the high note and raising the low note shrinks the span by two, so the
			// prefix moves two places down its ladder. For example, Major becomes Diminish, Minor
			// becomes Double_Diminish and Perfect becomes Double_Diminish.
			if (cntr.equals("KR"))
				ansExplainText += "\n\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd #\ufffd\ufffd \ufffd\u067e\uef2d \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd b\ufffd\ufffd \ufffd\u067e\uef2d \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01f7\ufffd 2\ufffd\u0730\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.";
			else
				ansExplainText += "\nLow note : sharp & high note : flat = -2";
			
			// Appends the quality ladder for the interval's family so the reader can count the
			// shift along it.
			if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect"))
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-1) - " + getString(R.string.Perfect) + " - " + getString(R.string.Augment) + "(+1)";
			else
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-2) - " + getString(R.string.Minor) + "(-1) - " + getString(R.string.Major) + " - " + getString(R.string.Augment) + "(+1)";
			
			// Augment and Double_Augment land on different names depending on the family, so
			// perfectOrNot decides those two branches.
			if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Augment))) {
				if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect")) {
					thisQuestion.answer.prefix = getString(R.string.Diminish);
				} else {
					thisQuestion.answer.prefix = getString(R.string.Minor);
				}
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Diminish))) {
				thisQuestion.answer.prefix = getString(R.string.Triple_Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Augment))) {
				if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect")) {
					thisQuestion.answer.prefix = getString(R.string.Perfect);
				} else {
					thisQuestion.answer.prefix = getString(R.string.Major);
				}
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Diminish))) {
				thisQuestion.answer.prefix = getString(R.string.Quadruple_Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Major))) {				
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Minor))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Diminish);
			}
			
		}
		
		//#플랫 변화
		if(isLowFlat() && isHighSharp()) {
			// The span widens by two. For example, Minor becomes Augment, and Diminish becomes
			// Augment in the perfect family or Major otherwise.
			if (cntr.equals("KR"))
				ansExplainText += "\n\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd b\ufffd\ufffd \ufffd\u067e\uef2d \ufffd\u043e\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd #\ufffd\ufffd \ufffd\u067e\uef2d \ufffd\u043e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01f7\ufffd 2\ufffd\u0730\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.";
			else
				ansExplainText += "\nLow note : flat & high note : sharp = +2";
			
			if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect"))
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-1) - " + getString(R.string.Perfect) + " - " + getString(R.string.Augment) + "(+1)";
			else
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-2) - " + getString(R.string.Minor) + "(-1) - " + getString(R.string.Major) + " - " + getString(R.string.Augment) + "(+1)";
			
			if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Augment))) {
				thisQuestion.answer.prefix = getString(R.string.Triple_Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Diminish))) {
				if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect")) {
					thisQuestion.answer.prefix = getString(R.string.Augment);
				} else {
					thisQuestion.answer.prefix = getString(R.string.Major);
				}
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Augment))) {
				thisQuestion.answer.prefix = getString(R.string.Quadruple_Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Diminish))) {
				if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect")) {
					thisQuestion.answer.prefix = getString(R.string.Perfect);
				} else {
					thisQuestion.answer.prefix = getString(R.string.Minor);
				}
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Major))) {				
				thisQuestion.answer.prefix = getString(R.string.Double_Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Minor))) {
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Augment);
			}
			
		}
		
		// Both sharps raise the two notes alike, so the prefix is kept and only the explanation
		// grows.
		if(isLowSharp() && isHighSharp()) {
			if (cntr.equals("KR"))
				ansExplainText += "\n\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u03f0\ufffd #\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u022d \ufffd\ufffd\ufffd\ufffd.";
			else
				ansExplainText += "\nLow note : sharp & high note : sharp = no Change";
		}

		// Lowering the high note narrows the interval by one step: Major becomes Minor, Minor
		// becomes Diminish, Perfect becomes Diminish.
		if(isLowNatural() && isHighFlat()) {
			if (cntr.equals("KR"))
				ansExplainText += "\n\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd b\ufffd\ufffd \ufffd\u067e\uef2d \ufffd\u0474\u0730\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.";
			else
				ansExplainText += "\nhigh note : flat = -1";
			
			if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect"))
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-1) - " + getString(R.string.Perfect) + " - " + getString(R.string.Augment) + "(+1)";
			else
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-2) - " + getString(R.string.Minor) + "(-1) - " + getString(R.string.Major) + " - " + getString(R.string.Augment) + "(+1)";
			
			if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Augment))) {
				if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect")) {
					thisQuestion.answer.prefix = getString(R.string.Perfect);
				} else {
					thisQuestion.answer.prefix = getString(R.string.Major);
				}
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Diminish))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Augment))) {
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Diminish))) {
				thisQuestion.answer.prefix = getString(R.string.Triple_Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Major))) {				
				thisQuestion.answer.prefix = getString(R.string.Minor);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Minor))) {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
			
		}
		
		// Raising the high note widens the interval by one step: Minor becomes Major, Major
		// becomes Augment, Perfect becomes Augment.
		if(isLowNatural() && isHighSharp()) {
			if (cntr.equals("KR"))
				ansExplainText += "\n\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd #\ufffd\ufffd \ufffd\u067e\uef2d \ufffd\u0474\u0730\ufffd \ufffd\u043e\ufffd\ufffd\ufffd\ufffd\ufffd.";
			else
				ansExplainText += "\nhigh note : sharp = +1";
			
			if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect"))
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-1) - " + getString(R.string.Perfect) + " - " + getString(R.string.Augment) + "(+1)";
			else
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-2) - " + getString(R.string.Minor) + "(-1) - " + getString(R.string.Major) + " - " + getString(R.string.Augment) + "(+1)";
			
			
			if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Augment))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Diminish))) {
				if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect")) {
					thisQuestion.answer.prefix = getString(R.string.Perfect);
				} else {
					thisQuestion.answer.prefix = getString(R.string.Minor);
				}
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Augment))) {
				thisQuestion.answer.prefix = getString(R.string.Triple_Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Diminish))) {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Major))) {				
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Minor))) {
				thisQuestion.answer.prefix = getString(R.string.Major);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
			
		}
		
		// Lowering the low note also widens the span, so this block uses the same one-step-up
		// mapping as the high-sharp case.
		if(isHighNatural() && isLowFlat()) {
			if (cntr.equals("KR"))
				ansExplainText += "\n\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd b\ufffd\ufffd \ufffd\u067e\uef2d \ufffd\u0474\u0730\ufffd \ufffd\u043e\ufffd\ufffd\ufffd\ufffd\ufffd.";
			else
				ansExplainText += "\nlow note : flat = +1";
			
			if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect"))
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-1) - " + getString(R.string.Perfect) + " - " + getString(R.string.Augment) + "(+1)";
			else
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-2) - " + getString(R.string.Minor) + "(-1) - " + getString(R.string.Major) + " - " + getString(R.string.Augment) + "(+1)";
			
			ansExplainText += "\n" ;
			
			if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Augment))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Diminish))) {
				if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect")) {
					thisQuestion.answer.prefix = getString(R.string.Perfect);
				} else {
					thisQuestion.answer.prefix = getString(R.string.Minor);
				}
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Augment))) {
				thisQuestion.answer.prefix = getString(R.string.Triple_Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Diminish))) {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Major))) {				
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Minor))) {
				thisQuestion.answer.prefix = getString(R.string.Major);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
			
		}
		
		
		// Raising the low note narrows the span, so this block uses the same one-step-down mapping
		// as the high-flat case.
		if(isHighNatural() && isLowSharp()) {
			if (cntr.equals("KR"))
				ansExplainText += "\n\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd #\ufffd\ufffd \ufffd\u067e\uef2d \ufffd\u0474\u0730\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.";
			else
				ansExplainText += "\nlow note : sharp = -1";
			
			if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect"))
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-1) - " + getString(R.string.Perfect) + " - " + getString(R.string.Augment) + "(+1)";
			else
				ansExplainText += "\n" + getString(R.string.Diminish) + "(-2) - " + getString(R.string.Minor) + "(-1) - " + getString(R.string.Major) + " - " + getString(R.string.Augment) + "(+1)";
			
			
			if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Augment))) {
				if (perfectOrNot(thisQuestion.answer.diff).equals("Perfect")) {
					thisQuestion.answer.prefix = getString(R.string.Perfect);
				} else {
					thisQuestion.answer.prefix = getString(R.string.Major);
				}
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Diminish))) {
				thisQuestion.answer.prefix = getString(R.string.Double_Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Augment))) {
				thisQuestion.answer.prefix = getString(R.string.Augment);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Double_Diminish))) {
				thisQuestion.answer.prefix = getString(R.string.Triple_Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Major))) {				
				thisQuestion.answer.prefix = getString(R.string.Minor);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Minor))) {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
			else if(thisQuestion.answer.prefix.equals(getString(R.string.Perfect))) {
				thisQuestion.answer.prefix = getString(R.string.Diminish);
			}
		}
		
		
	}
	
	private boolean isHighSharp() {
		boolean r = false;
		// A higher position is treated as the higher note. Positions are never equal here, because
		// makeQuestion separates them first.
		if (thisQuestion.firstNote.position > thisQuestion.secondNote.position) {
			if(thisQuestion.firstNote.sharp == 1)
				r = true;
		} else {
			if(thisQuestion.secondNote.sharp == 1)
				r = true;
		}
		return r;
	}
	/**
	 * Mirror of isHighSharp: it reads the note with the smaller position.
	 */
	private boolean isLowSharp() {
		boolean r = false;
		if (thisQuestion.firstNote.position > thisQuestion.secondNote.position) {
			if(thisQuestion.secondNote.sharp == 1)
				r = true;
		} else {
			if(thisQuestion.firstNote.sharp == 1)
				r = true;
		}
		return r;
	}
	
	private boolean isHighFlat() {
		boolean r = false;
		if (thisQuestion.firstNote.position > thisQuestion.secondNote.position) {
			if(thisQuestion.firstNote.flat == 1)
				r = true;
		} else {
			if(thisQuestion.secondNote.flat == 1)
				r = true;
		}
		return r;
	}
	/**
	 * Mirror of isHighFlat: it reads the note with the smaller position.
	 */
	private boolean isLowFlat() {
		boolean r = false;
		if (thisQuestion.firstNote.position > thisQuestion.secondNote.position) {
			if(thisQuestion.secondNote.flat == 1)
				r = true;
		} else {
			if(thisQuestion.firstNote.flat == 1)
				r = true;
		}
		return r;
	}
	/**
	 * Natural means neither flag is set. Together with the flat and sharp helpers, this puts each
	 * note in exactly one class, because makeRandomNote never sets both flags.
	 */
	private boolean isLowNatural() {
		boolean r = false;
		if (thisQuestion.firstNote.position > thisQuestion.secondNote.position) {
			if(thisQuestion.secondNote.flat == 0 && thisQuestion.secondNote.sharp == 0)
				r = true;
		} else {
			if(thisQuestion.firstNote.flat == 0 && thisQuestion.firstNote.sharp == 0)
				r = true;
		}
		return r;
	}
	private boolean isHighNatural() {
		boolean r = false;
		if (thisQuestion.firstNote.position > thisQuestion.secondNote.position) {
			if(thisQuestion.firstNote.flat == 0 && thisQuestion.firstNote.sharp == 0)
				r = true;
		} else {
			if(thisQuestion.secondNote.flat == 0 && thisQuestion.secondNote.sharp == 0)
				r = true;
		}
		return r;
	}
	
	// True when the span between the two positions covers both f and s.
	private boolean isContain(int fpos, int spos, int f, int s) {
		boolean r = false;
		// The order of the two positions does not matter: the smaller one must be at or below f
		// and the larger at or above s. For example, (9, 2, 7, 8) is true, while (4, 7, 3, 4) is
		// false because 4 is above 3.
		if (fpos < spos) {
			if (fpos <= f && spos >= s)
				r = true;
		}
		else {
			if (spos <= f && fpos >= s)
				r = true;
		}
		return r;
	}
	
	/**
	 * diff is the interval number, counted with both ends, so 2 means adjacent places. prefix is
	 * the quality text taken from string resources.
	 */
	class Interval{
		int diff;
		String prefix;
	}
	
	class Question {
		Note firstNote, secondNote;
		int flats, sharps;
		int highOrLow;
		Interval answer;
	}
	
	/**
	 * position is a staff place 1..15 used to pick drawables. flat and sharp are 0/1 flags, and at
	 * most one of them is 1.
	 */
	class Note {
		int position;
		int flat;
		int sharp;
	}
	
	protected void showAnswer() {
		TextView ansTextView = findViewById(R.id.ansTextView);
		// Shows the quality text, a space, then the number, for example the Minor string followed
		// by " 3".
		String ans = thisQuestion.answer.prefix + " " + thisQuestion.answer.diff;
		ansTextView.setText(ans);
	}
	/**
	 * Clamps the bounds to 1 and 15 before drawing, so callers may pass ranges that run past the
	 * staff.
	 */
	private Note makeRandomNote(int min, int max) {
		Note n = new Note();
		if(min < 1) min = 1;
		if(max > 15) max = 15;
		
		// Math.random stays below 1, so the result runs from min to max-1. For example, min 1 and
		// max 15 give 1 to 14.
		n.position = (int) (Math.random() * (max - min)) + min;
		double rand_value = Math.random();
		// Below 0.4 gives a flat (40%), 0.4 up to 0.7 gives a sharp (30%), and the rest gives a
		// natural (30%).
		if(rand_value < 0.4) {
			n.flat = 1;
			n.sharp = 0;
		}
		else if(rand_value < 0.7 && rand_value >= 0.4) {
			n.flat = 0;
			n.sharp = 1;
		}
		else {
			n.flat = 0;
			n.sharp = 0;
		}
		
		// In level 0 the drawn accidental is cleared afterwards, so the random draw happens either
		// way.
		if(level_mode == 0)
			n.flat = n.sharp = 0;
		
		return n;
	}
	
	/**
	 * Static, so it holds no hidden reference to the activity. The WeakReference lets a closed
	 * screen be collected while messages are still queued, and a message that arrives after that
	 * is dropped.
	 */
	static class ResultHandler extends Handler {
		private final WeakReference<IntervalPracticeActivity> mActivity;
		/**
		 * Message code that the activity's handleMessage checks before showing the interstitial.
		 */
		public static int MSG_SHOW_INTERSTITIAL = 1;
		
		ResultHandler(IntervalPracticeActivity activity) {
			mActivity = new WeakReference<IntervalPracticeActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			IntervalPracticeActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}
}
