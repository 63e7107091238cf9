/*
 * Shows one device's location as a single marker, using the AMap 2D map when the default locale's
 * country is CN and Google Maps otherwise. onCreate reads the device slot from the "positon" extra
 * and prefers the alarm coordinates saved in PreferencesService, falling back to the coordinates
 * in the intent; isHaveAlarm records which case applied. setUpMapIfNeeded gets the map handle and
 * setUpMap centres the map on the point. The record button saves the pager's current location into
 * a rotating set of slots, and the record list opened with request 200 can send coordinates back
 * to re-centre the map.
 */
package com.lanmenex.SAEMReperio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.lanmenex.SAEMReperio.adapter.ItonMainPagerAdapter;
import com.lanmenex.SAEMReperio.display.ItonMainPager;
import com.lanmenex.SAEMReperio.preferences.PreferencesService;
import com.lanmenex.SAEMReperio.util.GetCurrentTime;

import java.util.Locale;
import java.util.Map;

public class ItonGoogMapActivity extends FragmentActivity
{
  private GoogleMap mMap;
  private AMap aMap;
  /**
   * Counter that chooses the next record slot; it wraps as shown in BtnRecordOnClickListener.
   */
  private int num = 0;
  Bundle bundle = null;
  Intent intent = null;
  private int position;
  /**
   * 2 when no alarm location was saved and the intent's coordinates are shown, 3 when a saved
   * alarm location is shown; it picks the slot range for recording.
   */
  private int isHaveAlarm;
  private PreferencesService preferencesService = null;
  private double latitude, longitude;
  private Button btn_back = null;
  private TextView textView_deviceName = null;
  private String deviceName;
  private Button btn_record = null;
  private Button btn_openRecord = null;
  private com.google.android.gms.maps.model.CameraPosition cameraPosition;
  private com.google.android.gms.maps.model.MarkerOptions markerOpt;
  private com.amap.api.maps2d.model.CameraPosition acameraPosition;
  private MarkerOptions amarkerOpt;
  private LinearLayout gaodemaplayout,googlemaplayout;
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    intent = getIntent();
    bundle = intent.getExtras();
    // The key is spelled "positon", and BtnOpenRecordOnClickListener passes it on under the same
    // spelling.
    position = bundle.getInt("positon");
    Log.i("positon", "--" + position);
    // 整理本地保存的经纬度
    preferencesService = new PreferencesService(this);
    Map<String, String> alarmLocationParams = preferencesService.getAlarmLocation(position);
    // The stored strings must parse as numbers; parseDouble throws on a missing or non-numeric
    // value.
    latitude = Double.parseDouble(alarmLocationParams.get("itondevice" + position + "latitude"));
    longitude = Double.parseDouble(alarmLocationParams.get("itondevice" + position + "longitude"));
    // A saved point of exactly 0,0 counts as no alarm location.
    if (latitude == 0 && longitude == 0)
    {
      latitude = bundle.getDouble("latitude");
      longitude = bundle.getDouble("longitude");
      isHaveAlarm = 2;
    }
    else
    {
      isHaveAlarm = 3;
    }
    // 设备名称获取
    Map<String, String> settingsParams = preferencesService.getPictureDistanceMusicSleepmodeStatus(position);
    deviceName = settingsParams.get("itondeviceName" + position);
    // The layout must be set before setUpMapIfNeeded, which finds the map fragments and containers
    // by id.
    setContentView(R.layout.itongoogleoramap);

