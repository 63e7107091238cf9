/*
 * Shows the guide as a swipeable pager of nine full-screen pages, opened at the index passed in
 * the "position" extra, with a custom action bar whose title follows the current page. onCreate
 * builds the action bar, sizes the pager from the bar background height and the screen metrics,
 * then hands the inflated pages and decoded bitmaps to ItonGuidPagerAdapter. The BACK label simply
 * finishes, while the QUIT label finishes with RESULT_OK, which tells the calling list to close as
 * well.
 */
package com.lanmenex.SAEMReperio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenex.SAEMReperio.adapter.ItonGuidPagerAdapter;
import com.lanmenex.SAEMReperio.customtext.ItonPirulenTextView;
import com.lanmenex.SAEMReperio.util.Util;

import java.util.ArrayList;

public class ItonGuidImageSwitherActivity extends Activity implements View.OnClickListener{
	private BitmapDrawable guidtoyoursaembg, howtoconnectbg,settingsbg,outofrangebg,
			findsaembg,sleepmodebg,deletemodebg,cameramodebg,usingtipesbg;
	/**
	 * Decoded guide bitmaps, filled once in onCreate in page order and passed to the pager
	 * adapter.
	 */
	private ArrayList<BitmapDrawable> dgs = new ArrayList<BitmapDrawable>();
	/**
	 * Bottom margin in pixels for the pager, chosen per screen in onCreate.
	 */
	private int bottom;
	private TextView title;
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itonguidimageswitcher);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ActionBar actionBar = getActionBar();
		ViewPager image_switcher = (ViewPager) findViewById(R.id.image_switcher);
		LayoutInflater mInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = mInflator.inflate(R.layout.itonguidactionbar, null);
		// The view with id appname is labelled BACK and the one with id back is labelled QUIT;
		// onClick dispatches on these ids, not on the labels.
		ItonPirulenTextView back = (ItonPirulenTextView) convertView.findViewById(R.id.appname);
		back.setText("BACK");
		title = (TextView) convertView.findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getStringArray(R.array.entry)[0]);
		TextView quit = (TextView) convertView.findViewById(R.id.back);
		quit.setText("QUIT");
		Log.i("heigth","=="+convertView.getBackground().getIntrinsicHeight());
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(convertView);


		ArrayList<View> views = new ArrayList<View>();


		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		Log.i("iii","--->"+dm.widthPixels);
		// Bottom margin depends on the screen, scaled from the action bar background height
		if(dm.density==2.0f&&dm.densityDpi==320&&dm.widthPixels==1080){
			Log.i("iii","---+>");
			bottom=convertView.getBackground().getIntrinsicHeight();
		} else if(dm.density==2.0f&&dm.densityDpi==320&&dm.widthPixels==1200){
			bottom=(int)(1.2*convertView.getBackground().getIntrinsicHeight());
		}else{
			bottom=convertView.getBackground().getIntrinsicHeight()*3/5;
		}
		// The negative top margin, one fifth of the bar height with integer division, pulls the
		// pager up beneath the action bar: a 150 px bar gives -30, and bottom is then 150 on a
		// 1080 px wide 2.0/320 dpi screen, (int)(1.2*150)=180 on a 1200 px wide one, and
		// 150*3/5=90 anywhere else.
		imagebtn_params.setMargins(0,-convertView.getBackground().getIntrinsicHeight()/5,0,bottom);
		// Nine page views, matching the nine bitmaps added below in the same order.
		for (int i = 0; i < 9; i++) {

			View itonguidmainpager=mInflator.inflate(R.layout.itonguidmainpager, null);
			views.add(itonguidmainpager);
		}
		Log.i("itonview", "=" + views.size());

		dgs.add(new BitmapDrawable(getResources(), Util.readBitMap(getApplicationContext(), R.drawable.guidtoyoursaem)));
		dgs.add(new BitmapDrawable(getResources(), Util.readBitMap(getApplicationContext(), R.drawable.howtoconnect)));
		dgs.add(new BitmapDrawable(getResources(), Util.readBitMap(getApplicationContext(), R.drawable.howsettings)));
		dgs.add(new BitmapDrawable(getResources(), Util.readBitMap(getApplicationContext(), R.drawable.howoutofrange)));
		dgs.add(new BitmapDrawable(getResources(), Util.readBitMap(getApplicationContext(), R.drawable.howtofindsaem)));

		dgs.add(new BitmapDrawable(getResources(), Util.readBitMap(getApplicationContext(), R.drawable.howtosleepmode)));
		dgs.add(new BitmapDrawable(getResources(), Util.readBitMap(getApplicationContext(), R.drawable.howtodeletemode)));
		dgs.add(new BitmapDrawable(getResources(), Util.readBitMap(getApplicationContext(), R.drawable.howtocameramode)));
		dgs.add(new BitmapDrawable(getResources(), Util.readBitMap(getApplicationContext(), R.drawable.howtousingtipes)));

		image_switcher.setLayoutParams(imagebtn_params);
		image_switcher.setAdapter(new ItonGuidPagerAdapter(views, dgs));
		// Starts on the tapped list row, or page 0 when the extra is absent, with smooth scrolling
		// turned on.
		image_switcher.setCurrentItem(getIntent().getIntExtra("position",0),true);
		// Indexes the same string array the list shows, so the extra must be a valid index of
		// R.array.entry.
		title.setText(getResources().getStringArray(R.array.entry)[getIntent().getIntExtra("position", 0)]);
		image_switcher.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				Log.i("itonview","position"+position);
				runOnUiThread(new Runnable() {
					public void run(){
						title.setText(getResources().getStringArray(R.array.entry)[position]);
					}
			});

			}



			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
			}
		});
		// Both labels share this activity's onClick, which tells them apart by view id.
		back.setOnClickListener(this);
		quit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.appname:
				// BACK closes only the pager, with no result, so the guide list stays open.
				finish();
				break;
			case R.id.back:
				// QUIT returns RESULT_OK, which ItonGuidListActivity reads as a request to finish
				// too.
				setResult(RESULT_OK, new Intent());
				finish();
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key sends the whole task to the background instead of finishing, and
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
