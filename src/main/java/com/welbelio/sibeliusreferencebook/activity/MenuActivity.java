/*
 * Shows the app's main menu as a full-screen list with a banner ad below it. onCreate builds one
 * MenuItem per row through addMenu and hands the list to MenuListAdapter. That adapter puts a
 * click listener on each row that branches on the item's type code. Codes 0 and 1 open
 * BlogActivity with a url and a page extra, and 2 and 3 open IntervalPracticeActivity and
 * BeatBeatActivity. The named codes 10 to 13 drive the other-apps, share, rate and exit actions.
 * The banner AdView is made in showAd during onCreate and released in onDestroy.
 */
package com.welbelio.sibeliusreferencebook.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welbelio.sibeliusreferencebook.LoadingDialog;
import com.welbelio.sibeliusreferencebook.MyUtil;
import com.welbelio.sibeliusreferencebook.R;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends FragmentActivity{

	MenuListAdapter adapter;
	ListView lv;

	private FragmentManager fm;

	private LoadingDialog loadingDlg;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Immersive sticky mode exists only from API 19, so older devices keep just the
		// full-screen window flag set on the line above.
		if(android.os.Build.VERSION.SDK_INT  >= 19){
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					);

			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener (
					new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							// Detect when the fullscreen state changes to visible.
							if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
								// The system bars came back, for example after a swipe, so the
								// hide flags are applied again.
								getWindow().getDecorView().setSystemUiVisibility(
										View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										);
							}
						}
					}
					);

		}
		lv = findViewById(R.id.list);
		fm = getSupportFragmentManager();
		// Each item's type code must match one branch of the click listener in
		// MenuListAdapter.getView; a row whose code has no branch does nothing when tapped. Rows
		// appear in the order of these addMenu calls.
		List<MenuItem> items = new ArrayList< MenuItem>();
		addMenu("Sebelius Reference Book\n", R.drawable.sibelius, 0, items);
		addMenu("How to compose Music\n", R.drawable.compose, 1, items);
		addMenu("Harmony Interval Practice\n", R.drawable.interval, 2 ,items);
		addMenu("Rythm Beat Tempo Game", R.drawable.beatbeat, 3 ,items);
		addMenu("See Other Apps", R.drawable.newapp, MENU_INDEX_OTHER_APP ,items);
		addMenu("Tell your friends about this App (:", R.drawable.freind, MENU_INDEX_SHARE_APP ,items);
		addMenu("Rate App", R.drawable.rate,MENU_INDEX_RATE_APP ,items);
		addMenu("Exit App", R.drawable.exit,MENU_INDEX_EXIT_APP ,items);
		// The adapter keeps this same list, so a row's position indexes straight into items.
		adapter = new MenuListAdapter(this, R.layout.custom_list_view_item_menu, items);
		lv.setAdapter(adapter);


		// showAd runs after setContentView because it looks up the adSpace layout in the inflated
		// view.
		showAd();
		
	}
	
	/**
	 * Builds one row entry and appends it. The int type is boxed into the Integer field, so the
	 * later == comparisons unbox a value that is never null for items made here.
	 */
	private void addMenu(String title ,int draw, int type, List<MenuItem> items){
		MenuItem item = new MenuItem();
		item.setTitle(title);
		item.setResource(draw);
		item.setType(type);
		items.add(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		

	}

	@Override
	protected void onDestroy() {
		// adView is created in showAd during onCreate, so it is set by now; destroy releases the
		// banner before super.onDestroy runs.
		adView.destroy();
		super.onDestroy();
	}



	/**
	 * Binds MenuItem rows to the list layout and routes taps by type code. Being an inner class,
	 * it resolves finish, startActivity and getPackageManager in its listener to the enclosing
	 * MenuActivity.
	 */
	class MenuListAdapter extends ArrayAdapter<MenuItem>{

		private Context context;
		private int layoutResource;
		private List<MenuItem> items;


		/**
		 * Returns true only when there is an active network that is connected or connecting; with
		 * no active network getActiveNetworkInfo returns null and the method returns false.
		 */
		public boolean isOnline(){
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if(netInfo != null && netInfo.isConnectedOrConnecting())
			{
				return true ;
			}
			return false;
		}
		/**
		 * Replaces the context used to inflate rows and to start the BlogActivity,
		 * IntervalPracticeActivity, BeatBeatActivity and OtherAppsActivity intents.
		 */
		public void setContext(Context c){
			this.context = c ;
		}
		public MenuListAdapter(Context context, int layoutResource, List<MenuItem> items) {
			super(context, layoutResource, items);
			this.context = context;
			this.items = items;
			this.layoutResource = layoutResource;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows may be recycled, so a non-null convertView keeps its old views, and only its
			// listener, text and icon are rebound below.
			final MenuItem myItem = this.items.get(position);
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(layoutResource,null);
				
			}
			// A new listener is set on every bind so that a recycled row acts on the item now at
			// this position, not the one it showed before; myItem is final so the listener can
			// capture it.
			convertView.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(myItem.getType()== 0){
								Intent i = new Intent( context, BlogActivity.class);
								i.putExtra("url" , "https://reference-blog.example");
								i.putExtra("page", "2015/05/04/sibelius-quick-reference-list/");
								context.startActivity(i);
							}else if(myItem.getType()==1){
								Intent i = new Intent( context, BlogActivity.class);
								i.putExtra("url" , "https://compose-blog.example");
								i.putExtra("page", "2015/05/04/how-to-compose-list/");
								context.startActivity(i);
							}else if(myItem.getType()==2){
								Intent i = new  Intent( context, IntervalPracticeActivity.class);
								context.startActivity(i);
							}else if(myItem.getType()==3){
								Intent i = new Intent(context, BeatBeatActivity.class);
								context.startActivity(i);
							}else if(myItem.getType()==MENU_INDEX_OTHER_APP){
								if(!isOnline()){
									Toast toast = Toast.makeText(context, "Please connect Internet First (・∀・)", Toast.LENGTH_LONG);
									toast.show();
								}else{
									Intent i = new Intent(context, OtherAppsActivity.class);
									context.startActivity(i);
								}
							}else if(myItem.getType()==MENU_INDEX_SHARE_APP){
								// The message carries a store link built from this app's package
								// name, and the chooser lets the user pick the sharing app each
								// time.
								Intent msg = new Intent(Intent.ACTION_SEND);
								msg.addCategory(Intent.CATEGORY_DEFAULT);
								msg.putExtra(Intent.EXTRA_SUBJECT, "앱 추천");
								msg.putExtra(Intent.EXTRA_TEXT, "This app is very good and Helpful! https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
								msg.putExtra(Intent.EXTRA_TITLE, "Look This App is very helful!");
								msg.setType("text/plain");
								startActivity(Intent.createChooser(msg, "Share"));
							}else if(myItem.getType()==MENU_INDEX_RATE_APP){
								Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() );
								Intent rateAppIntent = new Intent( Intent.ACTION_VIEW , uri );
								if (getPackageManager().queryIntentActivities( rateAppIntent , 0).size() > 0 ){
									startActivity( rateAppIntent);
								}else{
									Toast toast = Toast.makeText
											(getApplicationContext() , "Goole Play market is not installed", Toast.LENGTH_LONG);
									toast.show();
								}
							}else if(myItem.getType()==MENU_INDEX_EXIT_APP){
								
								// finish closes only this menu activity.
								finish();
							}

						}
					}
					);
			if (myItem != null ){
				TextView textView = convertView.findViewById(R.id.textView1);
				ImageView imgView = convertView.findViewById(R.id.imgBtn);
				if (textView != null ){
					textView.setText(myItem.getTitle());
				}
				if (imgView != null ){
					imgView.setBackgroundResource(myItem.getResource());
				}

			}
			
			return convertView;

		}



	}
	/**
	 * Action codes 10 to 13 do not overlap the content codes 0 to 3 used in onCreate, so each type
	 * selects exactly one branch in the click listener.
	 */
	private static final int MENU_INDEX_OTHER_APP = 10 ;
	private static final int MENU_INDEX_RATE_APP = 11;
	private static final int MENU_INDEX_SHARE_APP = 12;
	private static final int MENU_INDEX_EXIT_APP = 13;

	/**
	 * Holds one row: the title text, the icon drawable id and the type code that the click
	 * listener branches on.
	 */
	public class MenuItem {

		public Integer type ;
		public Integer resource;//resource id of icon image
		public String title ;// name of menu item
		public Integer getType() {
			return type;
		}
		public void setType(Integer type) {
			this.type = type;
		}


		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public Integer getResource() {
			return resource;
		}
		public void setResource(Integer resource) {
			this.resource = resource;
		}

	}

	/**
	 * Builds the banner, adds it to the adSpace container and loads it. When MyUtil.TESTING is
	 * true, the request also registers the emulator and MyUtil.testDeviceId as test devices; both
	 * branches then load the banner the same way.
	 */
	private void showAd() {
		adView = new AdView(this);
		

		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		

	
		// find adspace and put ad 
		LinearLayout adLayout  = findViewById(R.id.adSpace);
		adLayout.addView(adView);

		AdRequest adRequest;
		//if on testing mode , using below 
		if(MyUtil.TESTING == true){
			 adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice(MyUtil.testDeviceId)
			.build();
			adView.loadAd(adRequest);
		}else{//or using below
			 adRequest = new AdRequest.Builder().build();
			 adView.loadAd(adRequest);
		}

				

	}

}
