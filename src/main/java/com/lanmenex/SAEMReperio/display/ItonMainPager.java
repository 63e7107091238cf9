/*
 * Drives one page of a four-page pager, each page tied to one Bluetooth LE tag through an AntiLost
 * object from BluetoothLeService, indexed everywhere by position. The constructor loads the page's
 * saved state and installs the AntiLost callbacks. initReperio must then run: it binds the views,
 * restores the saved status and starts a periodic rescan. Once the tag's services are found,
 * connectOK starts repeating alarms whose broadcasts come back through lostReceiver to request
 * RSSI and battery readings. RSSI readings are judged in groups of five to switch between
 * out-of-range and back-in-range, which drive the status drawables, a looping alarm sound, the tag
 * buzzer and a saved alarm location.
 */
package com.lanmenex.SAEMReperio.display;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.IXRENO.bledevice.AntiLost;
import com.IXRENO.bledevice.AntiLostCallback;
import com.lanmenex.SAEMReperio.activity.ItonCameraActivity;
import com.lanmenex.SAEMReperio.activity.ItonGoogMapActivity;
import com.lanmenex.SAEMReperio.activity.ItonGuidListActivity;
import com.lanmenex.SAEMReperio.activity.ItonMainPagerActivity;
import com.lanmenex.SAEMReperio.activity.R;
import com.lanmenex.SAEMReperio.customtext.ItonPirulenButton;
import com.lanmenex.SAEMReperio.customtext.ItonPirulenEditView;
import com.lanmenex.SAEMReperio.customtext.ItonPirulenTextView;
import com.lanmenex.SAEMReperio.preferences.PreferencesService;
import com.lanmenex.SAEMReperio.service.BluetoothLeService;
import com.lanmenex.SAEMReperio.util.GetCurrentTime;
import com.lanmenex.SAEMReperio.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ItonMainPager {
	
	private View view = null;
	private Context context;
	/**
	 * The per-page arrays have four slots, but every access in this class indexes them with
	 * position, so each page object reads and writes only its own slot.
	 */
	private boolean[] isInSleepMode = new boolean[4];
	/**
	 * An empty string means no tag is paired on this page; showStatus, the scan callback and the
	 * rescan task all branch on it.
	 */
	private String[] deviceAddress = {"", "", "", ""};
	/**
	 * Holds "yes" or "no". The rescan task only scans when it is "no", and the value is saved
	 * through saveSleepmodeStatus.
	 */
	private String[] sleepMode = {"no", "no", "no", "no"};
	private BluetoothDevice bluetoothDevice;
	private PreferencesService preferencesService;
	
	private ItonPirulenButton itonfindnor,
							  itonfinddown,
							  itondelete,
							  itonsleepnor,
							  itonsleepdown,
							  itonmute,
							  itongot,
							  itonset;
	
	private RelativeLayout itonactivitedlayout,
						   itonmainsetings,
						   itonsetingnamelayout,
						   itonfarnearlayout,
						   itonconnectlayout,
						   itonnosleep,
						   itonyessleep,
						   itonmainshow;
	
	private int position;
	private ImageView itonfar,
					  itonnear, 
					  itonsign, 
					  itonbattery, 
					  itonmap, 
					  itonicon, 
					  itonselicon, 
					  itonthumb,
					  itoncirclemove,
					  itonfarnearbg,
					  itonrangeinoroutoring;
	
	private double latitude ,longitude;
	
	private LinearLayout itonsignset, 
						 itonbatteryset, 
						 itonselicondisplay,
						 itonmusicset;
	
	private ProgressBar itonprogress;
	private ItonPirulenTextView disrssi,
							  	itonsaemok,					//Set Close Page
							  	itondisplayname,
							  	itondefault,
							  	itoncustom;
	
	private ItonPirulenEditView itonnameedit;		// 自定义View
	private RotateAnimation operatingAnim;
	private ViewGroup dot;
	private DisplayMetrics dm;
	/**
	 * connectOK sets 1; disConnect, entering sleep and removing the device set 2. RssiRangeUpdate
	 * only counts readings while the value is 1.
	 */
	public int[] connectState = {2, 2, 2, 2};		// 1 = 已连接, 2 = 未连接
	/**
	 * Both are reset to 0 by connectOK.
	 */
	int batteryState = -1, signalState = -1;
	protected TranslateAnimation animation;
	protected boolean move;
	private Button itonactivited, itonhelp;
	private PendingIntent alarmcallSender; 
	private PendingIntent batterySender;
	private AlarmManager alarmcallAlarm;
	private AlarmManager alarmstopAlarm;
	private AlarmManager alarmsleepAlarm;
	private AlarmManager rssiAlarm;
	private AlarmManager batteryAlarm; 
	private PendingIntent rssiSender;
	private PendingIntent alarmsleepSender;
	private PendingIntent alarmstopSender;
	private PendingIntent itonAlarmSleepTimeSender;
	private PendingIntent itonAlarmTimeSender;
	private AlarmManager itonAlarmTimeAlarm;
	private PendingIntent itonAlarmStopTimeSender;
	private AlarmManager itonAlarmStopTimeAlarm;
	private AlarmManager itonAlarmSleepTimeAlarm;
	private MediaPlayer mediaPlayer;
	private String distance, musicPath, imagePath, deviceName;
	
	private AntiLost antiLost;
	protected Handler handler = new Handler();
	protected float startOffset = 0;
	public boolean isCircleScrolling;
	public String Tag = "iTonTag";
	public boolean itonOpenMusic = false;
	public boolean[] isActivity = new boolean[4];
	/**
	 * The defaults match setSignal(0), the "near" setting. fSignalOut is the cut-off passed to
	 * Util.warnFromRssi and used by setSignalImg for its lowest bar.
	 */
	private double fSignalIn = -79, fSignalOut = -82;	// 距离
	private Double outRangeRSSI;
	/**
	 * Drawable levels for itoncirclemove, the colour of the status circle.
	 */
	private  static int RANGE_YELLOW = 0;
	private  static int RANGE_GREEN = 1;
	private  static int RANGE_RED = 2;
	private  static int RANGE_BLUE = 3;
	/**
	 * Drawable levels for itonrangeinoroutoring: in range, finding, searching, and out of range.
	 */
	private  static int RANGE_IN = 0;
	private  static int RANGE_FIND = 1;
	private  static int RANGE_ING = 2;
	private  static int RANGE_OUT = 3;
	/**
	 * A value far below every threshold, so setSignalImg maps it to level 0. The disconnect
	 * callback resets it to this value.
	 */
	protected int locarssi = -400;
	private double latitude_alarm = 0;	
	private double longitude_alarm = 0;
	private String currentTime = null;
	/**
	 * Set by outRangeWarn and cleared by inRangeWarn, disConnect and connectOK, so each excursion
	 * out of range raises its alarm only once.
	 */
	private boolean[] itonOutRangeWarn = new boolean[4];
	private Timer outOfRangeTimer;
	private TimerTask outOfRangeTask;
	protected Handler outOfRangeHandler;
	private int outCount;
	private Timer refind;
	private TimerTask refindTask;
	/**
	 * These set the first delay and the period of the rescan timer for each page. For example,
	 * page 0 first scans after 1000 ms and then every 2800 ms, while page 3 uses 1150 ms and 3200
	 * ms, so the pages' timers do not fire in step.
	 */
	private long delayTime[] = {1000, 1050, 1100, 1150};
	private long findperiodTime[] = {2800, 3000, 3100, 3200};
	protected boolean[] isFind = new boolean[4];
	/**
	 * True from confirming removal until the next activation tap or a valid verify result. While
	 * it is set, the rescan task skips scanning, and the disconnect callback stops the RSSI and
	 * battery alarms and the music.
	 */
	private boolean[] isDeleteActivity = new boolean[4];
	/**
	 * True only after cancelScan has stopped a running rescan timer. The disconnect callback reads
	 * it to decide whether to start scanning again.
	 */
	private boolean[] cancelRefind = new boolean[4];
	/**
	 * Static, so it is shared by all pages. The camera callback flips the slot for this page.
	 */
	public static boolean isOpenCamera[] = new boolean[4];
	/**
	 * Request codes for the image and audio pickers. The picked result goes to the hosting
	 * Activity under these codes.
	 */
	private static int RESULT_LOAD_IMAGE = 1009;
	private static int RESULT_LOAD_AUDIO = 1111;
	/**
	 * Actions for this page's alarm broadcasts. The same names make up the receiver's IntentFilter
	 * in the constructor.
	 */
	private final static String ALARMBATTERYTIME = "ALARMBATTERYTIME";
	private final static String ALARMRSIITIME = "ALARMRSIITIME";
	private final static String ANLOSTALARMTIME = "ANLOSTALARMTIME";
	private final static String ANLOSTSTOPALARMTIME = "ANLOSTSTOPALARMTIME";
	private final static String ANLOSTALARMSLEEPTIME = "ANLOSTALARMSLEEPTIME";
	private ArrayList<Double> medianValue = new ArrayList<Double>();
	protected int antiLostPower = 0;
	/**
	 * Set when the sleep button is pressed. While it is true, incoming RSSI values are not passed
	 * to RssiRangeUpdate.
	 */
	public boolean[] sleepButton = new boolean[4];
	private Handler ringKeyhandler;
	/**
	 * The sliding window of recent RSSI readings, at most five. It is created in initReperio, so
	 * the methods that clear or fill it rely on that call having run.
	 */
	private ArrayList<Double> lastRSSIs;
	/**
	 * itonthumbposition is the thumb's centre x on screen. itonthumpos is the resting offset the
	 * thumb snaps to after a near/far drag.
	 */
	protected int itonthumbposition;
	protected int itonthumpos;
	
	/**
	 * Loads this page's saved state, registers lostReceiver for the five alarm actions, and wraps
	 * a new AntiLost with callbacks. Most callbacks post their work to handler, which was built
	 * with this object and so runs on the constructing thread's looper.
	 */
	public ItonMainPager(Context context, View view, ViewGroup dot, int position, DisplayMetrics dm, BluetoothLeService bluetoothLeService) {
		super();
		this.context = context;
		this.view = view;
		this.dot = dot;
		this.position = position;
		this.preferencesService = new PreferencesService(context);
		this.dm = dm;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ANLOSTSTOPALARMTIME);
		intentFilter.addAction(ANLOSTALARMTIME);
		intentFilter.addAction(ALARMBATTERYTIME);
		intentFilter.addAction(ALARMRSIITIME);
		intentFilter.addAction(ANLOSTALARMSLEEPTIME);
		// On Android 13 and later the receiver is registered as not exported, so only this app's
		// broadcasts reach it. The alarm intents are also limited to this package through
		// setPackage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(lostReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(lostReceiver, intentFilter);
		}
		// getStatus runs before the AntiLost is built, because the scan callback compares against
		// deviceAddress[position] and the pairing partner's saved address.
		getStatus();
		// Uses whatever AntiLost getAntiLost returns for the object passed in. All callback bodies
		// below refer to that returned instance through the antiLost field.
		antiLost = bluetoothLeService.getAntiLost(new AntiLost(context, new AntiLostCallback() {
			public void scanAntiLostFinished() {	// 扫描完成
				ArrayList<BluetoothDevice> lists = antiLost.getAntiLostList();	// 获取扫描到的设备信息
				String address = null;
				String savedAddress = null;
				// 同组另一个页面已绑定的设备地址
				if (position == 0){
					savedAddress = preferencesService.getDeviceAddress(1);
				} else if (position == 1) {
					savedAddress = preferencesService.getDeviceAddress(0);
				} else if (position == 2) {
					savedAddress = preferencesService.getDeviceAddress(3);
				} else {
					savedAddress = preferencesService.getDeviceAddress(2);
				}
				// For each scanned device the code checks two things in turn. If it matches the
				// partner's address, it is skipped, and a user-started activation gets the
				// "already active" dialog. Otherwise it is connected when this page has no address
				// yet, or when the device's address equals this page's saved address.
				if (lists.size() != 0) {
					for (int i = 0; i < lists.size(); i++) {
						bluetoothDevice = lists.get(i);
						address = bluetoothDevice.getAddress();
                        if (address.equals(savedAddress)) {
                            if (isActivity[position]) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        scanOver();
                                        new AlertDialog.Builder(context).
                                                setTitle(context.getResources().getString(R.string.activeDevice)).
                                                setMessage(context.getResources().getString(R.string.activeDeviceInfo2)).
                                                setPositiveButton(context.getResources().getString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                isActivity[position] = false;
                                                            }
                                                        }
                                                ).show().setCancelable(false);
                                    }
                                });
                            }
                        } else if (!address.equals(savedAddress)) {
                            if (deviceAddress[position].equals("")) {
                                // With no saved address, every non-partner device in the list
                                // reaches this connect call.
                                antiLost.connectAntiLostBLEDevice(bluetoothDevice);
                            } else if(!deviceAddress[ position].equals("") && deviceAddress[position].equals(address)) {
                                antiLost.connectAntiLostBLEDevice(bluetoothDevice);
                            }
                        }
                    }
					// The activation flag is cleared once the list has been walked. The spinner
					// and button are restored 5000 ms later, which gives the connection time to
					// bring up connectOK; that call also hides the spinner when it comes first.
					isActivity[position] = false;
					handler.postDelayed(new Runnable() {
						public void run() {
							handler.post(new Runnable() {
								public void run() {
									scanOver();
								}
							});
						}
					}, 5000);
                } else {
                    // Nothing was found. Only an activation the user started shows the dialog;
                    // background rescans end silently.
                    if (isActivity[position]) {
                        handler.post(new Runnable() {	//Wait for UI Thread(Main Thread) to execute
                            public void run() {
                                scanOver();
                                new AlertDialog.Builder(context).
                                        setTitle(context.getResources().getString(R.string.activeDevice)).
                                        setMessage(context.getResources().getString(R.string.activeDeviceInfo2)).
                                        setPositiveButton(context.getResources().getString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        isActivity[position] = false;
                                                    }
                                                }
                                        ).show().setCancelable(false);
                            }
                        });
                    }
                }
            }

            // A valid tag clears the removal flag. An invalid one shows a dialog that cannot be
            // cancelled, and its OK button disconnects the tag.
            public void antiLostVerifyResult(boolean isValid) {
                if (isValid) {
                    handler.post(new Runnable() {
                        public void run() {
                            isDeleteActivity[position] = false;
                            Log.i("isValid", "isValid");
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(context).
                                    setTitle(context.getResources().getString(R.string.deviceError)).
                                    setMessage(context.getResources().getString(R.string.illegal)).
                                    setPositiveButton(context.getResources().getString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    antiLost.disconnectAntiLostBLEDevice();
                                                }
                                            }
                                    ).show().setCancelable(false);
                        }
                    });
                }
            }

            // Stores the reported transmit power. The log line also shows Util.rssiFromDistance(3,
            // txPower) for that power.
            public void antiLostTXPowerUpdated(int txPower) {	//设备的发射功率
                antiLostPower = txPower;
                Log.i("itonTXTOrSSI", txPower + "--" + Util.rssiFromDistance(3, txPower));
            }

            // Only acts while ItonCameraActivity.instance is set, so the tag's snap event does
            // nothing when the camera screen is closed.
            public void antiLostSnap() {	//拍照
                if (ItonCameraActivity.instance != null) {
                    ItonCameraActivity.takePic();
                }
            }

            // Enables ATT, then the buttons, with a 200 ms pause on the main thread after each. It
            // then clears the removal and sleep-button flags and finishes the connection in
            // connectOK.
            public void antiLostServiceDiscovered() {	//发现服务
                handler.post(new Runnable() {
                    public void run() {
                        antiLost.antiLostEnableATT();	//配置服务
                        SystemClock.sleep(200);
                        antiLost.antiLostEnableButtons();
                        SystemClock.sleep(200);
                        isDeleteActivity[position] = false;
                        sleepButton[position] = false;
                        Log.i("iTontest", position + "-connectOK-" + "connectOK");
                        connectOK();
                    }
                });
            }

            @Override
            public void antiLostRingKeyValueUpdated() {
                handler.post(new Runnable() {
                    public void run() {
                        itonFindPhone();
                    }
                });
            }

            // The reading is stored in locarssi before posting. The posted task reads locarssi
            // when it runs, so it uses the newest value even if another reading arrived in
            // between.
            public void antiLostRSSIUpdated(int rssi) {	//连接的信号强度  RSSI
                locarssi = rssi;
                handler.post(new Runnable() {
                    public void run() {
                        Log.i("iTonRssi", "distance=" + rssi);
                        if (!sleepButton[position]) {
                            RssiRangeUpdate(locarssi);
                        }
                    }
                });
            }

            // Flips this page's camera flag. It then closes the camera screen if one is open, or
            // starts a new one if none is.
            public void antiLostOperateCamera() {    //打开或关闭相机
                isOpenCamera[position] = !isOpenCamera[position];
                if (ItonCameraActivity.instance != null) {
                    ItonCameraActivity.instance.finish();
                    ItonCameraActivity.instance = null;
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, ItonCameraActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public void antiLostDisconnected() {   //连接断开
                handler.post(new Runnable() {
                    public void run() {
                        Log.i("iTagg", "antiLostDisconnectedantiLostDisconnected");
                        // disConnect updates the view and may raise the disconnect alarm. Then the
                        // signal icon is forced to level 0 through the -400 sentinel.
                        disConnect();
                        isFind[position] = false;
                        locarssi = -400;
                        setSignalImg(locarssi);
                        // cancelRefind is true only after cancelScan stopped the timer, so
                        // scanning restarts and the slot can reconnect. reScan's task itself still
                        // skips sleeping or removed slots.
                        if (cancelRefind[position]) {
                            reScan();
                        }
                        // When the tag was dropped on purpose by removal, the repeating RSSI and
                        // battery alarms and any sound are stopped as well.
                        if (isDeleteActivity[position]) {
                            cancelTimer();       //RSSI
                            stopMusic();
                        }
                    }
                });
            }

            public void antiLostConnected() {
            }

            public void antiLostBatteryUpdated(int batt) {
                handler.post(new Runnable() {
                    public void run() {
                        Log.i("iTonBy", "batt=" + batt);
                        batteryUpdated(batt);
                    }
                });
            }

            public void antiLostWirteFail() {
                Log.i("itontest", "antiLostWirteFail=" + "antiLostWirteFail");
            };
        }));

        // Registers this page's AntiLost at index position in the shared GetCurrentTime.antiLost
        // collection, then initialises it.
        GetCurrentTime.antiLost.add(position, antiLost);
        antiLost.initializeAntilost();
    }

    /**
     * The second setup step, called after the constructor. The rotation animation and lastRSSIs
     * must exist and the views must be bound before showStatus, because showStatus cancels or
     * starts the animation and sets drawable levels. reScan then starts the periodic scan.
     */
    public void initReperio() {
        // One full turn about the view's centre every 1000 ms, repeating without end at linear
        // speed. It is used as the spinner on itoncirclemove while searching or alarming.
        operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setStartOffset(0);
        operatingAnim.setRepeatCount(Animation.INFINITE);	//设置动画的重复次数(循环)
        operatingAnim.setDuration(1000);		//设置动画的持续时间
        operatingAnim.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.linear_interpolator));
        //setInterpolator 设置一个动画插值器
        lastRSSIs = new ArrayList<Double>();
        initActivited();   //扫描检测到并配对
        initSettings();    //创建设置界面
        initOkAfterMaiConnected();
        initHelp();
        relayout();
        showStatus();
        reScan();
    }

    private void initHelp() {
        itonhelp = (Button) view.findViewById(R.id.itonhelp);
        itonhelp.setOnClickListener(onHelpListener);
    }

    private void initActivited() {
        itonactivitedlayout = (RelativeLayout) view.findViewById(R.id.itonactivitedlayout);
        itonactivited = (Button) view.findViewById(R.id.itonactivited);
        itonprogress = (ProgressBar) view.findViewById(R.id.itonprogress);
        itonactivited.setOnClickListener(new ItonActivitedListener());
    }

    private void initSettings() {
        itonmainsetings = (RelativeLayout) view.findViewById(R.id.itonmainsetings);
        itonsaemok = (ItonPirulenTextView) view.findViewById(R.id.itonsaemok);
        itonicon = (ImageView) view.findViewById(R.id.itonicon);  //点击改 设备图片
        itonnameedit = (ItonPirulenEditView) view.findViewById(R.id.itonnameedit);   //自定义View
        itonfarnearbg = (ImageView) view.findViewById(R.id.itonfarnearbg);
        itonfar = (ImageView) view.findViewById(R.id.itonfar);
        itonnear = (ImageView) view.findViewById(R.id.itonnear);
        itonthumb = (ImageView) view.findViewById(R.id.itonthumb);
        itonsetingnamelayout = (RelativeLayout) view.findViewById(R.id.itonsetingnamelayout);
        itonfarnearlayout = (RelativeLayout) view.findViewById(R.id.itonfarnearlayout);
        itonmusicset = (LinearLayout) view.findViewById(R.id.itonmusicset);
        itondefault = (ItonPirulenTextView) view.findViewById(R.id.itondefault);   //Default 默认设置音乐
        itoncustom = (ItonPirulenTextView) view.findViewById(R.id.itoncustom);     //CUSTOM 手机里自己的音乐

        itonicon.setOnClickListener(new onChangeImageListener());
        itonsaemok.setOnClickListener(new ItonSaemOKListener());
        //点击事件
        itondefault.setOnClickListener(new ItonSetMusicListener());//按钮选中
        //TOUCH 事件
        itoncustom.setOnTouchListener(new ItonCustomListener());//选择本地音乐
        itonfarnearbg.setOnTouchListener(new OnFarNearTouchListener());
    }

    /**
     * Binds the connected-state views and routes the four find and sleep buttons to a single touch
     * listener. Settings and delete share one click listener, and mute and got share the
     * music-stop listener.
     */
    private void initOkAfterMaiConnected() {
        itonconnectlayout = (RelativeLayout) view.findViewById(R.id.itonconnectlayout);
        itonyessleep = (RelativeLayout) view.findViewById(R.id.itonyessleep);
        itonnosleep = (RelativeLayout) view.findViewById(R.id.itonnosleep);
        itonsignset = (LinearLayout) view.findViewById(R.id.itonsignset);
        itonsign = (ImageView) view.findViewById(R.id.itonsign);      //信号
        itonmap = (ImageView) view.findViewById(R.id.itonmap);
        itonselicondisplay = (LinearLayout) view.findViewById(R.id.itonselicondisplay);
        itonselicon = (ImageView) view.findViewById(R.id.itonselicon);
        disrssi = (ItonPirulenTextView) view.findViewById(R.id.disrssi);
        itondisplayname = (ItonPirulenTextView) view.findViewById(R.id.itondisplayname);
        itonbatteryset = (LinearLayout) view.findViewById(R.id.itonbatteryset);
        itonmainshow = (RelativeLayout) view.findViewById(R.id.itonmainshow);
        itonbattery = (ImageView) view.findViewById(R.id.itonbattery);
        itoncirclemove = (ImageView) view.findViewById(R.id.itoncirclemove);
        itonfindnor = (ItonPirulenButton) view.findViewById(R.id.itonfindnor);
        itonfinddown = (ItonPirulenButton) view.findViewById(R.id.itonfinddown);
        itondelete = (ItonPirulenButton) view.findViewById(R.id.itondelete);
        itonsleepnor = (ItonPirulenButton) view.findViewById(R.id.itonsleepnor);
        itonsleepdown = (ItonPirulenButton) view.findViewById(R.id.itonsleepdown);
        itonmute = (ItonPirulenButton) view.findViewById(R.id.itonmute);

        itongot = (ItonPirulenButton) view.findViewById(R.id.itongot);    //停止播放手机　
        itonset = (ItonPirulenButton) view.findViewById(R.id.itonset);
        itonrangeinoroutoring = (ImageView) view.findViewById(R.id.itonrangeinoroutoring);

        itonfindnor.setOnTouchListener(new onFindSleepDownOrNor());
        itonfinddown.setOnTouchListener(new onFindSleepDownOrNor());
        itonsleepnor.setOnTouchListener(new onFindSleepDownOrNor());
        itonsleepdown.setOnTouchListener(new onFindSleepDownOrNor());
        itonset.setOnClickListener(new onSetDeleteListener());
        itondelete.setOnClickListener(new onSetDeleteListener());
        itonmute.setOnClickListener(onStopMusicListener);
        itongot.setOnClickListener(onStopMusicListener);
        itonmap.setOnClickListener(new onMapListener());
    }

    /**
     * Only screens exactly 1920 px tall get these fixed dp margins and sizes. Any other height
     * keeps the sizes from the layout XML.
     */
    private void relayout() {
        if (dm.heightPixels == 1920) {
            /*
              * itonnameedit
              * Width: 189dp
              * Height: 68dp
              * Top: 106dp
              */
            LayoutParams itonSetnamelp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itonSetnamelp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            itonSetnamelp.width = Util.dip2px(dm, 189);
            itonSetnamelp.height = Util.dip2px(dm, 68);
            itonSetnamelp.topMargin = Util.dip2px(dm, 106);
            itonsetingnamelayout.setLayoutParams(itonSetnamelp);

            /*
              * itonfarnearbg
              * Top: 180dp
              */
            LayoutParams itonfarnearlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itonfarnearlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            itonfarnearlp.width = LayoutParams.MATCH_PARENT;
            itonfarnearlp.height = LayoutParams.WRAP_CONTENT;
            itonfarnearlp.topMargin = Util.dip2px(dm, 180);
            itonfarnearlayout.setLayoutParams(itonfarnearlp);

            /*
              * 保存和定制选择
              * Top: 325dp
              * Padding: 40dp
              */
            LayoutParams itonmusiclp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itonmusiclp.width = LayoutParams.MATCH_PARENT;
            itonmusiclp.height = LayoutParams.WRAP_CONTENT;
            itonmusiclp.topMargin = Util.dip2px(dm, 325);
            itonmusicset.setOrientation(LinearLayout.VERTICAL);
            itonmusicset.setLayoutParams(itonmusiclp);

            Log.i("iTest", "--->");
            LinearLayout.LayoutParams itoncustomlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Log.i("iTest", "<---");
            itoncustomlp.width = LayoutParams.MATCH_PARENT;
            itoncustomlp.height = LayoutParams.WRAP_CONTENT;
            itoncustomlp.topMargin = Util.dip2px(dm, 40);
            itoncustomlp.leftMargin = Util.dip2px(dm, 15);
            itoncustomlp.rightMargin = Util.dip2px(dm, 15);
            itoncustom.setLayoutParams(itoncustomlp);

            /*
              * 电池状态
              * Top: 140dp
              */
            LayoutParams itonbatterysetlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itonbatterysetlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            itonbatterysetlp.width = Util.dip2px(dm, 45);
            itonbatterysetlp.height = LayoutParams.WRAP_CONTENT;
            itonbatterysetlp.topMargin = Util.dip2px(dm, 140);
            itonbatteryset.setOrientation(LinearLayout.VERTICAL);
            itonbatteryset.setLayoutParams(itonbatterysetlp);

            /*
              * 信号状态
              * Top: 130dp
              */
            LayoutParams itonsignsetlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itonsignsetlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            itonsignsetlp.width = Util.dip2px(dm, 45);
            itonsignsetlp.height = LayoutParams.WRAP_CONTENT;
            itonsignsetlp.topMargin = Util.dip2px(dm, 130);
            itonsignset.setOrientation(LinearLayout.VERTICAL);
            itonsignset.setLayoutParams(itonsignsetlp);

            /*
              * 设备小图标
              * Width: 88dp
              * Height: 120dp
              * Top: 102dp
              */
            LayoutParams itonselicondisplaylp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itonselicondisplaylp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            itonselicondisplaylp.width = Util.dip2px(dm, 88);
            itonselicondisplaylp.height = Util.dip2px(dm, 120);
            itonselicondisplaylp.topMargin = Util.dip2px(dm, 102);
            itonselicondisplay.setOrientation(LinearLayout.VERTICAL);
            itonselicondisplay.setLayoutParams(itonselicondisplaylp);

            /*
              *  设备连接状态 大图标
              * Width: 340dp
              * Height: 340dp
              * Top: 280dp
              */
            LayoutParams itonmainshowlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itonmainshowlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            itonmainshowlp.width = Util.dip2px(dm, 340);
            itonmainshowlp.height = Util.dip2px(dm, 340);
            itonmainshowlp.topMargin = Util.dip2px(dm, 280);
            itonmainshow.setLayoutParams(itonmainshowlp);
        }
    }

    /**
     * Preference keys carry the page number as a suffix. For page 2, for example, the distance is
     * read from "itondistance2" and the sleep mode from "itonsleepMode2".
     */
    private void getStatus() {
		deviceAddress[position] = preferencesService.getDeviceAddress(position);
		Log.i("deviceAddress", "" + position + "deviceAddress=" + deviceAddress[position]);
		Map<String, String> map = preferencesService.getPictureDistanceMusicSleepmodeStatus(position);
		distance = map.get("itondistance" + position);
		musicPath = map.get("itonmusicPath" + position);
		imagePath = map.get("itonimagePath" + position);
		deviceName = map.get("itondeviceName" + position);
		map = preferencesService.getSleepModeStatus(position);
		sleepMode[position] = map.get("itonsleepMode" + position);
		// Boolean.parseBoolean gives true only for "true", ignoring case, so a missing value reads
		// as not sleeping.
		isInSleepMode[position] = Boolean.parseBoolean(map.get("itonisInSleepMode" + position));
	}
	
	/**
	 * Returns the address saved or connected for this page. It is "" when nothing is paired.
	 */
	public String getAddress(){
		return deviceAddress[position];
	}

	/**
	 * Re-enables the activation button and hides its spinner. The scan callback calls it on the
	 * main thread after a scan.
	 */
	public void scanOver() {
		itonactivited.setEnabled(true);
		itonprogress.setVisibility(View.INVISIBLE);
		isCircleScrolling = false;
	}

	/**
	 * Runs on the main thread once the tag's services are set up. It saves the tag's address as
	 * this page's device and sets the view to connected unless the page is in sleep mode. It then
	 * empties the RSSI window and the out-of-range flag, asks the tag for its transmit power, and
	 * restarts the RSSI and battery alarms.
	 */
	public void connectOK(){	//SetContent Layout
		connectState[position] = 1;
		signalState = 0;
		batteryState = 0;
		int itonconnectlayoutState = itonconnectlayout.getVisibility();
		// A page already showing the connected view only shows the dot. Otherwise this is a first
		// pairing, so the settings panel opens and pager swiping is locked until OK is pressed.
		if(itonconnectlayoutState == View.VISIBLE){
			dot.setVisibility(View.VISIBLE);
            itonmainsetings.setVisibility(View.INVISIBLE);
        } else {
			dot.setVisibility(View.INVISIBLE);
			itonmainsetings.setVisibility(View.VISIBLE);
			GetCurrentTime.itonViewPager.setCanScroll(false);
			GetCurrentTime.itonmainset = true;
			itonhelp.setVisibility(View.INVISIBLE);
		}
		itonprogress.setVisibility(View.INVISIBLE);
        isCircleScrolling = false;
        itonactivitedlayout.setVisibility(View.INVISIBLE);
        // The address comes from the connected AntiLost, so a first pairing is saved here and
        // survives restarts through getStatus.
        deviceAddress[position] = antiLost.getAntiLostAddress();
        preferencesService.saveDeviceAddress(position, deviceAddress[position]);
        if (!isInSleepMode[position]) {
            showViewIsConnect(1, false);
        }
        itonsleepnor.setEnabled(true);
        outCount = 0;
        lastRSSIs.clear();
        itonOutRangeWarn[position] = false;
        antiLost.antiLostEnableTXPower();
        antiLost.antiLostGetTXPower();
        startTime();
    }

    // state: 1 已连接, 2 休眠, 3 断开/搜索中, 4 超出范围, 5 回到范围内
    private void showViewIsConnect(int state, boolean bol) {
        switch(state) {
            case 1:
                operatingAnim.cancel();		//停止动画
                itonfindnor.setEnabled(true);
                itonfinddown.setVisibility(View.INVISIBLE);
                itoncirclemove.getDrawable().setLevel(RANGE_GREEN);
                itonrangeinoroutoring.getDrawable().setLevel(RANGE_IN);
                // Entering state 1 stops any sound left from an earlier alarm.
                stopMusic();
                itonmute.setVisibility(View.INVISIBLE);
                Log.i("myNeed", "RANGE_GREEN=1");
                break;
            // Sleep disables find and sleep-enter, shows the wake button and blue circle, and
            // zeroes the battery and signal icons.
            case 2:
                operatingAnim.cancel();
                itonsleepnor.setEnabled(false);
                itonfindnor.setEnabled(false);
                itonsleepdown.setVisibility(View.VISIBLE);
                itonsleepdown.setEnabled(true);
                itoncirclemove.getDrawable().setLevel(RANGE_BLUE);  //状态图标
                itonyessleep.setVisibility(View.VISIBLE);
                itonnosleep.setVisibility(View.INVISIBLE);
                itonbattery.getDrawable().setLevel(0);
                itonsign.getDrawable().setLevel(0);
                itonmute.setVisibility(View.INVISIBLE);
                break;
            case 3:
                itoncirclemove.getDrawable().setLevel(RANGE_YELLOW);
                itonrangeinoroutoring.getDrawable().setLevel(RANGE_ING);
                disconOrOutRange();
                break;
            // Out of range or lost: red circle, mute button shown, icons zeroed with the spinner
            // running, and the alarm sound started.
            case 4:
                itonfindnor.setEnabled(false);
                itonfinddown.setVisibility(View.INVISIBLE);
                itoncirclemove.getDrawable().setLevel(RANGE_RED);
                itonrangeinoroutoring.getDrawable().setLevel(RANGE_OUT);
                itonmute.setVisibility(View.VISIBLE);
                disconOrOutRange();
                playMusic();	//播放音乐
                break;
            case 5:
                operatingAnim.cancel();
                itonfindnor.setEnabled(true);
                itonfinddown.setVisibility(View.INVISIBLE);
                itoncirclemove.getDrawable().setLevel(RANGE_GREEN);
                itonrangeinoroutoring.getDrawable().setLevel(RANGE_IN);
                itonmute.setVisibility(View.INVISIBLE);
                Log.i("myNeed", "RANGE_GREEN=5");
                break;
        }
    }

    /**
     * Called when the tag's ring key is pressed. It starts the alarm sound, shows the "got"
     * button, schedules stopMusic 30000 ms later on a new Handler, and switches the pager to this
     * page.
     */
    void itonFindPhone(){
        playMusic();
        itongot.setVisibility(View.VISIBLE);
        if(ringKeyhandler != null){
            ringKeyhandler.removeMessages(0);
            ringKeyhandler = null;
        }
        ringKeyhandler = new Handler();
        ringKeyhandler.postDelayed(new Runnable() {
            public void run() {
                stopMusic();
            }
        }, 30000);
        ((ItonMainPagerActivity) context).setCurrentItem(position);
    }

    /*
          * 播放音乐
          */
    void playMusic() {
        // stopMusic first releases any earlier player. The sound comes from the page's saved
        // "deviceAudio" + position entry, with the bundled beepalarm used when that entry is null
        // or empty.
        stopMusic();
        String audioPath = preferencesService.getDeviceAudio("deviceAudio" + position);
        if (audioPath == null || audioPath.equals("")) {
            mediaPlayer = MediaPlayer.create(context, R.raw.beepalarm);
        } else {
            Uri uri1 = Uri.parse(audioPath);
            mediaPlayer = MediaPlayer.create(context, uri1);
            // A saved sound that is gone or unreadable gives no player; the bundled beep stands in.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, R.raw.beepalarm);
            }
        }
        // The exceptions from prepare are caught and printed, so start is still called on the
        // player that create returned.
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
        // Restarting the player on completion loops the sound until stopMusic releases it.
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
    }

    /**
     * Releases the current player if there is one. An IllegalStateException from release is caught
     * and printed.
     */
    void stopMusic() {
        try {
            if (mediaPlayer != null) {
				mediaPlayer.release();
				Log.i("stopMusic", "stopMusic");
			}
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Both buttons end with stopMusic. itongot only hides itself, while itonmute also hides itself
	 * and sends antiLostBuzerStop to the tag.
	 */
	private View.OnClickListener onStopMusicListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.itongot:
                    itongot.setVisibility(View.INVISIBLE);
                    break;
                case R.id.itonmute:
                    itonmute.setVisibility(View.INVISIBLE);
                    antiLost.antiLostBuzerStop();
                    break;
            }
            stopMusic();
        }
    };

    private View.OnClickListener onHelpListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            context.startActivity(new Intent(context, ItonGuidListActivity.class));
            ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    };

    /*
      * 连接蓝牙
      * 获得RSSI
      */
    private void RssiRangeUpdate(int rssis){
        // Only while connected are readings added to the five-value window and shown on the signal
        // icon. Any other state empties the window, so old readings never count toward the next
        // connection.
        if (connectState[position] == 1) {
            addRSSIValue(rssis);
            setSignalImg(rssis);
        } else {
            lastRSSIs.clear();
        }
    }

    /*lastRSSIs至多保留五个已检测的RSSI，数量达到五个时，根据这五个值判断是否超出范围，
                   *然后清空lastRSSIs，再添加传入的RSSI参数。
                   */
    private void addRSSIValue(double rssi) {
        // The check runs when a sixth reading arrives. For example, readings r1 to r5 are stored,
        // then r6 triggers Util.warnFromRssi on r1 to r5, the window is cleared, and r6 starts the
        // next group. A result of 0 calls outRangeWarn; any other value calls inRangeWarn.
        if(lastRSSIs.size() == 5) {
            double warn = Util.warnFromRssi(lastRSSIs,fSignalOut);
            if(warn == 0){
                outRangeWarn();
            }else{
                inRangeWarn();
                Log.i("quickSort", "warn=2");
            }
            outCount = 0;
            lastRSSIs.clear();
        }
        lastRSSIs.add(rssi);
    }

    /**
     * Maps an RSSI value to signal bars: above -50 gives 3, above -70 gives 2, above fSignalOut
     * gives 1, otherwise 0. For example, -85 gives 0 under "near" (cut-off -82) but 1 under "far"
     * (cut-off -92). The -400 sentinel always gives 0.
     */
    public void setSignalImg(double signalLevel) {
        if (signalLevel > -50) {
            Log.i(Tag, "rssd=" + signalLevel);
            itonsign.getDrawable().setLevel(3);
        } else if (signalLevel > -70) {
            itonsign.getDrawable().setLevel(2);
        } else if (signalLevel > fSignalOut) {
            itonsign.getDrawable().setLevel(1);
        } else {
            itonsign.getDrawable().setLevel(0);
            Log.i(Tag, "rss=" + signalLevel);
        }
    }

    /*
      * 设定信号阈值: 0 为近, 其他为远
      */
    private void setSignal(int state) {
        // State 0 sets the "near" pair, -79 and -82. Any other value, as in setSignal(-1), sets
        // the "far" pair, -89 and -92.
        if(state == 0) {
            fSignalIn = -79;
            fSignalOut = -82;
        }else {
            fSignalIn = -89;
            fSignalOut = -92;
        }
    }

	/**
	 * Maps battery percent to icon levels. For example, 80 gives 3, 50 gives 2, exactly 66 gives
	 * 2, 20 gives 1, and 10 or below gives 0.
	 */
	public void batteryUpdated(double  buttonLevel){
		if(buttonLevel > 66){
			Log.i("iTon_Battery", "66==" + buttonLevel);
			itonbattery.getDrawable().setLevel(3);
		}else if(buttonLevel > 33){
			Log.i("iTon_Battery", "33==" + buttonLevel);
			itonbattery.getDrawable().setLevel(2);
		}else if(buttonLevel > 10){
			Log.i("iTon_Battery", "10==" + buttonLevel);
			itonbattery.getDrawable().setLevel(1);
		}else{
			itonbattery.getDrawable().setLevel(0);
			Log.i("iTon_Battery", "ou==" + buttonLevel);  //电池电量<10%
		}
	}

	/**
	 * Acts only when an out-of-range alarm is active and the page is not sleeping. It switches the
	 * view to state 5, stops the phone sound and the tag buzzer, and clears the flag so the next
	 * excursion can alarm again.
	 */
	void inRangeWarn(){
		Log.i("iTontest", position + "-inRangeWarn-" + "inRangeWarn");
		if(itonOutRangeWarn[position] && !isInSleepMode[position]) {
			showViewIsConnect(5, false);
			stopMusic();
			antiLost.antiLostBuzerStop();
			itonOutRangeWarn[position] = false;
		}
	}

	/**
	 * Runs once for each excursion. It shows state 4, which plays the sound, waits 500 ms on the
	 * calling thread, then sends antiLostBuzzerAlarm(true) to the tag.
	 */
	void outRangeWarn(){
		if (!itonOutRangeWarn[position] && !isInSleepMode[position]) {
			Log.i("itonOutRangeWarn", "outRangeWarn");
			showViewIsConnect(4, false);
			SystemClock.sleep(500);
			antiLost.antiLostBuzzerAlarm(true);
			// Any earlier 30-second stop timer is cancelled before a new one is scheduled, so only
			// one stop is pending.
			if (outOfRangeTimer != null) {
				if (outOfRangeTask != null) {
					outOfRangeTask.cancel();
				}
				outOfRangeTimer.cancel();
			}
			// 30 秒后停止蜂鸣
			outOfRangeHandler = new Handler() {
				// The Timer's thread cannot touch the tag directly here, so it posts a message.
				// This handler, created on the thread that called outRangeWarn, stops the buzzer
				// and cancels the timer.
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					antiLost.antiLostBuzerStop();
					if (outOfRangeTimer != null) {
						if (outOfRangeTask != null) {
							outOfRangeTask.cancel();
						}
						outOfRangeTimer.cancel();
					}
				}
			};
			outOfRangeTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					outOfRangeHandler.sendMessage(message);
				}
			};
			// One-shot: the buzzer stop message is sent 30000 ms after the alarm starts.
			outOfRangeTimer = new Timer();
			outOfRangeTimer.schedule(outOfRangeTask, 30000);
			// The last position from setLocation and the current time are saved as the place of
			// the alarm.
			latitude_alarm = latitude;
			// The last position from setLocation and the time are saved as the place of the alarm.
			longitude_alarm = longitude;
			currentTime = GetCurrentTime.getCurrentTime();
			preferencesService.saveAlarmLocation(position, latitude_alarm, longitude_alarm, currentTime);
			itonOutRangeWarn[position] = true;
		}
	}
	
	/**
	 * The RSSI window is always emptied. The view change and alarm happen only on a change from
	 * connected, so repeated disconnect events raise only one alarm.
	 */
	public void disConnect(){
		Log.i("iTontest", position + "-disConnect-" + "disConnect");
		outCount = 0; 				// 过滤信号用的
		lastRSSIs.clear(); 			//清空
		if(connectState[position] != 2){
			connectState[position] = 2;
			if (!isInSleepMode[position]) {
				// State 3 is shown, and then disconnectAlarm switches to state 4, so a disconnect
				// while not sleeping ends with the red circle, the spinner and the alarm sound.
				showViewIsConnect(3, false);
				disconnectAlarm();
			}
		}
		itonOutRangeWarn[position] = false;
	}

	/**
	 * Shows state 4 and saves the current location and time as this page's alarm place, in the
	 * same way outRangeWarn does.
	 */
	private void disconnectAlarm() {
		showViewIsConnect(4, false);
		latitude_alarm = latitude;
		longitude_alarm = longitude;
		currentTime = GetCurrentTime.getCurrentTime();
		preferencesService.saveAlarmLocation(position, latitude_alarm, longitude_alarm,currentTime);
	}

	/**
	 * Zeroes the signal and battery icons and starts the spinning animation on the status circle.
	 */
	void disconOrOutRange(){
		itonsign.getDrawable().setLevel(0);
		itonbattery.getDrawable().setLevel(0);
		itoncirclemove.startAnimation(operatingAnim);//动画
	}

	/**
	 * Marks the page as sleeping and disconnected, then shows state 2. It does not change the
	 * isInSleepMode flag array; the sleep touch handler sets that.
	 */
	protected void isInSleepMode() {	//进入休眠模式
		sleepMode[position] = "yes";
		connectState[position] = 2;
		showViewIsConnect(2, false);
	}

	/**
	 * Leaves sleep: sleepMode becomes "no", the view shows state 3 (searching), and the delete,
	 * settings and sleep buttons come back.
	 */
	private void isOutSleepMode() {
		sleepMode[position] = "no";
		showViewIsConnect(3, false);
		itondelete.setEnabled(true);
		itonset.setEnabled(true);
		itonyessleep.setVisibility(View.INVISIBLE);
		itonnosleep.setVisibility(View.VISIBLE);
		itonsleepdown.setVisibility(View.INVISIBLE);
		itonsleepnor.setEnabled(true);
		itonbattery.getDrawable().setLevel(0);
		itonsign.getDrawable().setLevel(0);
	}

	/**
	 * Rebuilds the page from saved state. With no address the activation screen is shown.
	 * Otherwise the connected screen is shown, as sleeping or as searching. Then the near/far
	 * marks, thresholds, name, image and sound choice are restored.
	 */
	private void showStatus(){
		if("".equals(deviceAddress[position])){		// 第一次绑定
			itonactivitedlayout.setVisibility(View.VISIBLE);
			itonmainsetings.setVisibility(View.INVISIBLE);
			itonconnectlayout.setVisibility(View.INVISIBLE);
			dot.setVisibility(View.VISIBLE);
		} else {
			itonactivitedlayout.setVisibility(View.INVISIBLE);
			itonmainsetings.setVisibility(View.INVISIBLE);
			itonconnectlayout.setVisibility(View.VISIBLE);
			dot.setVisibility(View.VISIBLE);
			// A saved "yes" restores sleep mode. Anything else starts in the yellow, spinning
			// searching state until the rescan reconnects.
			if ("yes".equals(sleepMode[position])) {
				showViewIsConnect(2, true);
				isInSleepMode();
			} else {
				showViewIsConnect(3, true);
				bleFarOrDisconnect(true);
				Log.i("iTonScan", "iTonScan");
			}
		}
		// A distance that is neither "far" nor "near" leaves the field defaults, which match the
		// "near" thresholds.
		if("far".equals(distance)) {		//远
			itonfar.setImageResource(R.drawable.itonfardown);
			itonnear.setImageResource(R.drawable.itonnearnor);
			setSignal(-1);
		} else if ("near".equals(distance)) {
			itonfar.setImageResource(R.drawable.itonfarnor);
			itonnear.setImageResource(R.drawable.itonneardown);
			Log.i("iTonD", "near=");
			setSignal(0);				//设定信号格的范围
		}
		itonnameedit.setText(deviceName);
		itondisplayname.setText(GetCurrentTime.getDeviceName(deviceName));
		// The saved image path is decoded for both the settings icon and the small display icon.
		// An empty string keeps the layout's images.
		String img = preferencesService.getDeviceImage("deviceImage" + position);
		if(!"".equals(img)){
			itonicon.setImageBitmap(BitmapFactory.decodeFile(img));
			itonselicon.setImageBitmap(BitmapFactory.decodeFile(img));
		}

		String music = preferencesService.getDeviceAudio("deviceAudio" + position);	//music location
		String audioname = preferencesService.getDeviceAudioName("deviceAudio" + position); //musicname
		// With no saved sound, the default option gets the itondotnol mark and custom gets
		// itondotdown with itonOpenMusic false. A saved sound swaps the marks, adds the sound's
		// name to the custom label and sets itonOpenMusic true.
		if(music.equals("")){
			Drawable itondown = context.getResources().getDrawable(R.drawable.itondotdown);
			itondown.setBounds(0, 0, itondown.getMinimumWidth(), itondown.getMinimumHeight());
			Drawable itonnor = context.getResources().getDrawable(R.drawable.itondotnol);
			itonnor.setBounds(0, 0, itonnor.getMinimumWidth(), itonnor.getMinimumHeight());
			Drawable  itonright = context.getResources().getDrawable(R.drawable.itonrightstate);
			itonright.setBounds(0, 0, itonright.getMinimumWidth(), itonright.getMinimumHeight());
			itondefault.setCompoundDrawables(itonnor, null, null, null);
			itoncustom.setCompoundDrawables(itondown, null, itonright, null);
			itonOpenMusic= false;
			itonnor.setCallback(null);itondown.setCallback(null);itonright.setCallback(null);
		} else {
			itoncustom.setText(context.getResources().getString(R.string.itoncustom) + "     " + audioname);
			Drawable itondown = context.getResources().getDrawable(R.drawable.itondotdown);
			itondown.setBounds(0, 0, itondown.getMinimumWidth(), itondown.getMinimumHeight());
			Drawable itonnor = context.getResources().getDrawable(R.drawable.itondotnol);
			itonnor.setBounds(0, 0, itonnor.getMinimumWidth(), itonnor.getMinimumHeight());
			Drawable itonright = context.getResources().getDrawable(R.drawable.itonrightstate);
			itonright.setBounds(0, 0, itonright.getMinimumWidth(), itonright.getMinimumHeight());
			itondefault.setCompoundDrawables(itondown, null, null, null);
			itoncustom.setCompoundDrawables(itonnor, null, itonright, null);
			itonOpenMusic= true;
		}
	}

    /**
     * true shows the yellow, spinning searching state with zeroed icons. false stops the spinner
     * and shows the red, out-of-range state.
     */
    private void bleFarOrDisconnect(boolean ble) {
        if (ble) {
            itoncirclemove.getDrawable().setLevel(RANGE_YELLOW);
            itonrangeinoroutoring.getDrawable().setLevel(RANGE_ING);
            itoncirclemove.startAnimation(operatingAnim);
            itonsign.getDrawable().setLevel(0);
            itonbattery.getDrawable().setLevel(0);
        }
        if (!ble) {
            operatingAnim.cancel();
            itoncirclemove.getDrawable().setLevel(RANGE_RED);
            itonrangeinoroutoring.getDrawable().setLevel(RANGE_OUT);
        }
    }

    /**
     * Replaces any running rescan timer with a new one for this page, so calling it again never
     * leaves two timers. The task runs on the Timer thread.
     */
    private void reScan(){
		if(refind != null){
			if(refindTask != null){
				refindTask.cancel();
			}
			refind.cancel();
		}
		refindTask = new TimerTask() {
            public void run() {
                // Scans only when a tag is saved, the page is awake, the AntiLost is not
                // connected, and no removal is in progress. Otherwise the tick does nothing.
                if (!deviceAddress[position].equals("") && sleepMode[position].equals("no") && antiLost.itonGetState() != BluetoothProfile.STATE_CONNECTED && !isDeleteActivity[position]){
                    antiLost.scanAntiLostBLEDevice("Iton BLE AntiLost");
                    Log.i("iTontest", position + "reconnected");
                }
            }
        };
        refind = new Timer();
		refind.schedule(refindTask, delayTime[position], findperiodTime[position]);
		// false marks the timer as running. The disconnect callback restarts scanning only after
		// cancelScan has set this to true.
		cancelRefind[position] = false;
	}

	/**
	 * Stores the latest phone position. The alarm methods copy it as the alarm place, and the map
	 * button passes it on.
	 */
	public void setLocation(double latitude, double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude(){
		return latitude;
	}

	public double getLongitude(){
		return longitude;
	}

	/**
	 * Stops the repeating RSSI and battery alarms and empties the RSSI window.
	 */
	void cancelTimer(){
		cancelRssiBattery();
		lastRSSIs.clear();
	}
	
	/**
	 * Cancels and then re-arms both alarms, so repeated calls do not stack senders.
	 */
	void startTime(){
		cancelRssiBattery();
		readRssi();
		readBattery();
	}

	/**
	 * cancelRefind is set only when a timer existed, and that lets the next disconnect restart
	 * scanning.
	 */
	public void cancelScan(){
		// With no timer running it does nothing, and cancelRefind keeps its previous value.
		if(refind != null){
			if(refindTask != null){
				refindTask.cancel();
				refindTask = null;
			}
			refind.cancel();
			refind = null;
			cancelRefind[position] = true;
		}
	}

	/**
	 * The PendingIntent uses position as its request code, so each page has its own sender. The
	 * extra lets lostReceiver keep only this page's ticks.
	 */
	private void readRssi() {
		Intent intent = new Intent();
		intent.setAction(ALARMRSIITIME);
		intent.setPackage(context.getPackageName());
		intent.putExtra("position", position);
		rssiSender = PendingIntent.getBroadcast(context, position, intent, PendingIntent.FLAG_IMMUTABLE);
		rssiAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Repeats every 1000 ms from now on the elapsed-time clock. Each tick makes lostReceiver
		// call antiLostGetRSSI.
		rssiAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 1000, rssiSender);
	}

	/**
	 * Uses the same request code as readRssi but a different action, so the two PendingIntents
	 * stay separate.
	 */
	private void readBattery() {
		Intent intent = new Intent();
		intent.setAction(ALARMBATTERYTIME);
		intent.setPackage(context.getPackageName());
		intent.putExtra("position", position);
		batterySender = PendingIntent.getBroadcast(context, position, intent, PendingIntent.FLAG_IMMUTABLE);
		// The first tick fires now and then every 15 × 60 × 1000 = 900000 ms, and each tick makes
		// lostReceiver call antiLostEnableBattery(true).
		batteryAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		batteryAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 15 * 60 * 1000, batterySender);
	}

	/**
	 * A one-shot wall-clock alarm 10 × 60 = 600 s from now, with request code 0. Its broadcast
	 * carries no "position" extra, so lostReceiver reads the default 0.
	 */
	private void itonAlarmCall() { //call
		Intent intent = new Intent();
		intent.setAction(ANLOSTALARMTIME);
		intent.setPackage(context.getPackageName());
		alarmcallSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 10 * 60);
		alarmcallAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmcallAlarm.set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), alarmcallSender);
	}

	/**
	 * A one-shot alarm 600 s from now for the buzzer stop, with request code 0. The page number
	 * goes under the key ANLOSTSTOPALARMTIME, not "position".
	 */
	private void itonAlarmStop() { //stop
		Intent intent = new Intent();
		intent.setAction(ANLOSTSTOPALARMTIME);
		intent.setPackage(context.getPackageName());
		intent.putExtra(ANLOSTSTOPALARMTIME, position);
		alarmstopSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 10 * 60);
		alarmstopAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmstopAlarm.set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), alarmstopSender);
	}

	/**
	 * A one-shot alarm 600 s from now for the sleep command, with request code 0. The page number
	 * goes under the key ANLOSTALARMSLEEPTIME.
	 */
	private void itonAlarmSleep() { //sleep
		Intent intent = new Intent();
		intent.setAction(ANLOSTALARMSLEEPTIME);
		intent.setPackage(context.getPackageName());
		intent.putExtra(ANLOSTALARMSLEEPTIME, position);
		alarmsleepSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 10 * 60);
		alarmsleepAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmsleepAlarm.set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), alarmsleepSender);
	}

	/**
	 * The null checks cover the case before startTime has run, when no AlarmManager has been
	 * fetched yet.
	 */
	void cancelRssiBattery() {
		if (rssiAlarm != null) {
			rssiAlarm.cancel(rssiSender);
		}
		if (batteryAlarm != null) {
			batteryAlarm.cancel(batterySender);
		}

	}

	/**
	 * Selecting "default" saves preferences for this page, moves the itondotnol mark to the
	 * default option and clears itonOpenMusic.
	 */
	public class ItonSetMusicListener implements View.OnClickListener{
		public void onClick(View arg0) {
			preferencesService.savePreferences(position);
			switch(arg0.getId()){
			case R.id.itondefault:
				Drawable itondown = context.getResources().getDrawable(R.drawable.itondotdown);
				itondown.setBounds(0, 0, itondown.getMinimumWidth(), itondown.getMinimumHeight());
				Drawable itonnor = context.getResources().getDrawable(R.drawable.itondotnol);
				itonnor.setBounds(0, 0, itonnor.getMinimumWidth(), itonnor.getMinimumHeight());
				Drawable itonright = context.getResources().getDrawable(R.drawable.itonrightstate);
				itonright.setBounds(0, 0, itonright.getMinimumWidth(), itonright.getMinimumHeight());
				itondefault.setCompoundDrawables(itonnor, null, null, null);
				itoncustom.setCompoundDrawables(itondown, null, itonright, null);
				itonOpenMusic= false;
				itonnor.setCallback(null);itondown.setCallback(null);itonright.setCallback(null);
				break;
			}
		}

	}

	/**
	 * On touch-down, a touch left of the last 20 dp of the row selects custom. A touch inside that
	 * last 20 dp opens the audio picker, but only when custom is already selected. For example, in
	 * a 300 px row where 20 dp is 60 px, x = 100 selects custom, and x = 270 opens the picker if
	 * itonOpenMusic is true.
	 */
	public class ItonCustomListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {	//设置音乐选择
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					
					Drawable itondown = context.getResources().getDrawable(R.drawable.itondotdown);
					itondown.setBounds(0, 0, itondown.getMinimumWidth(), itondown.getMinimumHeight());
					Drawable itonnor = context.getResources().getDrawable(R.drawable.itondotnol);
					itonnor.setBounds(0, 0, itonnor.getMinimumWidth(), itonnor.getMinimumHeight());
					Drawable  itonright = context.getResources().getDrawable(R.drawable.itonrightstate);
					itonright.setBounds(0, 0, itonright.getMinimumWidth(), itonright.getMinimumHeight());

					if(event.getX() < (v.getWidth() - Util.dip2px(dm, 20))){
						itondefault.setCompoundDrawables(itondown, null, null, null);
						itoncustom.setCompoundDrawables(itonnor, null, itonright, null);
						itonOpenMusic=true;
						Log.i(Tag, "<-20");
					}else if(itonOpenMusic && (event.getX() > (v.getWidth() - Util.dip2px(dm, 20)))){
						Log.i(Tag, "<+20");
						try {
							Intent i1 = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
							// Preferences are saved before the picker opens. The chosen sound
							// returns to the Activity under RESULT_LOAD_AUDIO.
							preferencesService.savePreferences(position);
							((Activity) context).startActivityForResult(i1, RESULT_LOAD_AUDIO);
						} catch (Exception e) {
							Toast.makeText(context, context.getResources().getString(R.string.itonmusicfail),Toast.LENGTH_SHORT).show();
						}
					}
					itonnor.setCallback(null);itondown.setCallback(null);itonright.setCallback(null);		//内存清理
					break;
			}
			// Returning false leaves the touch unconsumed, so the view's own handling still runs.
			return false;
		}
	}

	/**
	 * Starts a user-requested scan. isActivity makes the scan callback show a dialog when nothing
	 * usable is found, and the spinner stays until scanOver.
	 */
	public class ItonActivitedListener implements View.OnClickListener {
		public void onClick(View arg0) {
			isActivity[position] = true;
			isDeleteActivity[position] = false;
			itonactivited.setEnabled(false);
			itonprogress.setVisibility(View.VISIBLE);
			isCircleScrolling = true;
			antiLost.scanAntiLostBLEDevice("Iton BLE AntiLost");
		}
	}

	/**
	 * Hides the keyboard if the name field has focus, then unlocks pager swiping and returns to
	 * the connected view. The edited name is saved with an empty image path and the current
	 * distance and sound path.
	 */
	public class ItonSaemOKListener implements View.OnClickListener {
		public void onClick(View v) {	// 设置界面
			if (itonnameedit.hasFocus()) {
				InputMethodManager im = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

			GetCurrentTime.itonViewPager.setCanScroll(true);
			GetCurrentTime.itonmainset = false;
			itonmainsetings.setVisibility(View.INVISIBLE);
			itonconnectlayout.setVisibility(View.VISIBLE);
			itonhelp.setVisibility(View.VISIBLE);
			dot.setVisibility(View.VISIBLE);
			deviceName = itonnameedit.getText().toString();
			itondisplayname.setText(GetCurrentTime.getDeviceName(deviceName));
			preferencesService.savePictureDistanceMusicSleepmodeStatus(position, "", distance, musicPath, deviceName);
		}
	}

	/**
	 * One touch handler serves all four find and sleep buttons. It runs its action on touch-down
	 * and again on every move event, and returns true so the pager does not take the gesture.
	 */
	private class onFindSleepDownOrNor implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
				// Find: stops the alarms and the rescan, waits 500 ms, sends
				// antiLostBuzzerAlarm(true), and swaps to the "finding" button and drawables. It
				// then restarts the alarms and the rescan.
				case R.id.itonfindnor:
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							v.getParent().requestDisallowInterceptTouchEvent(true);
							cancelTimer();
							cancelScan();
							SystemClock.sleep(500);
							antiLost.antiLostBuzzerAlarm(true);
							itonfindnor.setEnabled(false);
							itonfinddown.setEnabled(true);
							itonsleepnor.setEnabled(false);
							itonfinddown.setVisibility(View.VISIBLE);
							itoncirclemove.getDrawable().setLevel(RANGE_YELLOW);
							itonrangeinoroutoring.getDrawable().setLevel(RANGE_FIND);	//finding
							startTime();
							reScan();
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							isFind[position] = false;
							Log.i("antiLostBuzer", "antiLostBuzzerAlarm--itonfindnor-ACTION_UP");
							break;
					}
					break;
				// Stop-find only counts inside a 30 dp square at the button's top-left, and not
				// while an out-of-range alarm is active. It stops the buzzer and restores the
				// green, in-range view.
				case R.id.itonfinddown:
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							v.getParent().requestDisallowInterceptTouchEvent(true);
							int count = (int) event.getY();
							int countx = (int) event.getX();
							if (count < Util.dip2px(dm, 30) && countx < Util.dip2px(dm, 30) && !itonOutRangeWarn[position]) {
								cancelTimer();
								cancelScan();
								SystemClock.sleep(500);
								antiLost.antiLostBuzerStop();
								itonfinddown.setVisibility(View.INVISIBLE);	//set disvisible
								itonfindnor.setEnabled(true);
								itonfinddown.setEnabled(false);
								itonsleepnor.setEnabled(true);
								itoncirclemove.getDrawable().setLevel(RANGE_GREEN);
								itonrangeinoroutoring.getDrawable().setLevel(RANGE_IN);
								startTime();
								reScan();
							}
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							isFind[position] = false;
							Log.i("antiLostBuzer", "antiLostBuzzerAlarm--itonfinddown-ACTION_UP");
							break;
					}
					break;
				// Enter sleep: sets the page's sleep flags, stops the alarms and the rescan, then
				// sends the sleep command and disconnects with 500 ms pauses. The sleep state is
				// saved so getStatus restores it.
				case R.id.itonsleepnor:
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							v.getParent().requestDisallowInterceptTouchEvent(true);
							Log.i("iTontest", "itonsleepnoritonsleepnor");
							isInSleepMode();
							isInSleepMode[position] = true;
							sleepButton[position] = true;
							cancelTimer();
							cancelScan();
							SystemClock.sleep(500);
							antiLost.antiLostSetPeripheralSleep();
							SystemClock.sleep(500);
							antiLost.disconnectAntiLostBLEDevice();
							preferencesService.saveSleepmodeStatus(position,sleepMode[position],isInSleepMode[position] + "");
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
					break;
				// Wake only counts inside the top-left 30 dp square. It leaves sleep, saves "no",
				// and restarts the rescan so the tag can reconnect.
				case R.id.itonsleepdown:
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							v.getParent().requestDisallowInterceptTouchEvent(true);
							int county = (int) event.getY();
							int countx = (int) event.getX();
							if (county < Util.dip2px(dm, 30) && countx < Util.dip2px(dm, 30)) {
								Log.i("iTontest", "itonsleepdownitonsleepdown");
								cancelTimer();
								isOutSleepMode();
								isInSleepMode[position] = false;
								sleepButton[position] = false;
								preferencesService.saveSleepmodeStatus(position,sleepMode[position],isInSleepMode[position] + "");
								reScan();
							}
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
					break;
			}
			return true;
		}
	}
	
	/**
	 * Opens the map with the last known position. The page number is passed under the key
	 * "positon".
	 */
	private class onMapListener implements View.OnClickListener {
		public void onClick(View v) {
				Intent intent = new Intent(context, ItonGoogMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("latitude", latitude);
				bundle.putDouble("longitude", longitude);
				bundle.putInt("positon", position);
				intent.putExtras(bundle);
				((Activity)context).startActivity(intent);
			
		}
	}


	/**
	 * Saves preferences, then opens the gallery. The chosen image returns to the Activity under
	 * RESULT_LOAD_IMAGE.
	 */
	private class onChangeImageListener implements View.OnClickListener {
		public void onClick(View arg0) {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			preferencesService.savePreferences(position);
            ((Activity) context).startActivityForResult(i, RESULT_LOAD_IMAGE);
		}
	}

	/**
	 * The thumb follows the finger during a drag. On release it snaps to "far" when the release
	 * point is in the rightmost itonfar-width of the track, and to "near" when it is in the
	 * leftmost itonfar-width. Anywhere in between keeps the previous choice. The distance is only
	 * persisted when OK is pressed in the settings.
	 */
	private class OnFarNearTouchListener implements OnTouchListener {
	
			public boolean onTouch(View v, MotionEvent event) {
				// The thumb's centre x on screen is read again for every event, so move offsets
				// are measured from where it is drawn now.
				int x[] = new int[2];
				itonthumb.getLocationOnScreen(x);
				itonthumbposition = x[0] + itonthumb.getWidth() / 2;
				Log.i("iTonFarNear", "xxxxx=");
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						itonthumb.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						// A tap with no move event changes nothing.
						if (move) {
							// The comparisons are in dp. For example, with a 300 dp track and a 60
							// dp itonfar icon, a release at 260 dp gives "far", at 40 dp gives
							// "near", and at 150 dp keeps the old value.
							if (Util.px2dip(dm, (int) event.getX()) > Util.px2dip(dm, itonfarnearbg.getWidth()) - Util.px2dip(dm, itonfar.getWidth())) {
								itonfar.setImageResource(R.drawable.itonfardown);
								itonnear.setImageResource(R.drawable.itonnearnor);
								distance = "far";
								itonthumpos = 0;
								setSignal(-1);
								Log.i("iTonFarNear", "distance=far=" + distance);
							} else if (Util.px2dip(dm, (int) event.getX()) < Util.px2dip(dm, itonfar.getWidth())) {
								itonfar.setImageResource(R.drawable.itonfarnor);
								itonnear.setImageResource(R.drawable.itonneardown);
								distance = "near";
								setSignal(0);
								Log.i("iTonFarNear", "startOffset=near=" + distance);
								itonthumpos = dm.widthPixels - 1;
							} else {
								// A distance that is neither string leaves itonthumpos and the
								// thresholds unchanged.
								if (distance.equals("far")) {
									Log.i("iTonFarNear", "startOffset=otherfar=" + distance);
									itonthumpos = 0;
									setSignal(-1);
								} else if (distance.equals("near")) {
									itonthumpos = dm.widthPixels - 1;
									setSignal(0);
								}
							}
							// A 2 ms animation with fill-after places the thumb at its snap offset
							// before it is hidden again.
							animation = new TranslateAnimation(itonthumpos, itonthumpos, 0, 0);
							animation.setDuration(2);
							animation.setFillAfter(true);
							animation.setRepeatMode(Animation.REVERSE);
							itonthumb.startAnimation(animation);
							itonthumb.setVisibility(View.INVISIBLE);
							move = false;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						move = true;
						v.getParent().requestDisallowInterceptTouchEvent(true);
						int endx = (int) event.getX();
						// Moves the thumb from its last offset to the finger, measured from the
						// thumb's centre on screen. startOffset carries the end point into the
						// next move.
						animation = new TranslateAnimation(startOffset, endx - itonthumbposition, 0, 0);
						animation.setDuration(2);
						animation.setFillAfter(true);
						animation.setRepeatMode(Animation.REVERSE);
						itonthumb.startAnimation(animation);
						startOffset = endx - itonthumbposition;
						Log.i("iTonFarNear", "startOffset=" + startOffset + " --->" + (endx - itonthumbposition));
						break;
					case MotionEvent.ACTION_CANCEL:
						Log.i("iTonFarNear", "startOffset=VVVV=" + startOffset);
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				return true;
			}
	}
	
	
	/**
	 * Delete asks for confirmation first. Settings opens the settings panel, hides the dot and
	 * help button, and locks pager swiping until OK.
	 */
	private class onSetDeleteListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.itondelete:
					AlertDialog alertDialog = new AlertDialog.Builder(context).
							setMessage(context.getResources().getString(R.string.dialog_DeactiveDevice) + " " + deviceName).
							setTitle(context.getResources().getString(R.string.dialog_DeactiveMyWallet)).
							setPositiveButton(context.getResources().getString(R.string.btn_Deactive), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The removal flag is set first, so the rescan task and the
									// disconnect callback treat the coming disconnect as intended.
									// The tag is then put to sleep and disconnected, and its
									// address is cleared in memory and in preferences, which
									// returns the page to the activation screen.
									isDeleteActivity[position] = true;
									cancelTimer();
									cancelScan();
									SystemClock.sleep(800);
									antiLost.antiLostSetPeripheralSleep();
									SystemClock.sleep(500);
									antiLost.disconnectAntiLostBLEDevice();
									stopMusic();
									deviceAddress[position] = "";
									connectState[position] = 2;
									preferencesService.saveDeviceAddress(position, "");
									itonactivitedlayout.setVisibility(View.VISIBLE);
									dot.setVisibility(View.VISIBLE);
									itonmainsetings.setVisibility(View.INVISIBLE);
									itonconnectlayout.setVisibility(View.INVISIBLE);
									itongot.setVisibility(View.INVISIBLE);
									itonmute.setVisibility(View.INVISIBLE);
									operatingAnim.cancel();
								}
							}).setNegativeButton(context.getResources().getString(R.string.btn_Cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling leaves the device paired and clears the removal
									// flag.
									isDeleteActivity[position] = false;
								}
							}).show();
					alertDialog.setCancelable(false);
					break;
				case R.id.itonset:
					GetCurrentTime.itonmainset = true;
					dot.setVisibility(View.INVISIBLE);
					itonactivitedlayout.setVisibility(View.INVISIBLE);
					itonconnectlayout.setVisibility(View.INVISIBLE);
					itonmainsetings.setVisibility(View.VISIBLE);
					itonhelp.setVisibility(View.INVISIBLE);
					GetCurrentTime.itonViewPager.setCanScroll(false);
					break;
			}
		}

	}

	/**
	 * One receiver per page is registered for the same actions, so every page sees each alarm
	 * broadcast. Each page acts only when the broadcast's "position" extra equals its own
	 * position, and it does the work on the UI thread of the receiving Activity.
	 */
	BroadcastReceiver lostReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent pendingIntent) {
			final String action = pendingIntent.getAction();
			// A broadcast without the extra is treated as page 0.
			final int pos = pendingIntent.getIntExtra("position", 0);
			Log.i("itontest", "pos=" + pos);
			((Activity) context).runOnUiThread(new Runnable(){
				public void run() {
					// RSSI ticks request a reading, and battery ticks enable battery reporting.
					// The other three actions send the buzzer alarm, the buzzer stop or the sleep
					// command to this page's tag.
					if (action.equals(ALARMRSIITIME) && (pos == position)) {
						Log.i("itonALARMR", "ALARMRSIITIME=" + pos);
						antiLost.antiLostGetRSSI();
					} else if (action.equals(ALARMBATTERYTIME) && (pos == position)) {
						Log.i("itonALARMR", "ALARMBATTERYTIME");
						antiLost.antiLostEnableBattery(true);
					} else if (action.equals(ANLOSTALARMTIME) && (pos == position)) {
						Log.i("itonALARMR", "ANLOSTALARMTIME");
						antiLost.antiLostBuzzerAlarm(true);
					}else if (action.equals(ANLOSTSTOPALARMTIME) && (pos == position)) {
						Log.i("itonALARMR", "ANLOSTSTOPALARMTIME");
						antiLost.antiLostBuzerStop();
					}else if (action.equals(ANLOSTALARMSLEEPTIME) && (pos == position)) {
						Log.i("itonALARMR", "ANLOSTALARMSLEEPTIME");
						antiLost.antiLostSetPeripheralSleep();
					}
				}
			});
		}

	};

	/**
	 * Returns the page's root view as passed to the constructor.
	 */
	public View getView() {
		return view;
	}
}
