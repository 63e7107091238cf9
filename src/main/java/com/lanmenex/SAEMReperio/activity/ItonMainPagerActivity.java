/*
 * Shows four swipeable pages, each an ItonMainPager tied to the bound BluetoothLeService, with a
 * row of dots that marks the selected page. The pages, adapter and pager listeners are only built
 * in the service-connection callback, so the pager stays empty until the service binds. Location
 * fixes come from AMap when the default locale's country is "CN", or from a Google Play services
 * client otherwise. Both providers are started in onResume, stopped in onPause, and pass latitude
 * and longitude on to the adapter. Picked audio and images are shown on the current page and saved
 * in preferences under keys ending in the page position.
 */
package com.lanmenex.SAEMReperio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.lanmenex.SAEMReperio.adapter.ItonMainPagerAdapter;
import com.lanmenex.SAEMReperio.customtext.ItonPirulenTextView;
import com.lanmenex.SAEMReperio.customviewpager.ItonViewPager;
import com.lanmenex.SAEMReperio.display.ItonMainPager;
import com.lanmenex.SAEMReperio.preferences.PreferencesService;
import com.lanmenex.SAEMReperio.service.BluetoothLeService;
import com.lanmenex.SAEMReperio.util.GetCurrentTime;
import com.lanmenex.SAEMReperio.util.Util;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the listener for both location providers and for Play services connection events. It
 * hands itself to each provider when that provider is created in setUpLocationClientIfNeeded.
 */
