/*
 * Runs a rhythm round on a surface: a background thread draws, frame after frame, a row of note
 * and rest symbols chosen by compose(), a bar for each counted tap under each symbol, and the
 * remaining count at the top. The first frame reads the canvas size and composes the first round.
 * A touch while the go button is hidden sets tapStarted, after which the drawing thread calls
 * countUserTapped() every 30 frames; when totalBeat reaches 0 the go button appears, and touching
 * it composes the next round. notes, userTapped, requiredTaps and totalBeat are shared by the
 * touch and drawing threads under roundLock.
 */
package com.welbelio.sibeliusreferencebook;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welbelio.sibeliusreferencebook.activity.BeatBeatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class SowSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * Replaced by the canvas size on the first frame; the touch hit test reads these too.
	 */
	int screenWidth = 512;
	int screenHeight = 512;
	boolean scale = false;
	int past_x = 0;
	private Thread thread;
	private SurfaceHolder holder;
	private Bitmap beat1, beat2, beat4, beat8, beat16, beat32;
	private Bitmap rest1, rest2, rest4, rest8, rest16, rest32;
	private Bitmap go;
	Paint p, pgray;
	boolean tapStarted = false;
	BeatBeatActivity ac;
	// Held by the drawing thread for each frame and by a tap on go while it composes the next
	// round, so neither sees the other's half-done round.
	private final ReentrantLock roundLock = new ReentrantLock();
	
	public void setBeatBeat(BeatBeatActivity be) {
		ac = be;
	}
	
	public SowSurfaceView(Context context) {
		super(context);
		init();
	}

	public SowSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SowSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		p = new Paint();
		p.setColor(Color.BLACK);
		p.setTextSize(50.0f);
		pgray = new Paint();
		pgray.setColor(Color.GRAY);
		pgray.setTextSize(32.0f);
		
		Resources r = getResources();
		beat1 = BitmapFactory.decodeResource(r, R.drawable.thirtytwo_beat);
		beat2 = BitmapFactory.decodeResource(r, R.drawable.sixteen_beat);
		beat4 = BitmapFactory.decodeResource(r, R.drawable.eight_beat);
		beat8 = BitmapFactory.decodeResource(r, R.drawable.four_beat);
		beat16 = BitmapFactory.decodeResource(r, R.drawable.two_beat);
		beat32 = BitmapFactory.decodeResource(r, R.drawable.one_beat);
		
		rest1 = BitmapFactory.decodeResource(r, R.drawable.rest_thirtytwo);
		rest2 = BitmapFactory.decodeResource(r, R.drawable.rest_sixteen);
		rest4 = BitmapFactory.decodeResource(r, R.drawable.rest_eight);
		rest8 = BitmapFactory.decodeResource(r, R.drawable.rest_four);
		rest16 = BitmapFactory.decodeResource(r, R.drawable.rest_two);
		rest32 = BitmapFactory.decodeResource(r, R.drawable.rest_one);
		
		go = BitmapFactory.decodeResource(r,R.drawable.go);
		
		holder = getHolder();
		holder.addCallback(this);
		holder.setFixedSize(getWidth(), getHeight());
	}

	/**
	 * Counts still to be made in the round; 0 makes run() show the go button.
	 */
	int totalBeat = 0;
	int level = -1;
	boolean first = true;
	int max_note_cnt = 0;
	int cnt = 0;
	
	/**
	 * notes holds signed lengths, negative for rests; userTapped and requiredTaps line up with it
	 * by index.
	 */
	List<Integer> notes;
	List<Integer> userTapped;
	List<Integer> requiredTaps;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int keyAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
			
		switch (keyAction) {
		case MotionEvent.ACTION_DOWN:
			past_x=x;
			if(goenabled) {
				// The hit box matches the go rectangle drawn in run(), 10 to 150 px in from the
				// bottom-right corner, with both ends excluded.
				if(x>screenWidth-150 && x< screenWidth-10 && y > screenHeight-150 && y < screenHeight - 10) {
					// The new round and the flag resets happen together under the lock, so the
					// drawing thread never draws a half-built round; clearing tapStarted brings
					// back the start prompt.
					roundLock.lock();
					compose();
					goenabled=false;
					tapStarted = false;
					roundLock.unlock();
					return true;
				}
			} else {
				tapStarted = true;
				
			}
		// ACTION_DOWN without a go hit falls through here and on to the break, so past_x is set
		// twice to the same value.
		case MotionEvent.ACTION_MOVE:
			past_x=x;
			
		case MotionEvent.ACTION_UP:
			break;

		}
		return true;
	}
	
	/**
	 * Advances at most one count per call: the first symbol whose count is below its absolute
	 * required count gains one and totalBeat loses one, so symbols fill left to right and rests
	 * count like notes. With required {1,2,-1} four calls reach {1,2,1} and totalBeat goes from 4
	 * to 0.
	 */
	private void countUserTapped() {
		
		for(int i=0; i< notes.size();i++) {
			int tapped = userTapped.get(i);
			int note = requiredTaps.get(i);
			
			if (note < 0) {
				note *= -1;
			}
			if (tapped < note) {
				tapped++;
				totalBeat--;
				userTapped.set(i, tapped);
				break;
			} 
		}
	}
	
	/**
	 * Builds max_note_cnt-1 symbols, then countRequiredTaps() sets the required counts. level is
	 * read before the increment and runs -1 to 13, then wraps to -1; values above 10 use the full
	 * set.
	 */
	public void compose() {
		notes = new ArrayList<Integer>();
		userTapped = new ArrayList<Integer>();
		requiredTaps = new ArrayList<Integer>();
		totalBeat = 0;
		// Builds one fewer symbol than max_note_cnt; a canvas under 256 px wide adds none,
		// totalBeat stays 0 and the go button shows at once.
		for(int i = 0; i<max_note_cnt-1; i++) {
			// Levels -1 to 2 share one set, and any level not matched below falls to the last
			// branch.
			if(level == -1) {
				add(MyUtil.getOneOfThese(2,4,-2,-4));
			} else if(level == 0) {
				add(MyUtil.getOneOfThese(2,4,-2,-4));
			} else if(level == 1) {
				add(MyUtil.getOneOfThese(2,4,-2,-4));
			} else if(level == 2) {
				add(MyUtil.getOneOfThese(2,4,-2,-4));
			} else if(level == 3) {
				add(MyUtil.getOneOfThese(4,8,-2));
			} else if(level == 4) {
				add(MyUtil.getOneOfThese(2,4,8,-2));
			} else if(level == 5) {
				add(MyUtil.getOneOfThese(2,4,8,-2,-4,-8));
			} else if(level == 6) {
				add(MyUtil.getOneOfThese(2,4,8,16,-2,-4,-8));
			} else if(level == 7) {
				add(MyUtil.getOneOfThese(1,2,4,8,-1,-2));
			} else if(level == 8) {
				add(MyUtil.getOneOfThese(1,2,4,-1,-2,-4));
			} else if(level == 9) {
				add(MyUtil.getOneOfThese(1,2,4,8,-1,-2,-4, -8));
			} else if(level == 10) {
				add(MyUtil.getOneOfThese(8,-1,-2));
			} else {
				add(MyUtil.getOneOfThese(1,2,4,8,16,32,-1,-2,-4, -8, -16, -32));
			}
		}
		countRequiredTaps();
		// The level advances only after the round is built, so the first round uses level -1.
		level++;
		if(level > 13) {
			level = -1;
		}
	}
	
	private void assure() {
		boolean hasMinus = false;
		boolean hasPlus = false;
		for(int i=0; i< notes.size(); i++) {
			if(notes.get(i) < 0) {
				hasMinus = true;
			} else {
				hasPlus = true;
			}
		}
		
		if(hasMinus) {
			if(!hasPlus) {
				int index = notes.size() / 2;
				notes.set(index, notes.get(index)*-1);
			}
		}
		
		if(!hasMinus) {
			if(hasPlus) {
				int index = notes.size() / 2;
				notes.set(index, notes.get(index)*-1);
			}
		}
		
	}
	
	/**
	 * Divides each length by the smallest absolute length, so the shortest symbol needs one count
	 * and signs survive: {2,4,-2} gives minlen 2, requiredTaps {1,2,-1} and totalBeat 4. Every
	 * length is a power of two up to 32, so the division is exact, and with no notes totalBeat
	 * stays 0.
	 */
	private void countRequiredTaps() {
		int minlen = 32;
		
		for(int i=0;i<notes.size();i++) {
			int note = notes.get(i);
			if (note < 0) {
				note *= -1;
			}
			if(minlen > note) {
				minlen = note;
			}
		}
		
		totalBeat=0;
		for(int i=0;i<notes.size();i++) {
			int note = notes.get(i);
			int minimized = note / minlen;
			if(minimized < 0) {
				totalBeat+=(minimized*-1);
			} else {
				totalBeat+=minimized;
			}
			
			requiredTaps.add(minimized);
		}
	}
	
	/**
	 * Appends one symbol with a tap count of zero, keeping userTapped the same size as notes.
	 */
	public void add(int i) {
		int length = i;
		if (i < 0) {
			length *= -1;
			if(notes.size() > 0) {
				// two rests in a row: the previous one turns into a note
				if(notes.get(notes.size()-1) < 0 ) {
					notes.set(notes.size()-1, i*-1);
					i *= -1;
				}
			}
		}
		// This running sum is provisional; countRequiredTaps() overwrites totalBeat once the round
		// is built.
		totalBeat+=length;
		notes.add(i);
		userTapped.add(0);
	}
	
	@Override
	public void run() {
		while (running) {
			Canvas canvas = holder.lockCanvas();
			// Held from here through posting the frame and advancing the tap count.
			roundLock.lock();
			
			if(first) {
				screenWidth = canvas.getWidth();
				screenHeight = canvas.getHeight();
				// Each symbol takes a 128 px slot; a canvas 1080 px wide gives 8, so compose()
				// builds 7 symbols drawn from x 50 to 946.
				max_note_cnt = screenWidth / 128;
				compose();
				first = false;
				
			}
			canvas.drawColor(Color.WHITE);
			canvas.drawText(""+totalBeat, (screenWidth/2)-25, 50, p);
			
			for(int i=0; i<notes.size(); i++) {
				int len = notes.get(i);
				int beat = notes.get(i);
				if(len < 0) {
					len*=-1;
				}
				// The absolute length picks the bitmap and the sign picks note or rest; lengths
				// other than 1, 2, 4, 8, 16 and 32 draw nothing.
				switch (len) {
					case 1:
						if(beat > 0) {
							canvas.drawBitmap(beat1, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						} else {
							canvas.drawBitmap(rest1, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						}
						break;
						
					case 2:
						if(beat > 0) {
							canvas.drawBitmap(beat2, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						} else {
							canvas.drawBitmap(rest2, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						}
						break;
						
					case 4:
						if(beat > 0) {
							canvas.drawBitmap(beat4, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						} else {
							canvas.drawBitmap(rest4, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						}
						break;
						
					case 8:
						if(beat > 0) {
							canvas.drawBitmap(beat8, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						} else {
							canvas.drawBitmap(rest8, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						}
						
						break;
						
					case 16:
						if(beat > 0) {
							canvas.drawBitmap(beat16, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);	
						} else {
							canvas.drawBitmap(rest16, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);	
						}
						
						break;
						
					case 32:
						if(beat > 0) {
							canvas.drawBitmap(beat32, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						} else {
							canvas.drawBitmap(rest32, null, new Rect((i*128)+50, 100, (i*128)+50+128, 100+128), null);
						}
						break;
				}
				
				int tapped = 0;
				try {
					tapped = userTapped.get(i);
				} catch(Exception e) {
					canvas.drawText("다ㅏ"+i, (screenWidth/2)-192, (screenHeight/2)+25, pgray);
					e.printStackTrace();
				}
				// Draws one bar 7 px high for each counted tap, stacked 10 px apart from y 228,
				// just under the symbol.
				for(int j=0; j< tapped; j++) {
					int y = j * 10;
					canvas.drawRect(new Rect(i*128+50+5, 128+100+y, i*128+50+128-5, 128+100+7+y), p);
				}
			}
			
			// Only the drawing thread sets goenabled, and only the touch handler clears it, under
			// the lock.
			if(totalBeat == 0) {
				canvas.drawBitmap(go, null, new Rect(screenWidth-150, screenHeight-150, screenWidth-10, screenHeight-10), null);
				goenabled = true;
				
			}
			
			// The prompt shows until the first touch of each round.
			if(!goenabled) {
				if(!tapStarted) {
					canvas.drawText("Tab Anywhere to Start...", (screenWidth/2)-192, (screenHeight/2)+25, pgray);
				}
			}
			
			holder.unlockCanvasAndPost(canvas);
			
			// cnt counts frames; after a touch the count advances every 30th frame and cnt resets,
			// while before a touch cnt keeps climbing.
			cnt++;
			if (cnt % 30 == 0) {
				if(tapStarted) {
					countUserTapped();
					cnt = 0;
				}
			}
			roundLock.unlock();
		}
	}
	public void start() {
		if(thread == null && created) {
			thread = new Thread(this);
			thread.start();
		}
	}
	boolean running = false;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// running must be true before the thread starts, or the loop in run() ends at once.
		running = true;
		thread = new Thread(this);
		thread.start();
		
	}
	
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		//IGNORE
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the loop before the join, as pause() does, since the surface may go without a pause.
		running = false;
		try {
			if(thread != null) {
				thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
	}
	
	public void stopThread() {
		thread = null;
	}
	
	/**
	 * Clearing running ends the loop, and the join waits for the drawing thread before it is
	 * dropped.
	 */
	public void pause() {
		running = false;
		try {
			if(thread != null) {
				thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
	}
	
	public void resume() {
		running = true;
		if(thread == null) {
			// A new thread starts only when none is held and the surface exists; otherwise
			// surfaceCreated() starts one when the surface appears.
			if (holder.getSurface().isValid()) {
				thread = new Thread(this);
				thread.start();
			}
		}
	}
	boolean created = false;
	/**
	 * Decides whether a touch is tested against the go button or starts the counting.
	 */
	boolean goenabled = false;
	
	
}