    setUpMapIfNeeded();
    setUpMap(latitude, longitude);
    initElements();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // getMap can return null before the fragment is ready, so each resume retries while the handle
    // is still null, and a handle got here gets the marker and camera too.
    boolean ready = mMap != null || aMap != null;
    setUpMapIfNeeded();
    if (!ready && (mMap != null || aMap != null))
    {
      setUpMap(latitude, longitude);
    }
    
  }
  public void onPause()
  {
    super.onPause();
    
  }
  public void initElements()
  {
    btn_back = (Button) findViewById(R.id.btn_back);
    btn_back.setOnClickListener(new BtnBackOnClickListener());

    btn_record = (Button) findViewById(R.id.btn_record);
    btn_record.setOnClickListener(new BtnRecordOnClickListener());

    textView_deviceName = (TextView) findViewById(R.id.textView_deviceName);
    textView_deviceName.setText(GetCurrentTime.getDeviceName(deviceName));

    btn_openRecord = (Button) findViewById(R.id.btn_openRecord);
    btn_openRecord.setOnClickListener(new BtnOpenRecordOnClickListener());

  }

  /**
   * The locale decides which container is made visible and which SDK handle is fetched; the other
   * handle stays null.
   */
  private void setUpMapIfNeeded()
  {
    String country = Locale.getDefault().getCountry();
    if(country.equals("CN"))
    {
      gaodemaplayout=(LinearLayout)findViewById(R.id.gaodemaplayout);
      gaodemaplayout.setVisibility(View.VISIBLE);
      if (aMap == null)
      {
        // getMap can give null while the fragment is not ready; the handle then stays null and
        // onResume tries again.
        aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.amap)).getMap();
        if (aMap != null)
        {
          aMap.setMapType(AMap.MAP_TYPE_NORMAL);
          aMap.getUiSettings().setCompassEnabled(false);
          aMap.getUiSettings().setZoomControlsEnabled(false);
          aMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
      }
      
    
    }
    else
    {
      googlemaplayout=(LinearLayout)findViewById(R.id.googlemaplayout);
      googlemaplayout.setVisibility(View.VISIBLE);
      if (mMap == null)
      {
        mMap = ((com.google.android.gms.maps.SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        if (mMap != null)
        {
          mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
          mMap.getUiSettings().setCompassEnabled(false);
          mMap.getUiSettings().setZoomControlsEnabled(false);
          mMap.getUiSettings().setMyLocationButtonEnabled(false);
          
        }
      }
     
    }
  }

  /**
   * Clears the map and adds one marker at the point, then animates to it; it does nothing when the
   * handle for the current locale is null.
   */
  private void setUpMap(double latitude, double longitude)
  {
    String country = Locale.getDefault().getCountry();
    if(country.equals("CN"))
    {
      if (aMap != null)
      {
        aMap.clear();

        amarkerOpt = new MarkerOptions();
        amarkerOpt.position(new LatLng(latitude, longitude));
        amarkerOpt.draggable(false);
        amarkerOpt.visible(true);
        amarkerOpt.anchor(0.5f, 0.5f);
        amarkerOpt.title("Market");
        aMap.addMarker(amarkerOpt);
        // Centred at the map's maximum zoom with no rotation or tilt.
        acameraPosition = new com.amap.api.maps2d.model.CameraPosition(new LatLng(latitude, longitude), aMap.getMaxZoomLevel(), 0.0F, 0.0F);
        aMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(acameraPosition));
      }
    }
    else
    {
      if (mMap != null)
      {
        mMap.clear();

        markerOpt = new com.google.android.gms.maps.model.MarkerOptions();
        markerOpt.position(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
        markerOpt.draggable(false);
        markerOpt.visible(true);
        markerOpt.anchor(0.5f, 0.5f);
        markerOpt.title("Market");
        mMap.addMarker(markerOpt);
        cameraPosition = new com.google.android.gms.maps.model.CameraPosition.Builder().target(new com.google.android.gms.maps.model.LatLng(latitude, longitude))
            .zoom(mMap.getMaxZoomLevel()).bearing(0.0F).tilt(0.0F).build();
        mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
      }
    }
   
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {

    // Only request 200 from the record list with result code 300 and data re-centres the map;
    // missing coordinates default to 0.
    if (requestCode == 200 && resultCode == 300 && data != null)
    {
      double latitude = data.getDoubleExtra("latitude", 0);
      double longitude = data.getDoubleExtra("longitude", 0);
      setUpMap(latitude, longitude);
    }
  }
  protected void onDestroy()
  {
    super.onDestroy();

    if (mMap != null)
    {
      mMap.stopAnimation();
    }
      
    if (aMap != null)
    {
      aMap.stopAnimation();
    }
    Log.i("onDestroy", "onDestroy");
    this.finish();
  }

  class BtnBackOnClickListener implements View.OnClickListener
  {

    public void onClick(View v)
    {
      ItonGoogMapActivity.this.finish();

    }

  }

  class BtnRecordOnClickListener implements View.OnClickListener
  {

    public void onClick(View v)
    {
     
      // Records the live coordinates from the pager at the same position, not the point shown on
      // the map.
      ItonMainPager itonMainPager = ItonMainPagerAdapter.itonMainPagers.get(position);
     
      double latitude = itonMainPager.getLatitude();
      double longitude = itonMainPager.getLongitude();
      Log.i("BtnRecordOnClickListener", "BtnRecordOnClickListener " + latitude + " " + longitude);
      String saveDate = GetCurrentTime.getCurrentTime();
      // With isHaveAlarm 2, slots 0 to 5 are written and the seventh press wraps to 0. With 3,
      // num+1 writes slots 1 to 5, and the sixth press wraps to 1, so slot 0 is never written in
      // that case.
      if (isHaveAlarm == 2)
      {
        if (num == 6)
        {
          num = 0;
        }
        preferencesService.saveREcordLocation(position, num, latitude, longitude, saveDate);
      }
      else if (isHaveAlarm == 3)
      {
        if (num == 5)
        {
          num = 0;
        }
        preferencesService.saveREcordLocation(position, num + 1, latitude, longitude, saveDate);
      }
      // Incremented after the save, so the next press moves to the following slot.
      num++;
    }

  }

  class BtnOpenRecordOnClickListener implements View.OnClickListener
  {

    public void onClick(View v)
    {
      Intent intent = new Intent();
      intent.setClass(ItonGoogMapActivity.this, ItonMapRecordActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt("positon", position);
      intent.putExtras(bundle);
      // 200 is the request code that onActivityResult checks for.
      ItonGoogMapActivity.this.startActivityForResult(intent, 200);
    }

  }
}