@SuppressLint("InflateParams")
public class ItonMainPagerActivity extends Activity implements
		LocationListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GoogleMap.OnMyLocationButtonClickListener, AMapLocationListener,
		GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * In onCreate this pager is also stored in the static GetCurrentTime.itonViewPager, so other
	 * classes reach it there.
	 */
	private ItonViewPager mainpager; 
	private ViewGroup dot; 
	/**
	 * Four dots, one per page. The loops in onCreate and onPageSelected use this length, and it
	 * matches the four views and the four pages built in onServiceConnected.
	 */
	private ImageView[] imageViews = new ImageView[4]; 
	/**
	 * Filled in onServiceConnected; the index of each pager equals the index of its view in views.
	 */
	private ArrayList<ItonMainPager> itonMainPagers = new ArrayList<ItonMainPager>();
	private ItonMainPagerAdapter itonMainPagerAdapter;
	/**
	 * Holds the latest fix from whichever provider reported last, and stays 0 until the first
	 * update arrives.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Created only when the locale country is not "CN", and set back to null in onPause.
	 */
	private LocationClient mLocationClient;
	private ArrayList<View> views;
	/**
	 * Intervals are in milliseconds.
	 */
	private final static LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000).setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private Location location;
	private PreferencesService preferencesService;
	/**
	 * Copy of the stored flag: 0 means the two pictures have not yet been inserted, 1 means they
	 * have.
	 */
	private int isAreadySavePicture = 0; 
	/**
	 * Request code matched in onActivityResult for the image-picker branch.
	 */
	private static int RESULT_LOAD_IMAGE = 1009; 
	private DisplayMetrics dm; 
	/**
	 * Non-null only from onResume, when the country is "CN", until the next onPause.
	 */
	private LocationManagerProxy aMapLocManager;
	private static int RESULT_LOAD_AUDIO = 1111; 
	/**
	 * Assigned when the service binds and cleared when it disconnects.
	 */
	protected BluetoothLeService mBluetoothLeService; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itonmainpager);

		Display display = this.getWindowManager().getDefaultDisplay(); 
		preferencesService = new PreferencesService(this); 
		dm = new DisplayMetrics(); 
		// The filled metrics are handed to every ItonMainPager when the pages are built.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		Log.i("itonMain", display.getHeight() + "   " + display.getWidth()); 

		LayoutInflater mInflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 

		mainpager = (ItonViewPager) findViewById(R.id.mainpager); 
		GetCurrentTime.itonViewPager = mainpager; 
		dot = (ViewGroup) findViewById(R.id.main_activity_viewGroupDot); 

		// The four pages share one layout. A page's index here is the position value read from
		// preferences in onActivityResult.
		views = new ArrayList<View>(); 
		View view1 = mInflator.inflate(R.layout.itonmainelementlayout, null);
		View view2 = mInflator.inflate(R.layout.itonmainelementlayout, null);
		View view3 = mInflator.inflate(R.layout.itonmainelementlayout, null);
		View view4 = mInflator.inflate(R.layout.itonmainelementlayout, null);
		views.add(view1); 
		views.add(view2); 
		views.add(view3); 
		views.add(view4); 
		// 圆点图片
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(this); 
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
			imageView.setPadding(0, 0, 10, 0); 
			imageViews[i] = imageView; 
			// Dot 0 starts as selected because the pager opens on page 0.
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.itondotnol); 
			} else {
				imageViews[i].setImageResource(R.drawable.itondotdown); 
			}
			dot.addView(imageViews[i]); 
		}

		savePicture();
		 
		// Keeps one page on each side of the current page alive.
		mainpager.setOffscreenPageLimit(1);
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class); 
		// BIND_AUTO_CREATE starts the service if it is not already running. The pages are built
		// later, in mServiceConnection.onServiceConnected.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE); 
	}

	/**
	 * 保存图片
	 * 
	 */
	private void savePicture() {
		// The saved flag is read back, so the pictures are added once, not at every start.
		isAreadySavePicture = preferencesService.getPositonPreferencesisAreadySavePicture();
		if (isAreadySavePicture == 0) { 
			ContentResolver cr = getContentResolver(); 
			Bitmap bmp = Util.readBitMap(getApplicationContext(),
					R.drawable.saemreperiored); 
			// Adds the bitmap to the device's image store with the title "wallet"; the next insert
			// uses "keychain".
			MediaStore.Images.Media.insertImage(cr, bmp, "wallet", ""); 
			bmp = Util.readBitMap(getApplicationContext(),
					R.drawable.saemreperioyello); 
			MediaStore.Images.Media.insertImage(cr, bmp, "keychain", ""); 
			isAreadySavePicture = 1; 
			// Saving 1 makes later starts skip the inserts.
			preferencesService.savePreferencesisAreadySavePicture(isAreadySavePicture); 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_LOAD_AUDIO && resultCode == RESULT_OK
				&& data != null) {
			// 得到音频的Uri
			Uri selectedAudio = data.getData(); 
			// The query asks for both the file path and the title of the picked audio.
			String[] filePathColumn = { MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.TITLE }; 
			Cursor cursor = getContentResolver().query(selectedAudio, filePathColumn, null, null, null);
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]); 
			// An item with no row, path or title leaves the saved sound as it is.
			if (!cursor.moveToFirst() || columnIndex < 0 || cursor.getColumnIndex(filePathColumn[1]) < 0) {
				cursor.close();
				return;
			}
			String audioPath = cursor.getString(columnIndex);

			columnIndex = cursor.getColumnIndex(filePathColumn[1]); 
			String audioName = cursor.getString(columnIndex);
			audioName = GetCurrentTime.getSongName(audioName); 

			cursor.close(); 
			// The page is picked by the position stored in preferences, which must be 0 to 3
			// because views holds four pages.
			View view = views.get(preferencesService 
					.getPositonPreferences()); 

			// 设置文字为改变的文字
			TextView textView = (TextView) view.findViewById(R.id.itoncustom);
			// The label becomes the custom-sound string, five spaces, then the name returned by
			// getSongName.
			textView.setText(getString(R.string.itoncustom) + "     "
					+ audioName);
			// The path and the name are stored under the same key through separate save methods.
			preferencesService.saveDeviceAudio("deviceAudio".concat(preferencesService.getPositonPreferences() + ""), audioPath); 
			preferencesService.saveDeviceAudioName("deviceAudio".concat(preferencesService.getPositonPreferences() + ""), audioName); 

		} else if (requestCode == RESULT_LOAD_AUDIO && resultCode == RESULT_CANCELED
				&& data == null) {

			// 改变状态为原始状态
			Drawable itondown = getResources().getDrawable(
					R.drawable.itondotdown); 
			// setCompoundDrawables draws by each drawable's bounds, so every drawable gets its
			// minimum size as bounds first; otherwise it would draw at zero size.
			itondown.setBounds(0, 0, itondown.getMinimumWidth(), itondown.getMinimumHeight());
			Drawable itonnor = getResources().getDrawable(R.drawable.itondotnol);
			itonnor.setBounds(0, 0, itonnor.getMinimumWidth(), itonnor.getMinimumHeight());
			Drawable itonright = getResources().getDrawable(
					R.drawable.itonrightstate); 
			itonright.setBounds(0, 0, itonright.getMinimumWidth(), itonright.getMinimumHeight()); 

			// 改变itonrightstate
			String audioPath = preferencesService.getDeviceAudio("deviceAudio"
					.concat(preferencesService.getPositonPreferences() + ""));

			// The icons are reset only if no custom sound is saved for this page. The default
			// label then gets itondotnol, and the custom label gets itondotdown on the left and
			// itonrightstate on the right.
			if ("".equals(audioPath) || audioPath == null) { 
				View view = views.get(preferencesService 
						.getPositonPreferences()); 

				ItonPirulenTextView itondefault = (ItonPirulenTextView) view.findViewById(R.id.itondefault);
				ItonPirulenTextView itoncustom = (ItonPirulenTextView) view.findViewById(R.id.itoncustom);
				itondefault.setCompoundDrawables(itonnor, null, null, null);

				itoncustom.setCompoundDrawables(itondown, null, itonright, null);
			}

		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& data != null) {
			// 得到图库的Uri
			Uri selectedImage = data.getData(); 
			// 将选择的图片显示
			String[] filePathColumn = { MediaStore.Images.Media.DATA }; 
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]); 
			// An item with no row or path leaves the saved picture as it is.
			if (!cursor.moveToFirst() || columnIndex < 0) {
				cursor.close();
				return;
			}
			String picturePath = cursor.getString(columnIndex); 
			cursor.close(); 
			View view = views.get(preferencesService 
					.getPositonPreferences()); 
			// 改变view
			ImageView imageView_changeImage = (ImageView) view
					.findViewById(R.id.itonicon);
			ImageView imageView_changeImage_success = (ImageView) view.findViewById(R.id.itonselicon);
			// The same decoded bitmap is shown in both the normal icon and the selected icon of
			// the page.
			Bitmap bm = BitmapFactory.decodeFile(picturePath);
			imageView_changeImage.setImageBitmap(bm);
			imageView_changeImage_success.setImageBitmap(bm);
			preferencesService.saveDeviceImage("deviceImage".concat(preferencesService.getPositonPreferences() + ""), picturePath);
		}
	}

	/**
	 * 设定滑到哪一页
	 * 
	 */
	public void setCurrentItem(int position) {
		// Public so that other code holding this activity can switch pages.
		mainpager.setCurrentItem(position);
	}

	/**
	 * Only page selection acts; the scroll callbacks do nothing.
	 */
	private ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {

		// 当滑动状态改变时调用
		public void onPageScrollStateChanged(int arg0) {

		}

		// 当当前页面被滑动时调用
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 当新的页面被选中时调用
		public void onPageSelected(int position) {
			// 圆点显示效果
			for (int i = 0; i < imageViews.length; i++) {
				// Every dot is reset, then each dot other than the selected one is overwritten.
				// For position 2, dots 0, 1 and 3 end as itondotdown and dot 2 as itondotnol.
				imageViews[i].setImageResource(R.drawable.itondotnol);
				// 不是当前选中的page，其小圆点设置为未选中的状态
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.itondotdown);
				}
			}
		}
	};

	private View.OnTouchListener stopTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the touch, so the pager cannot be swiped while
			// GetCurrentTime.itonmainset is true.
			return GetCurrentTime.itonmainset; 

		}
	};
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder iBinder) {

			// The cast needs the binder to be the service's LocalBinder.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();

			// 为每个View添加数据
			for (int i = 0; i < 4; i++) {
				ItonMainPager itonMainPager = new ItonMainPager(ItonMainPagerActivity.this,
						views.get(i), ItonMainPagerActivity.this.dot, i, dm,
						mBluetoothLeService); 
				itonMainPager.initReperio(); 
				
				itonMainPagers.add(itonMainPager); 
			}

			// The adapter is created here. Location callbacks that arrive earlier find it null and
			// skip it.
			itonMainPagerAdapter = new ItonMainPagerAdapter(itonMainPagers);

			mainpager.setAdapter(itonMainPagerAdapter); 
			mainpager.setOnPageChangeListener(pageChange); 
			mainpager.setOnTouchListener(stopTouch); 
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Only this field is cleared; the pages keep the service they were given when they
			// were built.
			mBluetoothLeService = null; 
		}
	};

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Connection failures are ignored, so no Google location updates follow.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		latitude = aLocation.getLatitude(); 
		longitude = aLocation.getLongitude(); 
		if (itonMainPagerAdapter != null) {
			// Skipped until onServiceConnected has created the adapter.
			itonMainPagerAdapter.setLocation(latitude, longitude); 
		}

	}

	@Override
	public boolean onMyLocationButtonClick() {
		// Returning false lets the map's default my-location behaviour run.
		return false;
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Updates start only after the client connects, using REQUEST: a 5000 ms interval, a 16 ms
		// fastest interval and high accuracy.
		mLocationClient.requestLocationUpdates(REQUEST, this); 
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude(); 
		longitude = location.getLongitude(); 
		if (itonMainPagerAdapter != null) {
			itonMainPagerAdapter.setLocation(latitude, longitude); 
		}
	}

	@Override
	protected void onPause() {
		super.onPause(); 
		// Both providers are torn down and their fields nulled, so onResume builds them again.
		if (mLocationClient != null) {
			mLocationClient.disconnect(); 
			mLocationClient = null; 
		}
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
			aMapLocManager = null;
			Log.i("onPause", "onPause"); 
		}

	}

	private void setUpLocationClientIfNeeded() {
		// The country code of the default locale; only "CN" selects AMap.
		String country = Locale.getDefault().getCountry(); 
		if (country.equals("CN")) { 
			aMapLocManager = LocationManagerProxy.getInstance(this); 
			// The AMap provider is asked for updates with 5000 ms and 10 as its time and distance
			// limits.
			aMapLocManager.requestLocationUpdates(
					"lbs", 5000, 10, this); 
		} else {
			// The null check stops a second client being made while one is still active.
			if (mLocationClient == null) {
				mLocationClient = new LocationClient(
						getApplicationContext(), this, this); 
				mLocationClient.connect(); 
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		setUpLocationClientIfNeeded(); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			// Back moves the task to the background instead of finishing, so the activity and its
			// service binding stay alive.
			moveTaskToBack(false);
			return true;
		}

		return super.onKeyDown(keyCode, event); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		// Releases the binding made in onCreate.
		unbindService(mServiceConnection); 
	}
}
