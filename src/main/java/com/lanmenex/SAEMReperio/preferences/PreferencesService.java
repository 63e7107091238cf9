/*
 * Persists per-device app settings in Android SharedPreferences and reads them back with fixed
 * defaults. Each setting group has a save/get pair that opens the same named private preferences
 * file and builds the same key, usually a fixed prefix plus a device slot number, so a value is
 * found only when both calls get the same slot or key. Every save writes through commit(), which
 * blocks until the write finishes, and its boolean result is dropped. Map-returning getters copy
 * values into a new HashMap keyed by the stored key names, so editing that map does not change
 * what is stored.
 */
package com.lanmenex.SAEMReperio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferencesService {
	/**
	 * The context is used only to open preferences files; the class keeps no other state, so each
	 * call reopens the file by name.
	 */
	private Context context;   
    public PreferencesService(Context context) {   
        this.context = context;   
    }   
  
    /* 
     * 保存 isAreadySavePicture 
     */  
    public void savePreferencesisAreadySavePicture(int isAreadySavePicture) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonisAreadySavePicturepreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        editor.putInt("itonisAreadySavePicture", isAreadySavePicture);  
        // commit() runs on the calling thread, so a call from the UI thread waits for the write to
        // finish.
        editor.commit();
    }  
  
    /* 
     * 获取 isAreadySavePicture 
     */  
    public Integer getPositonPreferencesisAreadySavePicture() {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonisAreadySavePicturepreferences", Context.MODE_PRIVATE);   
        // Returns 0 when nothing was saved, so a stored 0 cannot be told apart from no value; the
        // int is autoboxed and is never null.
        return sharedPreferences.getInt("itonisAreadySavePicture", 0);  
    }  
    
	
    /* 
     * 保存 positon 
     */  
    public void savePreferences(int position) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonpositonpreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // The file holds a single position, so each save replaces the previous one.
        editor.putInt("itonpositon", position);  
        editor.commit();
    }  
  
    /* 
     * 获取 positon 
     */  
    public Integer getPositonPreferences() {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonpositonpreferences", Context.MODE_PRIVATE);   
        // Defaults to 0 when no position has been saved yet.
        return sharedPreferences.getInt("itonpositon", 0);  
    }  
  
    /* 
     * 保存 DeviceAddress 
     */  
    public void saveDeviceAddress(int position,String address) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itondeviceAddresspreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // The slot number is appended to the key, e.g. slot 2 is stored as "itondevice2". The same
        // prefix appears in the alarm and record location keys, but those are kept in other files.
        editor.putString("itondevice"+position, address);  
        editor.commit();
    }  
  
    /* 
     * 获取 DeviceAddress 
     */  
    public String getDeviceAddress(int position) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itondeviceAddresspreferences", Context.MODE_PRIVATE);  
        // An unsaved slot yields "" rather than null, so callers can test it with isEmpty().
        return sharedPreferences.getString("itondevice"+position, "");  
    }  
    
    /* 
     * 保存 DeviceAddress 连接状态 
     */  
    public void saveConnectStatus(int status,String key) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonconnectStatuspreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // The caller picks the key, so getConnectStatus must be given the exact same string; the
        // file holds one int per key.
        editor.putInt(key, status);  
        editor.commit();
    }  
  
    /* 
     * 获取 DeviceAddress 连接状态
     */  
    public Integer getConnectStatus(String key) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonconnectStatuspreferences", Context.MODE_PRIVATE);  
        // An unknown key reads as 0, the same as a status saved as 0.
        return sharedPreferences.getInt(key, 0);  
    }  
  
    /* 
     * 保存 pdms(Picture Distance Music Sleepmode)Status 
     */  
    public void savePictureDistanceMusicSleepmodeStatus(int number,String imagePath, String distance,String musicPath,String deviceName) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonpdmsStatuspreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // All four values for one slot go out in a single commit. For example, number 3 writes
        // itonimagePath3, itondistance3, itonmusicPath3 and itondeviceName3.
        editor.putString("itonimagePath"+number, imagePath);  
        editor.putString("itondistance"+number, distance); 
        editor.putString("itonmusicPath"+number, musicPath); 
        editor.putString("itondeviceName"+number, deviceName); 
        editor.commit();
    }  
  
    /* 
     * 获取 pdms(Picture Distance Music Sleepmode)Status 
     */  
    public Map<String, String> getPictureDistanceMusicSleepmodeStatus(int number) {  
        Map<String, String> params = new HashMap<String, String>();  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonpdmsStatuspreferences", Context.MODE_PRIVATE);  
        // The returned map keeps the stored key names, e.g. "itonimagePath" + number.
        params.put("itonimagePath"+number, sharedPreferences.getString("itonimagePath"+number, ""));   
        // Distance falls back to "far", and the name falls back to a 1-based label, so number 0
        // gives "DEVICE 1".
        params.put("itondistance"+number, sharedPreferences.getString("itondistance"+number, "far"));   
        params.put("itonmusicPath"+number, sharedPreferences.getString("itonmusicPath"+number, ""));
        params.put("itondeviceName"+number, sharedPreferences.getString("itondeviceName"+number, "DEVICE "+(number+1)));
         
        return params; 
    }  
  
    /* 
     * 保存 sleepModeStatus 
     */  
    public void saveSleepmodeStatus(int number,String sleepMode,String isInSleepMode) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonsleepModeStatuspreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // Both flags are stored as strings, not booleans, so readers must compare text.
        editor.putString("itonsleepMode"+number, sleepMode);  
        editor.putString("itonisInSleepMode"+number, isInSleepMode);
        editor.commit();
    }  
  
    /* 
     * 获取 sleepModeStatus 
     */  
    public Map<String, String> getSleepModeStatus(int number) {  
        Map<String, String> params = new HashMap<String, String>();  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonsleepModeStatuspreferences", Context.MODE_PRIVATE);  
        // Unset slots read as "no" and "false"; a caller testing for true has to compare against
        // the string "true".
        params.put("itonsleepMode"+number, sharedPreferences.getString("itonsleepMode"+number, "no"));   
        params.put("itonisInSleepMode"+number, sharedPreferences.getString("itonisInSleepMode"+number, "false"));
         
        return params; 
    }  
    
    /* 
     * 保存 DeviceImage
     */  
    public void saveDeviceImage(String key,String devicePicturePath) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itondeviceImagepreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // Each key, e.g. "deviceImage1", holds one picture path and a later save replaces it.
        editor.putString(key, devicePicturePath);  
        editor.commit();
    }  
  
    /* 
     * 获取 DeviceImage
     */  
    public String getDeviceImage(String key) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itondeviceImagepreferences", Context.MODE_PRIVATE);  
        // An empty string means no picture has been stored under this key.
        return sharedPreferences.getString(key, "");   
    }
    
    /* 
     * 保存 DeviceAudio
     */  
    public void saveDeviceAudio(String key,String deviceAudioPath) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itondeviceAudiopreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // The audio path lives in its own file, so the same key can also be used for the image and
        // the audio name without clashing.
        editor.putString(key, deviceAudioPath);  
        editor.commit();
    }  
  
    /* 
     * 获取 DeviceAudio
     */  
    public String getDeviceAudio(String key) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itondeviceAudiopreferences", Context.MODE_PRIVATE);  
        return sharedPreferences.getString(key, "");   
    }
    
    /* 
     * 保存 DeviceAudioName
     */  
    public void saveDeviceAudioName(String key,String deviceAudioName) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itondeviceAudioNamepreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // The display name is kept apart from the audio path, so saving one leaves the other
        // unchanged.
        editor.putString(key, deviceAudioName);  
        editor.commit();
    }  
  
    /* 
     * 获取 DeviceAudioName
     */  
    public String getDeviceAudioName(String key) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itondeviceAudioNamepreferences", Context.MODE_PRIVATE);  
        return sharedPreferences.getString(key, "");   
    }

    /* 
     * 保存 AlarmLocation
     */  
    public void saveAlarmLocation(int position,double latitude_alarm,double longitude_alarm,String alarmTime) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonalarmLocationpreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // Coordinates are stored as text made by string concatenation, so 22.5 becomes "22.5", and
        // readers must parse them back into doubles.
        editor.putString("itondevice"+position+"latitude", latitude_alarm+"");  
        editor.putString("itondevice"+position+"longitude", longitude_alarm+"");  
        editor.putString("itondevice"+position+"alarmTime", alarmTime);  
        editor.commit();
    }  
  
    /* 
     * 获取 AlarmLocation
     */  
    public Map<String, String> getAlarmLocation(int position) {  
        Map<String, String> params = new HashMap<String, String>();  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonalarmLocationpreferences", Context.MODE_PRIVATE);   
        // Unset coordinates read as "0.0", while a missing alarm time comes back as a null map
        // value that callers must check before use.
        params.put("itondevice"+position+"latitude", sharedPreferences.getString("itondevice"+position+"latitude", "0.0"));   
        params.put("itondevice"+position+"longitude", sharedPreferences.getString("itondevice"+position+"longitude", "0.0"));   
        params.put("itondevice"+position+"alarmTime", sharedPreferences.getString("itondevice"+position+"alarmTime", null));   
        return params;  
    }
    
    /* 
     * 保存 REcordLocation
     */  
    public void saveREcordLocation(int position,int num,double latitude_alarm,double longitude_alarm,String alarmTime) {  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonrecordLocationpreferences", Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        // num indexes several records per slot. For example, position 1 and num 12 write
        // "itondevice1latitude12", and the word between the two numbers keeps position 11 with num
        // 2 distinct.
        editor.putString("itondevice"+position+"latitude"+num, latitude_alarm+"");  
        editor.putString("itondevice"+position+"longitude"+num, longitude_alarm+"");  
        editor.putString("itondevice"+position+"recordTime"+num, alarmTime);  
        editor.commit();
    }  
  
    /* 
     * 获取 REcordLocation
     */  
    public Map<String, String> getREcordLocation(int position,int num) {  
        Map<String, String> params = new HashMap<String, String>();  
        SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "itonrecordLocationpreferences", Context.MODE_PRIVATE);   
        params.put("itondevice"+position+"latitude"+num, sharedPreferences.getString("itondevice"+position+"latitude"+num, "0.0"));   
        params.put("itondevice"+position+"longitude"+num, sharedPreferences.getString("itondevice"+position+"longitude"+num, "0.0"));   
        // As with alarm locations, the time defaults to null and the coordinates default to "0.0".
        params.put("itondevice"+position+"recordTime"+num, sharedPreferences.getString("itondevice"+position+"recordTime"+num, null));   
        return params;  
    }
}
