/*
 * Lists other apps, each row showing an icon, a title, a description and a button, with a banner
 * ad on the screen. onCreate sets up the banner through showAd, fills the list with two entries
 * via insertItem and binds them with OtherItemListAdapter. Each row's button opens that entry's
 * store details page by package name when a store app can handle it, and shows a toast otherwise.
 * The AdView made in showAd is destroyed in onDestroy.
 */
package com.welbelio.sibeliusreferencebook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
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

public class OtherAppsActivity extends FragmentActivity{

	private FragmentManager fm;

	private OtherItemListAdapter adapter;
private ListView lv;
	private LoadingDialog loadingDlg;
	private AdView adView;
	LinearLayout adLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_app_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		fm= getSupportFragmentManager();
		lv = findViewById(R.id.list);
		// showAd runs after setContentView since it needs the adSpace layout from
		// other_app_activity.
		showAd();
		List<OtherAppItem> items = new ArrayList<OtherAppItem>();
		insertItem("Interval & Chord\nRecognition\nPractice", "com.example.harmonypractice", "Interval & Chord Recognition practice, Tutorial", R.drawable.mainicon, items);
		insertItem("Beat Tap Game", "com.example.beattapgame", "Read the length of notes and tap exactly!", R.drawable.beattap, items);
adapter = new OtherItemListAdapter(this, R.layout.custom_list_view_item_apps, items);
		
		// setContext gives the adapter the same activity passed to its constructor; this is the
		// context used to inflate rows.
		adapter.setContext(this);
		lv.setAdapter(adapter);
		
	}
	

	/**
	 * Builds one entry from its four values and appends it, so the list grows in call order.
	 */
	private void insertItem(String title , String appPackage , String explain ,Integer resId ,List<OtherAppItem> items){
		OtherAppItem item = new OtherAppItem();
		item.setTitle(title);
		item.setAppPackage(appPackage);
		item.setExplain(explain);
		item.setResId(resId);
		items.add(item);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	
	}

	@Override
	protected void onDestroy() {
		// adView is created in showAd, which onCreate always calls, so it is set here; destroy
		// releases the banner.
		adView.destroy();
		super.onDestroy();
	}
	/**
	 * Builds the banner, adds it to the adSpace container and loads it. When MyUtil.TESTING is
	 * true, the request also names the emulator and MyUtil.testDeviceId as test devices.
	 */
	private void showAd() {
		adView = new AdView(this);

		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

	

		// find adspace and put ad 
		adLayout  = findViewById(R.id.adSpace);
		adLayout.addView(adView);

		//if on testing mode , using below 
			AdRequest adRequest ;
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
	/**
	 * Holds one row: the icon resource, the title, the package name and a short
	 * description.
	 */
	public class OtherAppItem {

		
		public Integer resId;
		public String title ;// name of menu item
		public String appPackage;
		public String explain;
		
	
		public Integer getResId() {
			return resId;
		}
		public void setResId(Integer resId) {
			this.resId = resId;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getAppPackage() {
			return appPackage;
		}
		public void setAppPackage(String appPackage) {
			this.appPackage = appPackage;
		}
		public String getExplain() {
			return explain;
		}
		public void setExplain(String explain) {
			this.explain = explain;
		}
		
		

	}
	/**
	 * Binds OtherAppItem entries to rows. Being an inner class, it resolves getPackageManager,
	 * startActivity and getApplicationContext in the button listener to OtherAppsActivity.
	 */
	public class OtherItemListAdapter extends ArrayAdapter<OtherAppItem>{

		private Context context;
		private int layoutResource;
		private List<OtherAppItem> items;

		public void setContext(Context c){
			this.context = c ;
		}
		public OtherItemListAdapter(Context context, int layoutResource, List<OtherAppItem> items) {
			super(context, layoutResource, items);
			this.context = context;
			this.items = items;
			this.layoutResource = layoutResource;

		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A non-null convertView is a recycled row; its views are refilled below rather than
			// inflated again.
			final OtherAppItem myItem = this.items.get(position);
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(layoutResource,null);
			}
			if(myItem != null){
				TextView title = convertView.findViewById(R.id.title);
					
				TextView explain = convertView.findViewById(R.id.explain);
				ImageView iv = convertView.findViewById(R.id.theappimg);
				
				Button btn = convertView.findViewById(R.id.button1);
				
				// Each view is looked up by id and skipped when the layout lacks it, so the other
				// views of the row are still filled.
				if (title != null){
					// setTextSize with one argument takes scaled pixels, so the title is 20 sp;
					// size and colour are set again on every bind.
					title.setTextSize(20);
					title.setTextColor(Color.BLACK);
					title.setText(myItem.getTitle());
					
					
				}
				
				
				if(iv != null ){
				
					// getResId is unboxed here; items built by insertItem always set it from an
					// Integer argument.
					iv.setBackgroundResource(myItem.getResId());
				}
				
				if (explain != null ){
					explain.setTextColor(Color.BLACK);
					explain.setText(myItem.getExplain());
				}
				if (btn != null ){
					// The listener is replaced on every bind so that a recycled button opens the
					// package of the item now at this position.
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse("market://details?id=" + myItem.getAppPackage() );
							Intent rateAppIntent = new Intent( Intent.ACTION_VIEW , uri );
							if (getPackageManager().queryIntentActivities( rateAppIntent , 0).size() > 0 ){
								startActivity( rateAppIntent);
							}else{
								Toast toast = Toast.makeText
										(getApplicationContext() , "Goole Play market is not installed", Toast.LENGTH_LONG);
								toast.show();
							
							}
						}
					});
				}
				
			}
			return convertView;
		}
		
	}

}
