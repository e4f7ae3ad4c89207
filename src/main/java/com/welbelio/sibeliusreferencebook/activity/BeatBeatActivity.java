package com.welbelio.sibeliusreferencebook.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welbelio.sibeliusreferencebook.MyUtil;
import com.welbelio.sibeliusreferencebook.R;
import com.welbelio.sibeliusreferencebook.SowSurfaceView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BeatBeatActivity extends FragmentActivity{

	
	SowSurfaceView view;
	Timer mTimer;
	ResultHandler mHandler;
	
	int screenWidth , screenHeight;
	DisplayMetrics dm ;
	private InterstitialAd interstitial;
	AdRequest adRequest;
	AdView adView;
	
	/**
	 * Holds the activity only weakly, so a queued message does not keep a destroyed activity in
	 * memory; if it has been collected, the message is dropped.
	 */
	static class ResultHandler extends Handler {
		public static int MSG_SHOW_INTERSTITIAL = 1;
		private final WeakReference<BeatBeatActivity> mActivity; 
		ResultHandler(BeatBeatActivity activity){
			mActivity = new WeakReference<BeatBeatActivity>(activity);
		}
		public void handleMessage(Message msg){
			BeatBeatActivity activity = mActivity.get();
			if(activity != null){
				activity.handleMessage(msg);
			}
		}
	}
	/**
	 * Called on the thread of the handler's Looper, the main thread here, since the handler is
	 * created in onCreate. Only MSG_SHOW_INTERSTITIAL has an effect.
	 */
	public void handleMessage(Message msg){
		if(msg.what == ResultHandler.MSG_SHOW_INTERSTITIAL){
			displayInterstitial();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the window throws; so this call
		// has to stay above the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setupDisplayInfo();
		
		setContentView(R.layout.sow_love_activity);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		 findViewById(R.id.sow_love_main_layout).setBackgroundColor(Color.rgb(184, 210, 234));

		 view = findViewById(R.id.surfaceView1);
		 // The surface view gets a reference back to this activity; pause and resume are forwarded
		 // to it in onPause and onResume.
		 view.setBeatBeat(this);
	

		 showAd();
	
	
		// mHandler is assigned before the timer starts, so the task never sends through a null
		// handler.
		mHandler = new ResultHandler(this);
		
		// The first ad attempt comes 90000 ms (90 s) after creation, then every 300000 ms (5 min)
		// until the timer is cancelled in onPause; onResume starts it again.
		mTimer = new Timer();
		TimerTask task = new TimerTask(){
			// This runs on the Timer's own background thread, so it only posts a message; the ad
			// itself is shown when the handler delivers it.
			public void run(){
				try{
					mHandler.sendEmptyMessage(ResultHandler.MSG_SHOW_INTERSTITIAL);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		//setup display ad interval 
		mTimer.schedule(task, 90000, 300000);
		
	}
	
	
	private void setupDisplayInfo(){
		DisplayMetrics dm =  new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		view.pause();
		if(mTimer !=null)
			mTimer.cancel();
		mTimer = null;
	}


	@Override
	protected void onDestroy() {
	
		if(mTimer !=null)
			mTimer.cancel();
		adView.destroy();
		
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}	
	
	
	@Override
	protected void onRestart() {
	
		super.onRestart();
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		view.resume();
		// onPause cancelled the timer, and a cancelled Timer takes no tasks, so the ticks start
		// again on a new one, as they did in onCreate.
		if(mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask(){
				public void run(){
					mHandler.sendEmptyMessage(ResultHandler.MSG_SHOW_INTERSTITIAL);
				}
			}, 90000, 300000);
		}
	}
	
	@Override
	protected void onStop() {
	
		super.onStop();
	}
	
	private void showAd() {
		adView = new AdView(this);

		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");


		//interstitial ad 
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitial.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			// An interstitial shows once per load, so a new one is requested on close for the next
			// timer tick. adRequest is already set by then, because the first load at the end of
			// showAd comes after it is built.
			@Override
			public void onAdClosed() {
			
				interstitial.loadAd(adRequest);
			}

		} );

		// find adspace and put ad 
		LinearLayout adLayout  = findViewById(R.id.adSpace);
		adLayout.addView(adView);

		//if on testing mode , using below 
		if(MyUtil.TESTING == true){
			adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice(MyUtil.testDeviceId)
			.build();
		}else{//or using below
			adRequest = new AdRequest.Builder().build();
		}


		// Loading is asynchronous; a tick before the ad arrives finds it not loaded and shows
		// nothing.
		interstitial.loadAd(adRequest);

		adView.loadAd(adRequest);


	}


	/**
	 * If no ad is ready, this does nothing and waits for the next tick.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();

		}
	}
}
