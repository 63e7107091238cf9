/*
 * Shows a full-screen camera preview with touch buttons for the shutter, the flash mode, switching
 * between front and back lenses, picking from the gallery and closing, and saves each shot as a
 * JPEG in DCIM/Camera. The surface callback opens the static camera when the preview surface
 * appears and releases it when the surface goes away. The shutter button and the camera and search
 * keys all go through the static takePic, which focuses, sets the largest picture size and hands
 * the JPEG bytes to the picture callback. That callback writes the file on the activity's handler
 * and restarts the preview. A gallery pick comes back with request code 100, is resolved to a file
 * path and opened in ItonCameraLibraryActivity.
 */
package com.lanmenex.SAEMReperio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ItonCameraActivity extends Activity implements View.OnTouchListener
{
  /**
   * Which lens is open: 1 for back and 0 for front. The front/back toggle and surfaceCreated set
   * it, and the flash button is enabled only while it is 1.
   */
  private int cameraPosition = 1;
  /**
   * Flash mode as an index: 0 is auto, 1 is on and 2 is off, the mapping that getCurrentFlashMode
   * and showFlashUpMode share.
   */
  private int flashMode = 0;
  /**
   * Static so that the static takePic can reach it; it is non-null only between surfaceCreated (or
   * a lens switch) and surfaceDestroyed or a failed preview start.
   */
  private static Camera camera = null; // 定义系统所用的照相机
  private SurfaceView surfaceView = null;//预览控件

  private Camera.Parameters parameters = null; // 照相机參数
  private SurfaceHolder surfaceHolder;//辅助类

  public android.hardware.Camera.Size size;
  private Button open_flash;
  private Button front_back;
  private Button open_library;
  private Button paizhao;
  private Button cancel;
  private int screenWidth, screenHeight;
  /**
   * Set in onCreate and passed to takePicture by takePic, so onCreate must have run before any
   * shot is taken.
   */
  static Camera.PictureCallback jpeg;
   /**
    * Set in onCreate and cleared only by the cancel button before the activity finishes.
    */
   public static ItonCameraActivity instance=null;
  /**
   * Built during field initialisation, so it posts to the thread that creates the activity; the
   * picture callback queues the file write here.
   */
  Handler handler = new Handler();
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(
        R.layout.itoncamera);
    instance = this;
    WindowManager manager = getWindowManager();
    Display display = manager.getDefaultDisplay(); 
    
    Point outSize = new Point();  
    display.getSize(outSize);
    screenWidth = outSize.x;
    screenHeight = outSize.y;

    open_flash = (Button) findViewById(R.id.open_flash);
    front_back = (Button) findViewById(R.id.front_back);
    open_library = (Button) findViewById(R.id.open_library);
    paizhao = (Button) findViewById(R.id.paizhao);
    cancel = (Button) findViewById(R.id.cancer);
    open_flash.setOnTouchListener(this);
    front_back.setOnTouchListener(this);
    open_library.setOnTouchListener(this);
    paizhao.setOnTouchListener(this);
    cancel.setOnTouchListener(this);
    surfaceView = (SurfaceView) findViewById(R.id.preciew);

    surfaceHolder = surfaceView.getHolder();// 获取访问preview类

    // The surface is sized to the full display size read above.
    surfaceView.getHolder().setFixedSize(screenWidth, screenHeight);
    surfaceView.getHolder().setKeepScreenOn(true);
    // The camera is not opened here; MyCallback opens it once the surface exists.
    surfaceHolder.addCallback(new MyCallback());

    jpeg = new MyPictureCallback();

  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 100 is the request code used by openLibrary, so only gallery picks that return OK with data
    // reach setCameraPicture.
    if (requestCode == 100 && resultCode == RESULT_OK)
    {
      if (data != null)
      {
        setCameraPicture(data);
      }
    }

  }

  /**
   * Resolves the picked content Uri to a file path by reading the MediaStore DATA column of its
   * first row, then starts ItonCameraLibraryActivity with that path under the "picturePath" extra.
   */
  public void setCameraPicture(Intent data)
  {
    Uri selectedImage = data.getData();
    Log.i("url", selectedImage.toString());
    String[] filePathColumn =
    { MediaStore.Images.Media.DATA };

    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    // An item with no row or no DATA column has no path to show.
    if (!cursor.moveToFirst() || columnIndex < 0)
    {
      cursor.close();
      return;
    }
    String picturePath = cursor.getString(columnIndex);
    cursor.close();
    Intent intent = new Intent();
    intent.setClass(ItonCameraActivity.this, ItonCameraLibraryActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("picturePath", picturePath);
    intent.putExtras(bundle);
    startActivity(intent);
    
  }

  /**
   * Focuses first and shoots inside the focus callback. The shot goes ahead even when focus fails
   * or a parameter is rejected, because those exceptions are swallowed.
   */
  public static void takePic()
  {
    Log.i("Mycamera", camera + "");
    // Uses the static camera opened by surfaceCreated, so it must be called while the preview
    // surface exists.
    camera.autoFocus(new Camera.AutoFocusCallback()
    {
      public void onAutoFocus(boolean success, Camera camera)
      {
        // This camera is the callback parameter, which shadows the static field.
        if (camera != null)
        {
          try
          {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> supportSize = params.getSupportedPictureSizes();
            // Keeps the widest size, first one wins on a tie because of the strict comparison; for
            // example 640x480, 1920x1080 and 1280x720 give 1920x1080.
            Camera.Size size = supportSize.get(0);
            for (int i = 0; i < supportSize.size(); i++)
            {
              if (supportSize.get(i).width > size.width)
                size = supportSize.get(i);
            }
            params.setPictureSize(size.width, size.height);
            params.setPictureFormat(ImageFormat.JPEG);
            params.setJpegQuality(100);
            Log.i("Mycamera", camera + "");
           
            try{
              camera.setParameters(params);
            }
            catch (RuntimeException ex){
            	
            }
          }
          catch (Exception e)
          {
          }
        }

        // The success flag of autofocus is not checked; only the JPEG callback is given, and the
        // raw callback is null.
        camera.takePicture(new Camera.ShutterCallback()
        {
          public void onShutter()
          {
           
          }
        }, null, jpeg);
      }
    });
  }
  private class MyCallback implements SurfaceHolder.Callback
  {
    public void surfaceCreated(SurfaceHolder holder)
    {
      try
      {
        if(cameraPosition==0)
        {
          // Logs only; the lens choice itself is made below.
          Log.i("myLook","前置有效");
        }
        if (camera == null)
        {
          // Camera.open() without an id opens the first back-facing camera, so a recreated surface
          // always starts on the back lens, and the lens state and flash follow it.
          camera = Camera.open();
          cameraPosition = 1;
          open_flash.setEnabled(true);
        }
        // The preview must be bound to this holder before startPreview can show frames.
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(getPreviewDegree(ItonCameraActivity.this));
        camera.startPreview(); // 开始预览
      }
      catch (Exception e)
      {
        // On any failure the camera is released and nulled so that the next surfaceCreated can
        // open it again.
        e.printStackTrace();
        if (camera != null)
        {
          camera.release();
          camera = null;
        }

      }

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {


    }

    /**
     * Releasing here lets other apps open the camera once the preview is hidden; the next
     * surfaceCreated opens it again.
     */
    public void surfaceDestroyed(SurfaceHolder holder)
    {
      if (camera != null)
      {
        camera.release();
        camera = null;
        surfaceView = null;
      }

    }

  }

  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {

    // The hardware camera key and the search key both take a picture and consume the event; other
    // keys fall through.
    if ((keyCode == KeyEvent.KEYCODE_CAMERA) || keyCode == KeyEvent.KEYCODE_SEARCH)
    {
      takePic();
      return true;
    }
    else
      return super.onKeyDown(keyCode, event);
  }

  private class MyPictureCallback implements Camera.PictureCallback
  {

    /**
     * The file write is deferred to the handler, while the preview restart below runs right away,
     * since the camera stops the preview after a shot.
     */
    public void onPictureTaken(final byte[] data, Camera camera)
    {
      handler.post(new Runnable() { 
        public void run()
        {  

          Date date = new Date();  
          SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");  
          // The name has one-second resolution, so a second shot within the same second opens the
          // same file and replaces it.
          String picName = sdf.format(date) + ".jpg";  
          File fileFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Camera");
          Log.i("mySony","卡了="+fileFolder);
          if (!fileFolder.exists())
          { // 如果目录不存在，则创建一个目录
            // mkdir creates only the last level, so this relies on the public DCIM directory
            // existing.
            fileFolder.mkdir();
          }
          File jpgFile = new File(fileFolder, picName);// 将要保存图片的路径
          try
          {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(jpgFile));
            try
            {
              bos.write(data);
              bos.flush();
              bos.close();
              
              // Scanning adds the new file to the media store so that the gallery and the library
              // picker can list it; the completion listener does nothing.
              MediaScannerConnection.scanFile(ItonCameraActivity.this, new String[] { jpgFile.toString() }, null,
                  new MediaScannerConnection.OnScanCompletedListener()
                  {
                    public void onScanCompleted(String path, Uri uri)
                    {

                    }
                  });
            }
            catch (IOException e)
            {
              e.printStackTrace();
              // A failed write closes the stream and drops the partial file.
              try
              {
                bos.close();
              }
              catch (IOException ex)
              {
              }
              jpgFile.delete();
            }
          }
          catch (FileNotFoundException e)
          {
            e.printStackTrace();
          }
        };
      });
      camera.startPreview(); // 重新开始预览
    }

  }

  /**
   * Maps the display rotation to a preview rotation: natural orientation (ROTATION_0) gives 90,
   * ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180. Any other value gives
   * 0.
   */
  @SuppressLint("NewApi")
  public static int getPreviewDegree(Activity activity)
  {
    int degree = 0;

    WindowManager wm = activity.getWindowManager();
    int rotation = wm.getDefaultDisplay().getRotation();
    switch (rotation)
    {
    case Surface.ROTATION_0:
      degree = 90;
      Log.i("getPreviewDegree", "getPreviewDegree");
      break;
    case Surface.ROTATION_90:
      degree = 0;
      break;
    case Surface.ROTATION_180:
      degree = 270;
      break;
    case Surface.ROTATION_270:
      degree = 180;
      break;
    }

    return degree;
  }
  /**
   * Syncs flashMode with the camera's current mode; a mode other than off, on or auto (or none)
   * leaves flashMode as it was.
   */
  private void getCurrentFlashMode()
  {
    parameters = camera.getParameters();
    String flashmode = parameters.getFlashMode();
    if (Camera.Parameters.FLASH_MODE_OFF.equals(flashmode))
    {
      flashMode = 2;
    }
    else if (Camera.Parameters.FLASH_MODE_ON.equals(flashmode))
    {
      flashMode = 1;
    }
    else if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashmode))
    {
      flashMode = 0;
    }

  }
  /**
   * Applies flashMode to the camera and shows the released image for it; values outside 0..2
   * change neither.
   */
  private void showFlashUpMode()
  {
    parameters = camera.getParameters();
    switch (flashMode)
    {
    case 0:
      parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
      open_flash.setBackgroundResource(R.drawable.camera_flashauto_up);
      break;
    case 1:
      parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
      open_flash.setBackgroundResource(R.drawable.camera_flashon_up);
      break;
    case 2:
      parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
      open_flash.setBackgroundResource(R.drawable.camera_flashoff_up);
      break;
    }

    // A camera without a flash unit rejects the mode; the rejection is ignored as in takePic.
    try{
      camera.setParameters(parameters);
    }
    catch (RuntimeException ex){
    }
  }
  /**
   * Only swaps in the pressed image for the current mode; the camera is not touched.
   */
  private void showFlashDownMode()
  {
    switch (flashMode)
    {
    case 0:
      open_flash.setBackgroundResource(R.drawable.camera_flashauto_down);
      break;
    case 1:
      open_flash.setBackgroundResource(R.drawable.camera_flashon_down);
      break;
    case 2:
      open_flash.setBackgroundResource(R.drawable.camera_flashoff_down);
      break;
    }  
  }
  /**
   * Cycles 0, 1, 2, 0, which is auto, then on, then off, then auto again.
   */
  private void getNextFlashMode()
  {
    if (flashMode == 2)
    {
      flashMode = 0;
    }
    else
    {
      flashMode++;
    }
  }
  /**
   * Buttons swap to their pressed image on DOWN and act on UP, except cancel, which acts on the
   * first event it gets. Returning false leaves the Button's own touch handling in place.
   */
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (v.getId())
    {
    case R.id.paizhao:
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        paizhao.setBackgroundResource(R.drawable.camera_snap_down);
      }
      else if (event.getAction() == MotionEvent.ACTION_UP)
      {
        paizhao.setBackgroundResource(R.drawable.camera_snap_up);
        takePic();
      }
      break;

    case R.id.cancer:
    	instance=null;
      ItonCameraActivity.this.finish();
      break;

    case R.id.open_library:
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        open_library.setBackgroundResource(R.drawable.camera_library_down);
      }
      else if (event.getAction() == MotionEvent.ACTION_UP)
      {
        open_library.setBackgroundResource(R.drawable.camera_library_up);
        openLibrary();
      }
      break;

    case R.id.open_flash:

      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        // Reading the camera's mode on press means the cycle on release starts from what the
        // camera really uses.
        getCurrentFlashMode();
        showFlashDownMode();
      }
      else if (event.getAction() == MotionEvent.ACTION_UP)
      {
        getNextFlashMode();
        showFlashUpMode();
      }
      break;
    case R.id.front_back:
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        front_back.setBackgroundResource(R.drawable.camera_frontrear_down);
      }
      else if (event.getAction() == MotionEvent.ACTION_UP)
      {
        front_back.setBackgroundResource(R.drawable.camera_frontrear_up);
        
        // Scans the lenses for the first one that faces the other way from cameraPosition, closes
        // the current camera and opens that one on the same holder. If there is no such lens, the
        // current camera stays open and nothing changes.
        Camera.CameraInfo info = new Camera.CameraInfo();
    
        int mNumberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < mNumberOfCameras; i++) 
        {
          Camera.getCameraInfo(i, info);
          if(cameraPosition==1)
          {
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
            { 
              camera.stopPreview(); 
              camera.release(); 
              camera = null; 
              // Opened by index, because the plain open() used in surfaceCreated gives only the
              // back lens.
              camera = Camera.open(i); 
              camera.setDisplayOrientation(getPreviewDegree(this)); 
              try 
              { 
                camera.setPreviewDisplay(surfaceHolder); 
                camera.startPreview(); 
              } 
              catch (IOException e) 
              { 
                e.printStackTrace(); 
              } 
              cameraPosition=0;
              // The flash button is disabled while the front lens is active and enabled again on
              // switching back.
              open_flash.setEnabled(false);
              break;
            }  
          }
          else
          {
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
              camera.stopPreview();
              camera.release();
              camera = null;
              camera = Camera.open(i);
              camera.setDisplayOrientation(getPreviewDegree(this));
              try
              {
                camera.setPreviewDisplay(surfaceHolder);
              }
              catch (IOException e)
              {
                e.printStackTrace();
              }
              camera.startPreview();
              cameraPosition=1;
              open_flash.setEnabled(true);
              break;
            }  
          }
          
        }
      }
      break;
    default:
      break;
    }
    return false;
  }
  public void openLibrary()
  {
    // Picks from the external-storage image collection, where the camera and gallery photos are.
    // The result comes back to onActivityResult with code 100.
    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(i, 100);
  }

}
