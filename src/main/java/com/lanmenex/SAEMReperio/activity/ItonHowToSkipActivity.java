/*
 * Entry screen that switches Bluetooth on if the device has an adapter and it is off, then offers
 * two image buttons. How-to opens the guide list with a push-up animation and keeps this screen
 * below it; skip opens ItonMainPagerActivity and finishes this screen.
 */
package com.lanmenex.SAEMReperio.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ItonHowToSkipActivity extends Activity implements View.OnClickListener {
	private ImageView itonhowto,itonskip;
	private RelativeLayout xxdpi;
	private BitmapDrawable bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("onCreate","onCreate==->");
		setContentView(R.layout.itonhowtoskip);

		itonhowto=(ImageView)findViewById(R.id.itonhowto);
		itonskip=(ImageView)findViewById(R.id.itonskip);
		
		BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

		// enable() only starts switching Bluetooth on and returns at once, with no user prompt. A
		// device without Bluetooth has no adapter.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}

		itonhowto.setOnClickListener(this);
		itonskip.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns false without calling the superclass, so Activity's own back-key handling is
			// bypassed here.
			return false ;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itonhowto:
			startActivity(new Intent(this, ItonGuidListActivity.class));
			// Called right after startActivity so the animation applies to that transition.
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		case R.id.itonskip:
			startActivity(new Intent(this, ItonMainPagerActivity.class));
			// Finishing here removes this screen from the back stack behind the main pager.
			finish();
			break;


		default:
			break;
		}
		
	}
}
