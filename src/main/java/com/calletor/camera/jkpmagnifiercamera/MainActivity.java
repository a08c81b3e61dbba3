/*
 * Runs a magnifier camera screen: on create it checks that the camera can be opened and external
 * storage is mounted, briefly opens the chosen camera to read its exposure, focus, zoom and size
 * capabilities, then sizes the preview holder and a focus/zoom overlay from them. The order in
 * onCreate matters: camera_list_check, initializeSettings_cameraChoice and camera_get_parameters
 * must run before findViews, because findViews sizes the exposure and zoom seek bars from the
 * values they fill in. Taps set a focus area and start autofocus, and pinches step through the
 * camera's zoom ratios while the inner ZoomRecView draws the current ratio. Accelerometer and
 * magnetic readings choose an orientation code that is handed to the capture call. A Handler
 * schedules interstitial ad requests, and the camera choice is kept in shared preferences between
 * runs.
 */
package com.calletor.camera.jkpmagnifiercamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	String modelStr = Build.MODEL;
	/**
	 * Compared case-insensitively in isSamsungPhone, which gates one extra entry in the promote
	 * dialog.
	 */
	String manufactureStr = Build.MANUFACTURER;
	/**
	 * Read once and compared against Build.VERSION_CODES before calls that only exist from a given
	 * API level: camera enumeration (GINGERBREAD), focus areas (ICE_CREAM_SANDWICH) and
	 * View.setBackground (JELLY_BEAN).
	 */
	final int gBuildVerSDK = Build.VERSION.SDK_INT;
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	final int which_publish_market = WHICH_PUBLISH_MARKET.GOOGLE;
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	final boolean mDirectGoToAndroidPlayStore = true;
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	final boolean mEnablePurchaseFunction = false;
	private static final int INTENT_REQUEST_CODE_PURCHASE = 103;
	
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// for custom Handler
	private static final int MESSAGE_WHAT_Load_First_AD = 1537;
	/**
	 * The what-codes below are the messages customHandler dispatches. Each sendMessageTo... helper
	 * posts one of them with its own delay: 500 ms for the first and for later ad loads, 60 s for
	 * the no-response check, 5 s for the fast re-request and two minutes for the repeating
	 * re-request.
	 */
	private static final int MESSAGE_WHAT_Load_Another_AD = 1538;
	private static final int MESSAGE_WHAT_CheckIfNoAdEventResponse = 1539;
	private static final int MESSAGE_WHAT_FastReRequestAD = 1540;
	private static final int MESSAGE_WHAT_AfterFewTimeAndReRequestAD = 1541;
	private static final int MESSAGE_WHAT_Animation_Down_Bottom_Bar = 0x00000301;  //769
	
	/**
	 * Left non-private so other classes in the package can post it to customHandler, which then
	 * runs setCameraAutoFocus.
	 */
	static final int MESSAGE_WHAT_Camera_Auto_Focus = 0x00000302;  //770
	
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//--ADMOB------------------------------------------------
	AdView admobAdView = null;
	/**
	 * Only the interstitial listener moves this from 0 to 1 (in onAdLoaded), and
	 * destroy_admobAD_new puts it back to 0. The handler creates a new interstitial only while it
	 * is 0, so a loaded ad is never requested twice.
	 */
	int admobAdState = 0;  //0-not_created  1-not_on_show  2-on_show
	
	int adhubAdState = 0;  //0-not_created  1-not_on_show  2-on_show
	int amazonAdState = 0;  //0-not_created  1-not_on_show  2-on_show
	/**
	 * Built by create_admobAD_interstitial. onBackPressed shows it only when mIsInterstialAdLoaded
	 * is set and the ad itself reports isLoaded().
	 */
	InterstitialAd interstitialAd;
	boolean mIsInterstialAdLoaded = false;
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	
	public static Activity activity = null;
	/**
	 * Static and recreated on every capture click. The completion listener releases it and nulls
	 * it, and onDestroy stops and releases any player still held, so a player is not leaked when
	 * the activity ends mid-sound.
	 */
	private static MediaPlayer mpCapture = null;  //shutter
	
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	
	FrameLayout layout_main;
	 LinearLayout layout_ad;  //advertise
	FrameLayout visualInfoFrameLayout = null;  //map frame layout
	 ImageView focusRectView = null;  //focus rect view
	 /**
	  * Inner view drawn over the preview while a pinch is in progress. Its square size is four
	  * sixths of width_SV, and its scale field holds the zoom ratio it displays.
	  */
	 ZoomRecView zoomRectView = null;  //Zoom rect view
	MySurfaceView mySurfaceView;
	/**
	 * sb_panel drives the window brightness as (progress+2)/10, and sb_exposure holds an offset
	 * from mExpCompMin, so its progress 0 maps to the lowest exposure compensation.
	 */
	SeekBar sb_panel, sb_exposure;  //lighting, exposure
	SeekBar sb_zoom;
	LinearLayout layout_bot_bar, layout_bot_bar2;
	Button btn_bot_bar_photoview, btn_bot_bar_photocapture;
	Button btn_option, btn_showhide, btn_showhide2;
	Button btn_torch;
	LinearLayout ll_exposure, ll_zoom;
	
	/**
	 * Set to true by btn_showhide2 and to false by btn_showhide, so it tracks which of the two
	 * bottom bars is meant to be showing.
	 */
	boolean mbBotBarOpened = true;
	
	//-----------------------------------------------
	Camera maCamera = null;
	boolean myCameraFaceBackFind = false;
	boolean myCameraFaceFrontFind = false;
	/**
	 * Stays null when no camera could be opened or the parameters report no focus modes. In that
	 * case previewOnTouch never shows the focus rectangle and never starts autofocus.
	 */
	List<String> gSupportedFocusModes = null;
	boolean gFocusModeHas_MACRO = false;
	boolean gFocusModeHas_AUTO = false;
	/**
	 * Read only on ICE_CREAM_SANDWICH and later. While it is 0, camera_setFocusArea leaves the
	 * focus areas unchanged and autofocus uses the camera's default region.
	 */
	int gFocusMaxNumAreas = 0;  //0-not_supported_or_not_available
	boolean gZoomIsSupported = false;
	int gZoomCur = 0;
	int gZoomMax = 0;
	
	/**
	 * Camera zoom ratios divided by 100, one entry per zoom index, so a raw ratio of 100 becomes
	 * 1.0 and 250 becomes 2.5. Both the seek bar and the pinch handler index into this list with
	 * gZoomCur.
	 */
	List<Float> gZoomRatios = new ArrayList<Float>();
	
	/**
	 * The exposure compensation range read from the camera parameters. findViews uses the
	 * difference as the maximum of sb_exposure, so a range of -12..12 gives a bar with 24 steps.
	 */
	int mExpCompMin = 0;
	int mExpCompMax = 0;
	boolean m_isLedTorchSupported = false;
	boolean m_isLedTorchOn = false;
	
	/**
	 * Path of the newest photo. It is first set from the newest .jpg in the app folder and then,
	 * before each capture, to the new file name chosen by getJpegFilename. The photo-view button
	 * opens whatever this holds.
	 */
	String gJpegSavePath = null;
	/**
	 * Read by progressTasks, which keeps the spinner turning while this is true, and by
	 * previewOnTouch, which skips starting a focus while this is true.
	 */
	boolean gIsTakingPicture = false;
	
    //-----------------------------------------------
	ScaleGestureDetector mScaleDetector = null;
	/**
	 * minScale and maxScale are the first and last entries of gZoomRatios. saveScale is the
	 * current ratio, which a pinch multiplies and then snaps back to an entry of gZoomRatios.
	 */
	float minScale = 1f;
	float maxScale = 1f;
	float saveScale = 1f;
	/**
	 * width_SV and height_SV are the portrait-oriented size of the preview holder. Focus-area
	 * mapping, overlay layout and focus-rectangle clamping all measure against them.
	 */
	private int width_SV = 0;  //MySurfaceView width
	private int height_SV = 0;  //MySurfaceView height
	
	//-----------------------------------------------
	boolean isVisualInfoInitialized = false;
	 Paint gPaintZoomRect = null;
	 Paint gPaintZoomText = null;
	/**
	 * Both values are replaced in initResources once the runtime's maximum heap size is known.
	 */
	long gMaxMemory = 8*1024*1024;
	long gMaxPicturePixel = 1024*1024;
	//-----------------------------------------------
	float[] magnetic_values = null,  accelerometer_values = null;   
	//-----------------------------------------------
	int gCameraOrientationCur = 1;
	
	//-----------------------------------------------
	boolean gIsNeedProcess_Focus = false;
    /**
     * Set just before autoFocus is called and cleared in its callback. While it is set, taps
     * neither move the focus rectangle nor start another focus.
     */
    boolean gIsCameraAutofocusing = false;
    //-----------------------------------------------
    Handler progressHandler = new Handler();
    /**
     * Decoded in initResources. Each spinner step draws a rotated copy of this icon as the
     * background of iv_progress_circle.
     */
    Bitmap progressIcon = null;
    FrameLayout layout_progress_circle;
	ImageView iv_progress_circle;
	/**
	 * Twelve steps of 360/12 = 30 degrees each make up one full turn of the spinner.
	 */
	int progressMaxCount = 12;
	int progressCurCount = 0;
	/**
	 * Resets the step counter and shows an unrotated copy of the icon, so the spinner starts from
	 * 0 degrees.
	 */
	void initRotateProgressImage(){
		progressCurCount = 0;
		Matrix m = new Matrix();
		m.postRotate(0F);
		Bitmap bitmap = Bitmap.createBitmap(progressIcon, 0, 0, progressIcon.getWidth(), progressIcon.getHeight(), m, true);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
        iv_progress_circle.setBackgroundDrawable(drawable);
	}
	/**
	 * The angle uses integer maths, count*360/12. For example count 5 gives 1800/12 = 150 degrees,
	 * and count 12 gives 360, which looks the same as 0.
	 */
	void setNextRotateProgressImage(){
		progressCurCount++;		
		Matrix m = new Matrix();
		m.postRotate(progressCurCount*360/progressMaxCount);
		Bitmap bitmap = Bitmap.createBitmap(progressIcon, 0, 0, progressIcon.getWidth(), progressIcon.getHeight(), m, true);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
        iv_progress_circle.setBackgroundDrawable(drawable);
        // Wraps after drawing the last step (360 degrees, same as 0).
        if (progressCurCount>=progressMaxCount) progressCurCount = 0;
	}
	/**
	 * Reposts itself every 200 ms for as long as gIsTakingPicture is true, so one full turn takes
	 * 12*200 = 2.4 s. The first run after the flag goes false ends the loop.
	 */
	Runnable progressTasks = new Runnable() {
		@Override
		public void run() {
			if (gIsTakingPicture) {
				setNextRotateProgressImage();
				progressHandler.postDelayed(progressTasks, 200);
			}
		}
	};
    //-----------------------------------------------
	Boolean isInPause = false;
	//-----------------------------------------------
	Handler customHandler = null;
	/**
	 * Creates the handler with the no-argument constructor, so it is bound to the looper of the
	 * thread that runs onCreate, and every ad and autofocus message is handled on that same
	 * thread. All the delayed sends below go through this field, so it must be set before
	 * findViews calls create_ADs.
	 */
	void createCustomHandler () {
		customHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				
				if (msg.what == MESSAGE_WHAT_Load_First_AD){
					//========================================================
					load_First_ADs();
					
				} else if (msg.what == MESSAGE_WHAT_Load_Another_AD) {
					//========================================================
					if (admobAdState == 0) create_admobAD();
					
				}
				
				// Fallback 60 s after create_ADs: if no ad type reports on-show, retry the
				// interstitial, but only if none has loaded yet.
				if (msg.what == MESSAGE_WHAT_CheckIfNoAdEventResponse){
					if ((admobAdState != 2) && (adhubAdState != 2) &&
							(amazonAdState != 2) ) {
						if (admobAdState == 0) create_admobAD();
					}
				}
				
				// The fast re-request only acts while the ad type whose state is amazonAdState
				// reports on-show (2). It then re-requests and starts the two-minute repeating
				// cycle.
				if (msg.what == MESSAGE_WHAT_FastReRequestAD) {
					if (amazonAdState == 2) {
						reRequest_ADs();
						sendMessageToAfterFewTimeAndReRequestAD();
					}					
				}

				// Each run of this branch reschedules itself while that ad type is on show and the
				// activity is not paused. A message that arrives during a pause does not
				// reschedule, which ends the cycle.
				if (msg.what == MESSAGE_WHAT_AfterFewTimeAndReRequestAD) {
					Boolean isAtForegound = true;
					if (isInPause == true) isAtForegound = false;
					if (amazonAdState == 2 && isAtForegound == true) {
						reRequest_ADs();
						sendMessageToAfterFewTimeAndReRequestAD();
					}					
				}
				
				if (msg.what == MESSAGE_WHAT_Animation_Down_Bottom_Bar){
					//========================================================

				}			
				// Starts a focus on the preview camera when the autofocus message is posted to the
				// handler.
				if (msg.what == MESSAGE_WHAT_Camera_Auto_Focus){
					//========================================================
					setCameraAutoFocus();
				}
				
				super.handleMessage(msg);
			}};
	}
	/**
	 * Called from onDestroy. removeCallbacksAndMessages(null) drops every pending message,
	 * including ad messages with delays of up to two minutes, so none of them runs after the
	 * activity has gone.
	 */
	void destroyCustomHandler() {
		if (customHandler != null) {
			customHandler.removeCallbacksAndMessages(null);
	    	customHandler = null;
		}
    }
	//-----------------------------------------------
	boolean gIsInitializeSettings_cameraChoice = false;
	/**
	 * Created in initResources and filled by initializeSettings_cameraChoice. Its cameraChoice
	 * string is parsed as 0 for the back camera and 1 for the front camera by camera_open_saftly
	 * and onCreate.
	 */
	CmrInfo settings_cmrInfo;
	SharedPreferences settings;
	
	//<<<------------------------------------------------------------------------------------------------------------------------------
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	//----------------------------------------------------
    	super.onCreate(savedInstanceState);
    	//----------------------------------------------------
    	createCustomHandler ();
    	//----------------------------------------------------
    	if (isCameraUsebyApp()) {       	
    		// Another process holds the camera, so the activity shows a notice and finishes
    		// without building any views.
    		Toast.makeText(MainActivity.this, getString(R.string.camera_used_by_other_app), Toast.LENGTH_LONG).show();
    		finish();
    	} else {
    		// Photos and the app folder live on external storage, so without it mounted there is
    		// nowhere to save and the activity finishes.
    		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isSDPresent == false) {  	
            	Toast.makeText(this, getString(R.string.AlertMessageNoSD_ForCapture), Toast.LENGTH_LONG).show();
            	finish();
            } else {
            	// Has to run before the steps below: it creates settings_cmrInfo, which
            	// initializeSettings_cameraChoice fills, and decodes the progress icon and builds
            	// the overlay paints.
            	initResources();
        	    makeAppsdStorageDir();
		    	// Finds the newest saved .jpg so the photo-view button works even before the first
		    	// capture of this session.
		    	getJpegSavePath_fromLastestModifiedFile();
		        
		    	//----------------------------------------------------
		    	initResources();
		    	
		    	// camera_calc_all_width_hight_info, called from camera_get_parameters, reads
		    	// displayMetrics, so the metrics must be fetched first.
		    	displayMetrics = new DisplayMetrics();
		    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		    	
		    	//----------------------------------------------------	    	
		    	camera_list_check();
		        // Depends on camera_list_check for the found flags, which pick the default choice,
		        // and camera_open_saftly then reads the choice loaded here.
		        initializeSettings_cameraChoice();
		    	camera_get_parameters();
		    	// camera_open_saftly leaves -1 when no camera object could be obtained, and the
		    	// activity finishes in that case.
		    	if (myCameraStatus==-1) {
		    		Toast.makeText(MainActivity.this, getString(R.string.camera_used_by_other_app), Toast.LENGTH_LONG).show();
		    		finish();
		    	}else {   	
		    		// Fetched here because onResume registers the sensor listener and runs after
		    		// onCreate.
		    		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE); 
			    	//----------------------------------------------------
			        requestWindowFeature(Window.FEATURE_NO_TITLE);  //ACTION_BAR not displayed.
			        // The platform requires requestWindowFeature to run before setContentView, so
			        // the no-title and fullscreen flags come first.
			        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			        setContentView(R.layout.activity_main);
			        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 	        
			        activity = this;
			        //----------------------------------------------------
			        mySurfaceView = (MySurfaceView) findViewById(R.id.surface_camera);
			        // Gives the surface view a reference back to this activity.
			        mySurfaceView.setMainActivity(this);
			        // Relies on camera_get_parameters having filled mExpCompMin/Max and the zoom
			        // data used to size the seek bars. It also starts the ad schedule.
			        findViews();
			        //----------------------------------------------------	    
			        width_SV = mHolderHeight;
		    	    // The holder size is worked out in landscape form (width at least height), so
		    	    // it is swapped here for the portrait layout. For example a holder of
		    	    // 1920x1080 gives width_SV 1080 and height_SV 1920.
		    	    height_SV = mHolderWidth;
		    	    //----------------------------------------------------
		    	    initializeVisualInfo();
		    	    // initializeVisualInfo attaches the overlay views to layout_main, which
		    	    // findViews must already have looked up. setupVisualInfoRegion then applies
		    	    // the sizes derived from width_SV and height_SV.
		    	    setupVisualInfoRegion();
			    	//----------------------------------------------------
			    	int cameraChoice = Integer.valueOf(settings_cmrInfo.cameraChoice);
			        // Choice 0 (back camera) needs nothing extra. Choice 1 shows a one-time alert,
			        // since saveCurrentSettings_cameraChoice stores alertMessageShowed as true on
			        // every destroy.
			        if (cameraChoice==0) {

			        } else if (cameraChoice==1) {
		        		if (settings_cmrInfo.alertMessageShowed == false) {
		        			alert(getString(R.string.back_camera_cannot_find));
		        		}
		        		
			        }
			        
			        // Pinch zoom and tap focus are wired only when the choice is not 1, so the
			        // front-camera path gets no touch handling at all.
			        if (cameraChoice!=1) {
			        	mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
						mySurfaceView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// The scale detector is fed only when zoom is supported, but
								// previewOnTouch always runs. Returning true consumes the events,
								// so the view keeps receiving the whole gesture stream.
								if (gZoomIsSupported) mScaleDetector.onTouchEvent(event);
								previewOnTouch(v, event);
								return true;
							}
						});
			        }
		    	}
		    	
            }    		
    	}	
    }
	
	/**
	 * The shutter player is released first, then the camera choice is saved, then ads are torn
	 * down and pending handler messages are cleared before the superclass call.
	 */
	@Override protected void onDestroy() {
		if (mpCapture!=null) {
			mpCapture.stop();
	    	mpCapture.release();
	    	mpCapture = null;
		}
		
		saveCurrentSettings_cameraChoice();
		
		destroy_ADs();
		destroyCustomHandler();
		
		super.onDestroy();
	}
	/**
	 * Stops the sensor updates while the screen is hidden. isInPause is read by the two-minute ad
	 * re-request loop.
	 */
	@Override protected void onPause() {
	    sensorMgr.unregisterListener(listener); 
	    isInPause = true;
	    super.onPause();
	}
	@Override protected void onResume() {
        super.onResume();
        isInPause = false;
        // The && short-circuits, so if the accelerometer cannot be registered the magnetic sensor
        // is not even tried. If either registration fails the listener is removed completely, so
        // it never runs on one sensor alone.
        if (!(sensorMgr.registerListener(listener, sensorMgr
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI)
                && sensorMgr.registerListener(listener, sensorMgr
                        .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                        SensorManager.SENSOR_DELAY_UI))) {
            sensorMgr.unregisterListener(listener);
        }
        
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Sets the brightness sb_panel shows, as its listener does: the starting progress 4 gives
        // (4+2)/10 = 0.6.
        layout.screenBrightness = (sb_panel.getProgress()+2)/10f;
        getWindow().setAttributes(layout);
	}
	//----------------------------------------------------------------------------------------------------------------------------------
	@Override
    public void onBackPressed() {
		// Every branch finishes the activity. When a loaded interstitial exists it is shown first,
		// just before finish.
		if (mIsInterstialAdLoaded) {
			if (interstitialAd != null) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
		    		finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
    }
	//----------------------------------------------------------------------------------------------------------------------------------
	public boolean previewOnTouch(View view, MotionEvent motionEvent) {
    	int action = motionEvent.getAction();
        
        switch(action) {
            case MotionEvent.ACTION_DOWN :            	
            	// Only starts when focus modes are known and no focus is already running.
            	// Otherwise the flag stays false, so the following MOVE and UP events are ignored.
            	if ((gSupportedFocusModes!=null) && (gIsCameraAutofocusing==false)) {
            		//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++                   	
                	focusRectView.setVisibility(View.VISIBLE);
        			focusRectView.setImageDrawable(getResources().getDrawable(R.drawable.focus_rect_white));
        			//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++       			
                	focusRectView_movePosition((int)motionEvent.getX() , (int)motionEvent.getY());  
                	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++  
        			gIsNeedProcess_Focus = true;
            	}
            break;

            case MotionEvent.ACTION_MOVE :
            	if (gIsNeedProcess_Focus==true){
            		if (gIsCameraAutofocusing==false) {
        				focusRectView_movePosition((int)motionEvent.getX() , (int)motionEvent.getY());            			
        			}
            	}
            break;
            case MotionEvent.ACTION_UP :
            	if (gIsNeedProcess_Focus==true){
            		// No focus starts while a picture is being taken or a focus is running. The
            		// flag is still cleared so the next touch starts fresh.
            		if ((gIsTakingPicture==false) && (gIsCameraAutofocusing==false)) {
            			camera_setFocusArea((int)motionEvent.getX() , (int)motionEvent.getY());
            			//--------------------------
            			setCameraAutoFocus();
            		}
            		gIsNeedProcess_Focus = false;
            	}
            break;
            default: break;
        }
        
        return false;
    }
    /**
     * Uses the preview camera held by mySurfaceView, since maCamera has already been released. The
     * callback clears the busy flag, tints the rectangle green on success or red on failure, and
     * fades it out with alpha_down, hiding it when the animation ends.
     */
    public void setCameraAutoFocus() {
    	gIsCameraAutofocusing = true;
		mySurfaceView.mCamera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {	
				gIsCameraAutofocusing = false;
				if (success) {							
					focusRectView.setImageDrawable(getResources().getDrawable(R.drawable.focus_rect_green));
					//---------------) (---------------------------------------------------------------------
					Animation alpha_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_down);
					alpha_down.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							focusRectView.setVisibility(View.INVISIBLE);
							
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
					});
					focusRectView.startAnimation(alpha_down);
					//---------------) (---------------------------------------------------------------------
				} else {
					focusRectView.setImageDrawable(getResources().getDrawable(R.drawable.focus_rect_red));
					//---------------) (---------------------------------------------------------------------
					Animation alpha_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_down);
					alpha_down.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							focusRectView.setVisibility(View.INVISIBLE);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
					});
					focusRectView.startAnimation(alpha_down);				
					//---------------) (---------------------------------------------------------------------
				}
			}
		});
	}
	/**
	 * Builds one weighted focus area around the touch and sets it on the preview camera. One area
	 * is enough for any gFocusMaxNumAreas above 0.
	 */
	@SuppressLint("NewApi")
	public void camera_setFocusArea(int touch_x, int touch_y){
		
    	if (gFocusMaxNumAreas>0) {
    		Camera.Area cmr_area;
    		List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
    		
    		int touch_center_x = width_SV/2;
    		int touch_center_y = height_SV/2;
    		
    		// Maps the touch into the camera's focus-area space, where -1000..1000 spans the
    		// preview. A touch inside the view gives -1000..1000: with width_SV 1080, touch_x 810
    		// gives (810-540)*2000/1080 = 500.
    		int pos_x = (touch_x-touch_center_x)*2000/width_SV;
    		int pos_y = (touch_y-touch_center_y)*2000/height_SV;
    		
    		// Clamping the centre to within ±900 on x and ±800 on y keeps the 200x400 rectangle
    		// inside -1000..1000. For example with height_SV 1920, a touch at y 0 maps to -1000,
    		// is clamped to -800, and gives top -1000 and bottom -600.
    		if (pos_x<-900)	pos_x = -900;
    		else if (pos_x>900) pos_x = 900;
    		if (pos_y<-800)	pos_y = -800;
    		else if (pos_y>800) pos_y = 800;
    		
    		Rect rect = new Rect();
    		rect.left = pos_x-100;
    		rect.top = pos_y-200;
    		rect.right = pos_x+100;
    		rect.bottom = pos_y+200;
    		
    		if (gBuildVerSDK>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    			// The weight can range from 1 to 1000. The parameters are read again, changed and
    			// written back, so other camera settings are kept.
    			cmr_area = new Camera.Area(rect, 900);
    			focusAreas.add(cmr_area);
        		Camera.Parameters parameters = mySurfaceView.mCamera.getParameters();
        		parameters.setFocusAreas(focusAreas);
        		mySurfaceView.mCamera.setParameters(parameters);
    		}
    	}
	}
	
	//<<<------------------------------------------------------------------------------------------------------------------------------
	void __________mark_resource(){}
	/**
	 * Chooses the picture pixel budget from the heap limit: 32 MB or more gives 8M pixels, and
	 * anything less gives 2M. It then decodes the spinner icon, builds the white stroke and text
	 * paints for the zoom overlay, and creates the empty settings holder.
	 */
	void initResources(){
    	//----------------------------------------------------
    	Runtime rt = Runtime.getRuntime();
    	long maxMemory = rt.maxMemory();
    	gMaxMemory = maxMemory;
    	if (gMaxMemory>=(32*1024*1024)) {
    		gMaxPicturePixel = 8*1024*1024;  //8M
    	} else if (gMaxMemory>=(16*1024*1024)) {  //16M~32M
    		gMaxPicturePixel = 2*1024*1024;  //2M
    	} else {  //<16M
    		gMaxPicturePixel = 2*1024*1024;
    	}
    	
    	progressIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.wait);
    	
		gPaintZoomRect = new Paint();
		gPaintZoomRect.setAntiAlias(true);
		gPaintZoomRect.setStrokeWidth(3);
		gPaintZoomRect.setColor(Color.WHITE);
		gPaintZoomRect.setStyle(Paint.Style.STROKE);
		
		gPaintZoomText = new Paint();
		gPaintZoomText.setColor(Color.WHITE);
		gPaintZoomText.setTextAlign(Paint.Align.LEFT);
		int fontSize_sp = getResources().getDimensionPixelSize(R.dimen.font_size);
		gPaintZoomText.setTextSize(fontSize_sp);
		gPaintZoomText.setAntiAlias(true);
		//---------------------------------------------------
		settings_cmrInfo = new CmrInfo();
		
		
	}
	
	//<<<------------------------------------------------------------------------------------------------------------------------------
	void __________mark_camera(){}
	int myCameraStatus = -1;
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	void camera_list_check () {
		myCameraStatus = -1;
		//--------------------------------------------------------------  
		if (gBuildVerSDK>=Build.VERSION_CODES.GINGERBREAD) {
	        Camera.CameraInfo info = new Camera.CameraInfo();
	        // discover the number of available cameras, and their facing
	        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
	            Camera.getCameraInfo(i, info);
	            if (info.facing==Camera.CameraInfo.CAMERA_FACING_BACK) {
	            	myCameraStatus = 0;
	            	myCameraFaceBackFind = true;
	            }
	            if (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT){
	            	myCameraStatus = 0;
	            	myCameraFaceFrontFind = true;
	            }
	        }
		}
		//--------------------------------------------------------------
		
		if ((myCameraFaceBackFind==false) && (myCameraFaceFrontFind==false)) {
			myCameraStatus = 0;
			myCameraFaceBackFind = true;
		}
	}
	/**
	 * Opening the default camera throws a RuntimeException when it is in use elsewhere, which this
	 * method reports as true. The finally block releases a camera that did open, so the check does
	 * not keep it.
	 */
	public boolean isCameraUsebyApp() {
	    Camera camera = null;
	    try {
	    	//--------------------------------------------------------------  
	    	if (gBuildVerSDK>=Build.VERSION_CODES.GINGERBREAD) {
	    		camera = Camera.open();
	    	}else{
	    		camera = Camera.open();
	    	}
	    	//--------------------------------------------------------------	    	
	    } catch (RuntimeException e) {
	        return true;
	    } finally {
	        if (camera != null) 
	        	camera.release();
	    }
		return false;
	}
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	void camera_open_saftly () {
		if (maCamera != null) {
			maCamera.release();
			maCamera = null;
		}			
		int cameraChoice = Integer.valueOf(settings_cmrInfo.cameraChoice);
		if (cameraChoice==0) {
			//--------------------------------------------------------------  
			if (maCamera==null) {
				if (gBuildVerSDK>=Build.VERSION_CODES.GINGERBREAD) {
					Camera.CameraInfo info = new Camera.CameraInfo();
					for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
						Camera.getCameraInfo(i, info);
						if (info.facing==Camera.CameraInfo.CAMERA_FACING_BACK) {
							//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
							maCamera = Camera.open(i);
							//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
							myCameraStatus = 0;
							break;
						}
					}
				}
			}
			//--------------------------------------------------------------
		}
		if (cameraChoice==1) {
			//--------------------------------------------------------------  
			if (maCamera==null) {
				if (gBuildVerSDK>=Build.VERSION_CODES.GINGERBREAD) {
					Camera.CameraInfo info = new Camera.CameraInfo();
					// discover the number of available cameras, and their facing
					for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
						Camera.getCameraInfo(i, info);
						if (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT) {
							//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
							maCamera = Camera.open(i);
							//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
							myCameraStatus = 0;
							break;
						}
					}
				}
			}
			//--------------------------------------------------------------
		}
		
		if (maCamera==null) {
			maCamera = Camera.open();
			if (maCamera!=null){
				myCameraStatus = 0;
			}else{
				myCameraStatus = -1;
		    }
		}
		if (maCamera==null) {
			myCameraStatus = -1;
		}
		
	}
	/**
	 * Opens the camera, caches the capabilities that the views and gestures need, computes the
	 * preview, holder and picture sizes, and releases the camera again. Nothing is read when the
	 * open failed.
	 */
	void camera_get_parameters() {
		camera_open_saftly ();
		if (myCameraStatus!=-1) {
	        Camera.Parameters parameters = maCamera.getParameters();
			//--------------------------------------------------------------
			mExpCompMin = parameters.getMinExposureCompensation();
	        mExpCompMax = parameters.getMaxExposureCompensation();	        
	        
	        //--------------------------------------------------------------
	        gSupportedFocusModes = parameters.getSupportedFocusModes();
	        if (gSupportedFocusModes!=null) {
	        	for (int i=0;i<gSupportedFocusModes.size();i++){
	        		String focusMode = gSupportedFocusModes.get(i);
	                //------------------------------------
	        		if(focusMode.equalsIgnoreCase("macro")) {
	        			gFocusModeHas_MACRO = true;
	        		}          		
	        		//------------------------------------
	        		if(focusMode.equalsIgnoreCase("auto")) {
	        			gFocusModeHas_AUTO = true;
	        		}	        		
	        		//------------------------------------
		        }
	        }
	        
	        //--------------------------------------------------------------
	        if (gBuildVerSDK>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  //API Level 14
	        	gFocusMaxNumAreas = parameters.getMaxNumFocusAreas();
	        }
	        
	        //--------------------------------------------------------------
	        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	        gZoomIsSupported = parameters.isZoomSupported();
	        if (gZoomIsSupported) {
	        	gZoomCur = parameters.getZoom();
	        	// Zoom indexes run 0..getMaxZoom(), so gZoomMax is the last index: getMaxZoom() 30
	        	// gives gZoomMax 30 and 31 entries in gZoomRatios (indexes 0..30).
	        	gZoomMax = parameters.getMaxZoom();

	        	//--------------------------------------------------------------
	        	List<Integer> zoomRatios = parameters.getZoomRatios();
	        	// Raw ratios are in hundredths, so 100 and 400 give minScale 1.0 and maxScale 4.0.
	        	// gZoomRatios is appended to rather than replaced, which relies on this running
	        	// once per activity.
	        	minScale = zoomRatios.get(0);
	        	maxScale = zoomRatios.get(gZoomMax);
	        	minScale /= 100f;
	        	maxScale /= 100f;
                for (int i=0;i<=gZoomMax;i++) {
                	Log.e("MainActivity", "zoomRatios..." + String.valueOf(zoomRatios.get(i)));                	
                	float scale = (zoomRatios.get(i))/100f;
                	gZoomRatios.add(scale);
                }	        	
                
                
	        }

	        //--------------------------------------------------------------
	        camera_calc_all_width_hight_info ();
	        //--------------------------------------------------------------
	        maCamera.release();
	        maCamera = null;
		}
	}
	//=========================================================
	static int mPreWidth,mPreHeight;
	static int mPictureWidth, mPictureHeight;
	static int mPanelWidth, mPanelHeight;
	static int mHolderWidth, mHolderHeight;
	DisplayMetrics displayMetrics;
	/**
	 * Treats the display as landscape (longer side as width) and first looks for preview sizes
	 * with exactly its aspect ratio, keeping the widest. If there is none, it picks the nearest
	 * ratio among non-square sizes, preferring the larger width on ties. It then fits the holder
	 * inside the panel at the preview's ratio and chooses a picture size matching the preview
	 * ratio in the same two-pass way.
	 */
	public void camera_calc_all_width_hight_info(){
		
		if(displayMetrics.widthPixels >= displayMetrics.heightPixels){
			mPanelWidth = displayMetrics.widthPixels;
			mPanelHeight = displayMetrics.heightPixels;
		}else{
			mPanelWidth = displayMetrics.heightPixels;
			mPanelHeight = displayMetrics.widthPixels;
		}
        float panelRatio = (float) mPanelWidth / mPanelHeight;
        //--------------------------------------------------------------
        Camera.Parameters p = maCamera.getParameters();
        //--------------------------------------------------------------
        List<Camera.Size> gSupportedPreviewSizes = p.getSupportedPreviewSizes();
        boolean bFindPreview = false;
        // Sizes are normalised to landscape before comparing. For a panel of 1920x1080 (ratio
        // 1.777…), both 1280x720 and 1920x1080 match exactly as floats, and the wider 1920x1080 is
        // kept.
        for (Camera.Size size : gSupportedPreviewSizes) {
        	Log.e("MainActivity", "supportedPreviewSize=>" + " width=" + size.width + " height=" + size.height + " ratio=" + ((float) size.width / size.height));
        	//--------------------------------------------------
        	int sWidth, sHeight;
        	if (size.width>=size.height) {
        		sWidth = size.width;
        		sHeight = size.height;
        	} else {
        		sWidth = size.height;
        		sHeight = size.width;
        	}
            //--------------------------------------------------
            float previewRatio = (float) sWidth / sHeight;
            //------------------------------------------
            if (previewRatio == panelRatio) {
            	if (bFindPreview){
            		if (mPreWidth < sWidth) {
	                	mPreWidth = sWidth;
						mPreHeight = sHeight;
	                }
            	}else{
					mPreWidth = sWidth;
					mPreHeight = sHeight;        		            		
            	}
                bFindPreview = true;
            }
        }
        //-------------------------------------------
        if (bFindPreview == false) {
        	float bestPreRatio = 0f;
        	for (Camera.Size size : gSupportedPreviewSizes) {
        		int sWidth, sHeight;
            	if (size.width>=size.height) {
            		sWidth = size.width;
            		sHeight = size.height;
            	} else {
            		sWidth = size.height;
            		sHeight = size.width;
            	}
        		//--------------------------------------------------
                float previewRatio = (float) sWidth / sHeight;
                if (sWidth != sHeight) {
                	float deltaPreview = Math.abs(panelRatio - previewRatio);
                	float deltaBest = Math.abs(panelRatio - bestPreRatio);
                	// bestPreRatio starts at 0, but the first candidate is taken without comparing
                	// because bFindPreview is still false. Later candidates replace it only when
                	// closer to the panel ratio, or equally close and wider.
                	if (bFindPreview) {           		
                		if (deltaPreview<deltaBest){
                        	mPreWidth = sWidth;
    						mPreHeight = sHeight;
    						bestPreRatio = previewRatio;
                    	}else if (deltaPreview==deltaBest){
                    		if (mPreWidth < sWidth) {
                    			mPreWidth = sWidth;
        						mPreHeight = sHeight;
        						bestPreRatio = previewRatio;
    	                    }
                    	}
                	}else{
                		mPreWidth = sWidth;
						mPreHeight = sHeight; 
						bestPreRatio = previewRatio;
					}
                	bFindPreview = true;
                }
            }
        }
        //-------------------------------------------
        float previewRatio = (float)mPreWidth/mPreHeight;
        // Keeps the preview ratio and fills one panel side. A 640x480 preview (1.333) on a
        // 1920x1080 panel is narrower, so the height is 1080 and the width 640*1080/480 = 1440. A
        // 1280x640 preview on a 1600x1000 panel is wider, giving 1600x800.
        if (previewRatio == panelRatio) {
            mHolderWidth = mPanelWidth;
            mHolderHeight = mPanelHeight;
        } else if (previewRatio < panelRatio) {
            mHolderHeight = mPanelHeight;
            mHolderWidth = (int) ((float)mPreWidth * mPanelHeight / mPreHeight);
        } else {
            mHolderWidth = mPanelWidth;
            mHolderHeight = (int) ((float)mPreHeight * mPanelWidth / mPreWidth);
        }
                
        //--------------------------------------------------------------
        List<Camera.Size> gSupportedPictureSizes = p.getSupportedPictureSizes();
        boolean bFindPicture = false;
        for (Camera.Size size : gSupportedPictureSizes) {
        	//--------------------------------------------------  
        	int pWidth, pHeight;
        	if (size.width>=size.height) {
        		pWidth = size.width;
        		pHeight = size.height;
        	} else {
        		pWidth = size.height;
        		pHeight = size.width;
        	}
            //--------------------------------------------------  
            float pictureRatio = (float) pWidth / pHeight;
            // The first exact-ratio picture size is taken whatever its width. Later matches
            // replace it only when wider and still under 2000 pixels.
            if (pictureRatio == previewRatio) {
            	if (bFindPicture){
            		if ((mPictureWidth < pWidth) && (pWidth < 2000)){
	                	mPictureWidth = pWidth;
						mPictureHeight = pHeight;
	                }
            	}else{
            		mPictureWidth = pWidth;
    				mPictureHeight = pHeight;   
            	}
                bFindPicture = true;
            }
        }
        //-------------------------------------------
        if (bFindPicture == false) {
        	float bestPicRatio = 0f;
        	for (Camera.Size size : gSupportedPictureSizes) {
        		int pWidth, pHeight;
            	if (size.width>=size.height) {
            		pWidth = size.width;
            		pHeight = size.height;
            	} else {
            		pWidth = size.height;
            		pHeight = size.width;
            	}
        		//--------------------------------------------------
                float pictureRatio = (float) pWidth / pHeight;
                if (pWidth != pHeight) {
                	float deltaPicture = Math.abs(previewRatio - pictureRatio);
                	float deltaBest = Math.abs(previewRatio - bestPicRatio);
                	// In the fallback pass the first non-square size is always taken. Later sizes
                	// under 2000 pixels wide replace it when closer to the preview ratio, and on
                	// an exact tie the later one wins whatever its width.
                	if (bFindPicture) {
                		if (pWidth < 2000) {
	                		if (deltaPicture<deltaBest){
	                        	mPictureWidth = pWidth;
	    						mPictureHeight = pHeight;
	    						bestPicRatio = pictureRatio;
	                    	}else if (deltaPicture==deltaBest){
	                    		mPictureWidth = pWidth;
	    						mPictureHeight = pHeight;
	    						bestPicRatio = pictureRatio;
	                    	}
                		}
                	}else{
                		mPictureWidth = pWidth;
						mPictureHeight = pHeight; 
						bestPicRatio = pictureRatio;
					}
                	bFindPicture = true;
                }
            }
        }
	}
	
	//--------------------------------------------------------------
	void __________mark_settings(){}
	/**
	 * Reads the stored choice once per instance. The default is "0" when a back camera was found,
	 * otherwise "1", and a stored value overrides the default. Because camera_list_check always
	 * sets a found flag, one of the two branches always runs.
	 */
	void initializeSettings_cameraChoice () {
		if (gIsInitializeSettings_cameraChoice==false) {
			settings = getSharedPreferences("JK.Fantasy_ColorEffectCamera_V1.0.0.ini", MODE_PRIVATE);
			if (myCameraFaceBackFind==true) {
				settings_cmrInfo.cameraChoice = settings.getString("cameraChoice", String.valueOf(0));
			} else if (myCameraFaceFrontFind==true) {
				settings_cmrInfo.cameraChoice = settings.getString("cameraChoice", String.valueOf(1));
			}
			settings_cmrInfo.alertMessageShowed = settings.getBoolean("alertMessageShowed", false);
		}
		gIsInitializeSettings_cameraChoice = true;
	}
	void initializeSettings_cameraParams0 () {
		
	}
	void initializeSettings_cameraParams1 () {
		
	}
	void initializeSettings_others (){
		
	}
	//--------------------------------------------------------------
	void saveCurrentSettings_cameraChoice () {
		if (gIsInitializeSettings_cameraChoice==true) {
			settings = getSharedPreferences("JK.Fantasy_ColorEffectCamera_V1.0.0.ini", MODE_PRIVATE);
			SharedPreferences.Editor spEdit = settings.edit();
			
			spEdit.putString("cameraChoice", settings_cmrInfo.cameraChoice);
			
			spEdit.putBoolean("alertMessageShowed", true);
			//-------------------------------------------------
			spEdit.commit();
		}
	}
	void saveCurrentSettings_cameraParams0 () {
		
	}
	void saveCurrentSettings_cameraParams1 () {
		
	}
	void saveCurrentSettings_others (){
		
	}
	//-----------------------------------------------
	//<<<------------------------------------------------------------------------------------------------------------------------------
	//sensor
	private SensorManager sensorMgr;
	//-----------------------------------------------   
    SensorEventListener listener = new SensorEventListener() {  
        // Keeps a copy of the latest reading of each sensor, since the event's array is reused by
        // the framework. Once both readings exist, it derives roll and pitch from the rotation
        // matrix and passes them on, negated, to updatePortraitModeOrientation.
        public void onSensorChanged(SensorEvent event) {                      
            switch (event.sensor.getType()) {   
            case Sensor.TYPE_ACCELEROMETER:   
                accelerometer_values = event.values.clone();   
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:   
                magnetic_values = event.values.clone();   
                break;   
            }
            if (magnetic_values!=null && accelerometer_values!=null) {
            	//--------------------------------------------------------  	            	
            	float[] R = new float[9];
                float[] values = new float[3];
                boolean success = SensorManager.getRotationMatrix(R, null, accelerometer_values, magnetic_values);
                if (success) {
                	SensorManager.getOrientation(R, values);             
                	double pitch = Math.toDegrees(values[1]);  
                	float x_angle = (float) Math.toDegrees(values[2]);
                	float y_angle = (float) pitch;
                	// Folds angles beyond ±90 back into range, so roll 120 becomes 60 and -150
                	// becomes -30.
                	if (x_angle>90f) x_angle = 180f-x_angle;
    				else if (x_angle<-90f) x_angle = -180f-x_angle;
                	if (y_angle>90f) y_angle = 180f-y_angle;
    				else if (y_angle<-90f) y_angle = -180f-y_angle;
    				//----------------------------------------------------------------------
                	updatePortraitModeOrientation(-x_angle, -y_angle);
                	//----------------------------------------------------------------------
                }
            }
            
        }   
        public void onAccuracyChanged(Sensor sensor, int accuracy) {   
              
        }   
    };   
    /**
     * Ignores tilts where both axes are within 20 degrees, keeping the previous code. Otherwise
     * the axis with the larger tilt wins: x gives 1 (at or above zero) or 3, and y gives 6 or 8.
     * For example x -35 and y 10 gives 3, and equal magnitudes leave the code unchanged.
     */
    public void updatePortraitModeOrientation(float curValueX, float curValueY) {
    	float absValueX = Math.abs(curValueX);
    	float absValueY = Math.abs(curValueY);
    	if ((absValueX>20f) || (absValueY>20f)){
    		if (absValueX>absValueY) {
	    		if (curValueX>=0f) {
	    			gCameraOrientationCur = 1; 
	    		} else {
	    			gCameraOrientationCur = 3;
	    		}
	    	} else if (absValueX<absValueY){
	    		if (curValueY>=0f) {
	    			gCameraOrientationCur = 6; 
	    		} else {
	    			gCameraOrientationCur = 8;
	    		}
	    	}
    	}    	
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    void __________mark_ADs() { }
    
    
    /**
     * The 500 ms delay gives the activity time to finish onCreate before the first ad load runs on
     * the handler.
     */
    void sendMessageToRequestFirstAD(){
    	Message m = customHandler.obtainMessage();
    	m.what = MESSAGE_WHAT_Load_First_AD;
    	customHandler.sendMessageDelayed(m, 500);
    }    
    void sendMessageToRequestAnotherAD(){
    	Message m = customHandler.obtainMessage();
    	m.what = MESSAGE_WHAT_Load_Another_AD;
    	customHandler.sendMessageDelayed(m, 500);
    }
    /**
     * The watchdog fires after 60 s. The handler then creates an interstitial only if no ad
     * reports on-show and none has been created yet.
     */
    void sendMessageToProtectIfNoAdEventResponse(){
    	Message m = customHandler.obtainMessage();
    	m.what = MESSAGE_WHAT_CheckIfNoAdEventResponse;
    	customHandler.sendMessageDelayed(m, 60000);
    }
    
    void sendMessageToFastReRequestAD(){
    	Message m = customHandler.obtainMessage();
    	m.what = MESSAGE_WHAT_FastReRequestAD;
    	customHandler.sendMessageDelayed(m, 1000*5);
    }
    
    
    /**
     * The delay is 1000*60*2 = 120000 ms. The handler reposts this message itself for as long as
     * its conditions hold.
     */
    void sendMessageToAfterFewTimeAndReRequestAD(){
    	Message m = customHandler.obtainMessage();
    	m.what = MESSAGE_WHAT_AfterFewTimeAndReRequestAD;
    	customHandler.sendMessageDelayed(m, 1000*60*2);
    }
    
    //-----------------------------------------------------------------------------------------------------------------------------
	private void create_admobAD(){
		create_admobAD_interstitial();
	}
	@SuppressLint("NewApi")
	private void create_admobAD_old() {
		
	}
	@SuppressLint("NewApi")
	private void create_admobAD_new() {

	}
	/**
	 * Creates the interstitial and starts loading it. The listener marks it as loaded and sets
	 * admobAdState to 1, which stops the handler from creating another one. The request registers
	 * the emulator as a test device.
	 */
	private void create_admobAD_interstitial(){
		//----------------------------------------
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mIsInterstialAdLoaded = true;
				admobAdState = 1;
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = String.format( "onAdFailedToLoad (%s)", getErrorReason(errorCode));
			}
		});
		
		//----------------------------------------
		AdRequest adRequest = new AdRequest.Builder()
	    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
			.build();
		
		//----------------------------------------
		interstitialAd.loadAd(adRequest);
	}
	/**
	 * Turns the four known AdRequest error codes into short text. Any other code yields an empty
	 * reason.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------
	@SuppressLint("NewApi")
	private void create_adhubAD(){
		
	}
	//-----------------------------------------------------------------------------------------------------------------------------
	private void create_amazonAD(){
		
	}
    //-----------------------------------------------------------------------------------------------------------------------------
	private void destroy_admobAD(){
		
	}
	private void destroy_admobAD_old(){
		
	}
	/**
	 * Detaches the banner from layout_ad before destroying it, then resets the state so a later
	 * request may create a new ad.
	 */
	private void destroy_admobAD_new(){
		if (admobAdView != null) {
			layout_ad.removeView(admobAdView);
			admobAdView.destroy();
			admobAdView = null;
		}
		admobAdState = 0;
	}
	//-----------------------------------------------------------------------------------------------------------------------------
    private void destroy_adhubAD(){
    	
    }
	//-----------------------------------------------------------------------------------------------------------------------------
    private void destroy_amazonAD(){
    	
    }
    //-----------------------------------------------------------------------------------------------------------------------------
    private void create_ADs(){
    	sendMessageToRequestFirstAD();  // this need 500 millis (time) later at first.
		// Arms the 60-second fallback at the same time as the first request.
		sendMessageToProtectIfNoAdEventResponse();
    }
    private void destroy_ADs(){
    	destroy_admobAD();
    	
    	destroy_amazonAD();
    }
    /**
     * which_publish_market is a final field set to GOOGLE, so the GOOGLE branch is the one taken
     * here.
     */
    private void load_First_ADs(){
    	if (which_publish_market == WHICH_PUBLISH_MARKET.NORMAL){
    		create_admobAD();
    	} else if (which_publish_market == WHICH_PUBLISH_MARKET.GOOGLE){
    		create_admobAD();
    	} else if (which_publish_market == WHICH_PUBLISH_MARKET.SAMSUNG){
    		create_admobAD();
    	} else if (which_publish_market == WHICH_PUBLISH_MARKET.AMAZON){
    		create_amazonAD();
    	} else if (which_publish_market == WHICH_PUBLISH_MARKET.NOKIA){
    		create_admobAD();
    	}
    }
    private void reRequest_ADs() {
    	
    	
    }
    //---------------------------------------------------
    long dtMiliPre_ADs = 0;
    long dtMiliCur_ADs = 0;
    
    private void dateTimeMilliUpdate_ADs() { // update pre value
    	dtMiliPre_ADs = System.currentTimeMillis();
    }
    /**
     * Returns true once more than 120 whole seconds have passed since dateTimeMilliUpdate_ADs.
     * Integer division means 125000 ms gives true and 120999 ms gives false, and Math.abs keeps a
     * clock that moved backwards from making the difference negative.
     */
    private boolean checkIfNeedLoadNewAd() {
    	boolean checkError = false;
    	dtMiliCur_ADs = System.currentTimeMillis();
    	long timeDif = Math.abs(dtMiliCur_ADs - dtMiliPre_ADs);
        if ((timeDif/1000)>3*40) {
    		checkError = true;
    	} else {
    		checkError = false;
    	}
		return checkError;
    }
    
    //-----------------------------------------------------------------------------------------------------------------------------        
	//<<<------------------------------------------------------------------------------------------------------------------------------
	void __________mark_layout(){}
	
	/**
	 * Resets and schedules ads, looks up every view, sizes the seek bars from the cached camera
	 * data, and attaches the listeners. The initial setProgress calls run before any listener is
	 * set, so they do not push exposure or zoom to the camera.
	 */
	private void findViews() {
		
		layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
		//============================================
		destroy_ADs();
		//============================================
		create_ADs();
		//============================================
		
		
		
		
		layout_main = (FrameLayout) findViewById(R.id.layout_main);
		
		mySurfaceView = (MySurfaceView) findViewById(R.id.surface_camera); 
		layout_bot_bar2 = (LinearLayout) findViewById(R.id.layout_bot_bar2);
		btn_showhide2 = (Button) findViewById(R.id.btn_showhide2);
		

		layout_bot_bar = (LinearLayout) findViewById(R.id.layout_bot_bar);
		
		sb_panel = (SeekBar) findViewById(R.id.sb_panel);
		
		sb_exposure = (SeekBar) findViewById(R.id.sb_exposure);
		sb_zoom = (SeekBar) findViewById(R.id.sb_zoom);
		
		btn_torch = (Button) findViewById(R.id.btn_torch);
		
		btn_bot_bar_photoview = (Button) findViewById(R.id.btn_bot_bar_photoview);
		btn_bot_bar_photocapture = (Button) findViewById(R.id.btn_bot_bar_photocapture);
		btn_option = (Button) findViewById(R.id.btn_option);
		btn_showhide = (Button) findViewById(R.id.btn_showhide);
		ll_exposure = (LinearLayout) findViewById(R.id.ll_exposure);
		ll_zoom = (LinearLayout) findViewById(R.id.ll_zoom);
		
		
		layout_progress_circle = (FrameLayout) findViewById(R.id.layout_progress_circle);
		iv_progress_circle = (ImageView) findViewById(R.id.iv_progress_circle);
		
		//------------------------------------------------------------
		sb_exposure.setMax(mExpCompMax-mExpCompMin);
		// Starts in the middle of the range. For example -12..12 gives max 24 and progress 12,
		// which the listener would map to compensation 0.
		sb_exposure.setProgress((mExpCompMax-mExpCompMin)/2);
		sb_panel.setProgress(4);
		//------------------------------------------------------------
		if(gZoomIsSupported){
			// One step per zoom index. With 31 ratios the bar runs 0..30 and starts at 31/2 = 15,
			// and saveScale is set to that ratio so a pinch starts from the same point.
			sb_zoom.setMax(gZoomRatios.size()-1);
			sb_zoom.setProgress(gZoomRatios.size()/2);
			gZoomCur = gZoomRatios.size()/2;
			saveScale = gZoomRatios.get(gZoomCur);
		} else {
			ll_zoom.setVisibility(View.GONE);
		}
		//------------------------------------------------------------
		
		layout_ad.bringToFront();
		// Raises the bottom bar so the preview surface does not cover it.
		layout_bot_bar.bringToFront();
		
		//-------------------------------------------------------
		btn_torch.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				// Flips the torch, its state flag and the button image together. setBackground
				// exists only from JELLY_BEAN, so older versions use setBackgroundDrawable.
				if (m_isLedTorchOn){
					//--------------------------
					if(gBuildVerSDK>=Build.VERSION_CODES.JELLY_BEAN){
						btn_torch.setBackground(getResources().getDrawable(R.drawable.selector_btn_torch_off));
					} else {
						btn_torch.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_torch_off));
					}
					mySurfaceView.setTorchOn(false);
					m_isLedTorchOn = false;
				} else {
					//--------------------------
					if(gBuildVerSDK>=Build.VERSION_CODES.JELLY_BEAN){
						btn_torch.setBackground(getResources().getDrawable(R.drawable.selector_btn_torch_on));
					} else {
						btn_torch.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_torch_on));
					}
					mySurfaceView.setTorchOn(true);
					m_isLedTorchOn = true;
				}
			}
		});	
		//-------------------------------------------------------
        btn_showhide2.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
				// Reopens the main bar: it becomes visible as its slide-up starts, while the small
				// bar slides down and is hidden when that animation ends. Both animations run at
				// the same time.
				Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);  
				slide_up.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						layout_bot_bar.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationEnd(Animation animation) { 
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
				});					
				layout_bot_bar.startAnimation(slide_up);
				//-----------------------------------------------------
				Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);  
				slide_down.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { 
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						layout_bot_bar2.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
				});					
				layout_bot_bar2.startAnimation(slide_down);
				//------------------------------------------------------
				mbBotBarOpened = true;
			}
		});
		
		//-------------------------------------------------------
        btn_showhide.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
				// The reverse of btn_showhide2: the main bar slides down and is hidden at the end,
				// while the small bar becomes visible as its slide-up starts.
				Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);  
				slide_down.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { 
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						layout_bot_bar.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
				});					
				layout_bot_bar.startAnimation(slide_down);
				//------------------------------------------------------------
				Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);  
				slide_up.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						layout_bot_bar2.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationEnd(Animation animation) { 
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
				});					
				layout_bot_bar2.startAnimation(slide_up);				
				//------------------------------------------------------
				mbBotBarOpened = false;
			}
		});
        
		//-------------------------------------------------------
		btn_option.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Inflates the options menu each time the button is clicked. Its items open the
				// promote dialog, the publisher's store search, this app's store page, or the
				// about dialog.
				PopupMenu popup = new PopupMenu(getApplicationContext(), v);
				Menu menu = popup.getMenu();
				popup.getMenuInflater().inflate(R.menu.option_main_menu, menu);
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.menu_my_app_category:
							//-------------------------------------------------------------------------
							showPromoteDialog();
							//-------------------------------------------------------------------------
							break;
							
						case R.id.menu_goto_my_apps_web:
							//=========================================================
							if ((which_publish_market==WHICH_PUBLISH_MARKET.NORMAL) ||
								(which_publish_market==WHICH_PUBLISH_MARKET.GOOGLE)) {
								// For the GOOGLE and NORMAL settings a market: URI opens the store
								// app on a search.
								Intent gotoMyAppsIntent = new Intent(Intent.ACTION_VIEW,  
										Uri.parse("market://search?q=pub:ExampleStudio"));
								startActivity(gotoMyAppsIntent);
							} else if (which_publish_market==WHICH_PUBLISH_MARKET.SAMSUNG) {
								Intent gotoMyAppsIntent = new Intent(); 
								gotoMyAppsIntent.setData(Uri.parse("samsungapps://SellerDetail/YOUR_SELLER_ID"));
								if (gBuildVerSDK > Build.VERSION_CODES.HONEYCOMB) {
									gotoMyAppsIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								}else{
									gotoMyAppsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								}
								startActivity(gotoMyAppsIntent);
							} else if (which_publish_market==WHICH_PUBLISH_MARKET.AMAZON) {
								Intent gotoMyAppsIntent = new Intent(Intent.ACTION_VIEW);
								gotoMyAppsIntent.setData(Uri.parse("amzn://apps/android?p=com.calletor.morseaudio&showAll=1"));
								startActivity(gotoMyAppsIntent);
							} else if (which_publish_market==WHICH_PUBLISH_MARKET.NOKIA) {
								
							}
							//=========================================================
							break;
						
						case R.id.menu_goto_this_app_web:
							//=========================================================
							if ((which_publish_market==WHICH_PUBLISH_MARKET.NORMAL) ||
								(which_publish_market==WHICH_PUBLISH_MARKET.GOOGLE)) {
								Intent intent = new Intent(Intent.ACTION_VIEW,  
									Uri.parse("market://details?id="+"com.calletor.camera.jkpmagnifiercamera"));
								startActivity(intent);
							} else if (which_publish_market==WHICH_PUBLISH_MARKET.SAMSUNG) {
								Intent gotoThisAppIntent = new Intent(); 
								gotoThisAppIntent.setData(Uri.parse("samsungapps://ProductDetail/"+"com.calletor.camera.jkpmagnifiercamera"));
								if (gBuildVerSDK > Build.VERSION_CODES.HONEYCOMB) {
									gotoThisAppIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								}else{
									gotoThisAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								}
								startActivity(gotoThisAppIntent);
							} else if (which_publish_market==WHICH_PUBLISH_MARKET.AMAZON) {
								Intent goToAppstore = new Intent(Intent.ACTION_VIEW,  
			                			Uri.parse("amzn://apps/android?p="+"com.calletor.camera.jkpmagnifiercamera")); 
								goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(goToAppstore);
							} else if (which_publish_market==WHICH_PUBLISH_MARKET.NOKIA) {
								
							}
							//=========================================================
							break;
							
						case R.id.menu_about:
							final Dialog dialog = new Dialog(MainActivity.this);
							dialog.setContentView(R.layout.about_dialog);
							dialog.setCancelable(true);
							dialog.show();									
							break;
						
						default:
							break;
					    }
					    return true;
					}
				});
				popup.show();				
			}				
		});
		//-------------------------------------------------------
		btn_bot_bar_photoview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the last photo in an image viewer through ACTION_VIEW. Nothing happens
				// when no path is known or the file has been deleted.
				if (gJpegSavePath!=null){
					File file = new File(gJpegSavePath);
					if (file.exists()) {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						
						intent.setDataAndType(Uri.fromFile(file),"image/jpeg");
						startActivity(intent);
					}
				}
			}
		});
		//-------------------------------------------------------
		btn_bot_bar_photocapture.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The buttons are disabled for the length of the capture. The shutter sound plays
				// and then releases its own player when it completes.
				disableButtons();
				//------------------
				mpCapture = MediaPlayer.create(MainActivity.this, R.raw.take_picture);
			    if (mpCapture !=null) {
			    	mpCapture.start();
			    	mpCapture.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    		@Override
			    		public void onCompletion(MediaPlayer mp) {
			    			mpCapture.release();
			    			mpCapture=null;
			    		}
		    		});
			    }
				//------------------
				getJpegFilename();
				// getJpegFilename runs first so gJpegSavePath already names the new file. The
				// current orientation code goes along with the capture request.
				mySurfaceView.cameraCapture(gCameraOrientationCur);
			}
		});
		
		//-------------------------------------------------------
		sb_panel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){   
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				WindowManager.LayoutParams layout = getWindow().getAttributes();
				// Maps progress to window brightness, so progress 0 gives 0.2 and 8 gives 1.0.
				layout.screenBrightness = (progress+2)/10f;
				getWindow().setAttributes(layout);
		    }   
			public void onStartTrackingTouch(SeekBar seekBar) {
					
		    }   
		    public void onStopTrackingTouch(SeekBar seekBar) {
		    	
		    }   
		});
		
		//-------------------------------------------------------
		sb_exposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The progress is an offset from the minimum, so with a minimum of -12, progress
				// 12 sets compensation 0.
				mySurfaceView.setExposure(mExpCompMin+progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		//-------------------------------------------------------
		sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The progress is used directly as the camera zoom index. saveScale follows it so
				// a later pinch resumes from the slider's ratio.
				gZoomCur = progress;
				mySurfaceView.setZoom(gZoomCur);
				saveScale = gZoomRatios.get(gZoomCur);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
	}
	//--------------------------------------------------
	private Boolean isSamsungPhone() {
		if (manufactureStr.equalsIgnoreCase("samsung"))
			return true;
		else
			return false;
	}
	Dialog mPromoteDialog = null;
	PromoteExpandableListAdapter mExpListAdapter = null;
	ExpandableListView mExpListView = null;
	List<String> mExpListDataHeader = null;
	HashMap<String, List<PromoteItem>> mExpListDataChild = null;
	
	boolean mShowSketchCamera = false;
	
	/**
	 * Builds four groups of promoted apps keyed by their header strings, with one extra camera
	 * entry only on JELLY_BEAN or later and a matching manufacturer. It then shows them in an
	 * expandable list with the first group open. Tapping a child opens its market details page by
	 * package name.
	 */
	public void showPromoteDialog() {
		if (gBuildVerSDK >= Build.VERSION_CODES.JELLY_BEAN && isSamsungPhone()) {
			mShowSketchCamera = true;
		}

		mPromoteDialog = new Dialog(MainActivity.this);
		mPromoteDialog.setContentView(R.layout.promote_dialog);
		mPromoteDialog.setCancelable(true);
		mPromoteDialog.setTitle(getString(R.string.my_app_catagory_tilte));

		mExpListView = (ExpandableListView) mPromoteDialog
				.findViewById(R.id.explv_promote_listview);
		mExpListDataHeader = new ArrayList<String>();
		mExpListDataChild = new HashMap<String, List<PromoteItem>>();
		mExpListDataHeader.add(getString(R.string.my_app_catagory_camera));
		mExpListDataHeader.add(getString(R.string.my_app_catagory_gadget));
		mExpListDataHeader.add(getString(R.string.my_app_catagory_travel_map_photo));
		mExpListDataHeader.add(getString(R.string.my_app_catagory_time_manage));

		List<PromoteItem> cameraAPPs = new ArrayList<PromoteItem>();
		if (mShowSketchCamera) {
			PromoteItem promoteItem = new PromoteItem();
			promoteItem.setAppName(getString(R.string.api_sketch_camera));
			promoteItem.setDrawableId(R.drawable.api_sketch_camera_64);
			promoteItem.setPackageName("com.calletor.jkpcoloreffectcamera");
			cameraAPPs.add(promoteItem);
		}

		PromoteItem promoteItem = new PromoteItem();
		promoteItem.setAppName(getString(R.string.api_mirror_camera));
		promoteItem.setDrawableId(R.drawable.api_mirror_camera_64);
		promoteItem.setPackageName("com.calletor.camera.jkpmirrorcamera");
		cameraAPPs.add(promoteItem);

		PromoteItem promoteItem1 = new PromoteItem();
		promoteItem1.setAppName(getString(R.string.api_magnifier_camera));
		promoteItem1.setDrawableId(R.drawable.api_magnifier_camera_64);
		promoteItem1.setPackageName("com.cap.yj.njstr.cn");
		cameraAPPs.add(promoteItem1);

		PromoteItem promoteItem2 = new PromoteItem();
		promoteItem2.setAppName(getString(R.string.api_gps_map_camera));
		promoteItem2.setDrawableId(R.drawable.api_gps_map_camera_64);
		promoteItem2.setPackageName("com.calletor.gpsmapcamera");
		cameraAPPs.add(promoteItem2);

		List<PromoteItem> gadgetAPPs = new ArrayList<PromoteItem>();
		PromoteItem promoteItem3 = new PromoteItem();
		promoteItem3.setAppName(getString(R.string.api_night_flash));
		promoteItem3.setDrawableId(R.drawable.api_night_flash_64);
		promoteItem3.setPackageName("com.calletor.nightflash");
		gadgetAPPs.add(promoteItem3);

		PromoteItem promoteItem4 = new PromoteItem();
		promoteItem4.setAppName(getString(R.string.api_screen_light));
		promoteItem4.setDrawableId(R.drawable.api_screen_light_64);
		promoteItem4.setPackageName("com.calletor.screen.jkpscreenlight");
		gadgetAPPs.add(promoteItem4);

		PromoteItem promoteItem5 = new PromoteItem();
		promoteItem5.setAppName(getString(R.string.api_meter_toolbox));
		promoteItem5.setDrawableId(R.drawable.api_meter_toolbox_64);
		promoteItem5.setPackageName("com.calletor.meterbox");
		gadgetAPPs.add(promoteItem5);

		List<PromoteItem> travelMapPhotoAPPs = new ArrayList<PromoteItem>();
		PromoteItem promoteItem6 = new PromoteItem();
		promoteItem6.setAppName(getString(R.string.api_gps_photo_viewer_google));
		promoteItem6.setDrawableId(R.drawable.api_gps_photo_viewer_googlemap_64);
		promoteItem6.setPackageName("com.calletor.photopoi");
		travelMapPhotoAPPs.add(promoteItem6);

		PromoteItem promoteItem7 = new PromoteItem();
		promoteItem7.setAppName(getString(R.string.api_gps_photo_viewer_here));
		promoteItem7.setDrawableId(R.drawable.api_gps_photo_viewer_heremap_64);
		promoteItem7.setPackageName("com.calletor.photopoinokia");
		travelMapPhotoAPPs.add(promoteItem7);

		PromoteItem promoteItem8 = new PromoteItem();
		promoteItem8.setAppName(getString(R.string.api_gps_map_camera));
		promoteItem8.setDrawableId(R.drawable.api_gps_map_camera_64);
		promoteItem8.setPackageName("com.calletor.gpsmapcamera");
		travelMapPhotoAPPs.add(promoteItem8);

		PromoteItem promoteItem9 = new PromoteItem();
		promoteItem9.setAppName(getString(R.string.api_weather_map));
		promoteItem9.setDrawableId(R.drawable.api_weather_map_64);
		promoteItem9.setPackageName("com.calletor.map.weathermap");
		travelMapPhotoAPPs.add(promoteItem9);

		PromoteItem promoteItem10 = new PromoteItem();
		promoteItem10.setAppName(getString(R.string.api_i_am_here));
		promoteItem10.setDrawableId(R.drawable.api_i_am_here_64);
		promoteItem10.setPackageName("com.calletor.cmonbaby");
		travelMapPhotoAPPs.add(promoteItem10);

		List<PromoteItem> timeMgrAPPs = new ArrayList<PromoteItem>();
		PromoteItem promoteItem11 = new PromoteItem();
		promoteItem11.setAppName(getString(R.string.api_phone_usage_time));
		promoteItem11.setDrawableId(R.drawable.api_phone_usage_time_64);
		promoteItem11.setPackageName("com.calletor.tmgr.phoneusagetime");
		timeMgrAPPs.add(promoteItem11);

		PromoteItem promoteItem12 = new PromoteItem();
		promoteItem12.setAppName(getString(R.string.api_time_record_manager));
		promoteItem12.setDrawableId(R.drawable.api_time_record_manager_64);
		promoteItem12.setPackageName("com.calletor.tmgr.timerecordmgr");
		timeMgrAPPs.add(promoteItem12);

		PromoteItem promoteItem13 = new PromoteItem();
		promoteItem13.setAppName(getString(R.string.api_tap_counter_manager));
		promoteItem13.setDrawableId(R.drawable.api_tap_counter_manager_64);
		promoteItem13.setPackageName("com.calletor.tmgr.tapcountermgr");
		timeMgrAPPs.add(promoteItem13);

		mExpListDataChild.put(mExpListDataHeader.get(0), cameraAPPs);
		mExpListDataChild.put(mExpListDataHeader.get(1), gadgetAPPs);
		mExpListDataChild.put(mExpListDataHeader.get(2), travelMapPhotoAPPs);
		mExpListDataChild.put(mExpListDataHeader.get(3), timeMgrAPPs);

		mExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Finds the tapped item through the same header string used as the map key, then
				// the child index within that group.
				PromoteItem promoteItem = mExpListDataChild.get(
						mExpListDataHeader.get(groupPosition)).get(childPosition);
				String linkStr = "market://details?id="
						+ promoteItem.getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(linkStr));
				startActivity(intent);

				return false;
			}
		});

		mExpListAdapter = new PromoteExpandableListAdapter(this,
				mExpListDataHeader, mExpListDataChild);
		mExpListView.setAdapter(mExpListAdapter);
		mExpListView.expandGroup(0);

		mPromoteDialog.show();
	}
	
	//---------------------------------------------------
	public void disableButtons(){
		sb_exposure.setEnabled(false);
		btn_bot_bar_photoview.setEnabled(false);
		btn_bot_bar_photocapture.setEnabled(false);
		btn_option.setEnabled(false);	
	}
	public void enableButtons(){
		sb_exposure.setEnabled(true);
		btn_bot_bar_photoview.setEnabled(true);
		btn_bot_bar_photocapture.setEnabled(true);
		btn_option.setEnabled(true);
	}
	//---------------------------------------------------
	public String getAppsdFolderName() {
    	String sFolder = Environment.getExternalStorageDirectory().toString() + "/ExampleStudio" + "/MagnifierCamera"; 
    	return sFolder;
    }
    /**
     * mkdir creates only one level, so the parent folder is made before the child folder. The
     * result is true whatever mkdir returned.
     */
    public boolean makeAppsdStorageDir() {
        //---------------------------------------------------------------------------------------------------------------
    	String sFolder0 = Environment.getExternalStorageDirectory().toString() + "/ExampleStudio";
		File folder0 = new File(sFolder0);
		if (folder0.exists()==false) folder0.mkdir();  
		//---------------------------------------------------------------------------------------------------------------
		String sFolder1 = Environment.getExternalStorageDirectory().toString() + "/ExampleStudio" + "/MagnifierCamera";
		File folder1 = new File(sFolder1);
		if (folder1.exists()==false) folder1.mkdir();  
		//---------------------------------------------------------------------------------------------------------------
    	return true;
	}
    public boolean jpegFileExistsInSD(String sFileName) {
    	String sFolder = getAppsdFolderName();
    	String sFile = sFolder + "/" + sFileName;
		File file = new File(sFile);
		boolean ret = file.exists();
		return ret;
    }
    /**
     * Names the file as date_time-N.jpg, trying N from 0 to 99 until it finds a name that does not
     * exist. If all 100 exist, gJpegSavePath keeps the -99 name.
     */
    void getJpegFilename() {
    	//-----------------------------
    	long dtMili = System.currentTimeMillis();
		Date dt = new Date(dtMili);
		CharSequence dCS = DateFormat.format("yyyyMMdd", dt.getTime());
		CharSequence tCS = DateFormat.format("kkmmss", dt.getTime());
        //-----------------------------
    	for (int tryCnt=0;tryCnt<100;tryCnt++){
    		//+++++++++++++++++++++++++++++++++++------------------------------
    		String sFilename = dCS + "_" + tCS + "-" + String.valueOf(tryCnt) + ".jpg";
    		gJpegSavePath = getAppsdFolderName() + "/" + sFilename;
        	//+++++++++++++++++++++++++++++++++++------------------------------
        	boolean isfileFound = jpegFileExistsInSD(sFilename);
        	if (isfileFound==false) break;
		}
    }
    /**
     * Finds the newest file whose extension after the last dot is jpg, in any letter case. Newer
     * files with other extensions are skipped without losing the current best. When listFiles
     * returns null or no .jpg is found, the path is null.
     */
    public void getJpegSavePath_fromLastestModifiedFile () {
    	File dir = new File(getAppsdFolderName());
		File[] files = dir.listFiles();
		if (files == null) {
			gJpegSavePath = null;
		} else if (files.length == 0) {
			//the directory is empty
			gJpegSavePath = null;
		} else {
			File lastModifiedFile = null;
			for (int i = 0; i < files.length; i++) {
				if (lastModifiedFile==null) {
					String oFilename = files[i].getName();
					//--------------------------------------------------------------------------------
					int dot = oFilename.lastIndexOf(".");
					String ext = oFilename.substring(dot+1);
					if(ext.equalsIgnoreCase("jpg")){
						lastModifiedFile = files[i];
					}
				} else {
					if (lastModifiedFile.lastModified() < files[i].lastModified()) {
						String oFilename = files[i].getName();
						//--------------------------------------------------------------------------------
						int dot = oFilename.lastIndexOf(".");
						String ext = oFilename.substring(dot+1);
						if(ext.equalsIgnoreCase("jpg")){
							lastModifiedFile = files[i];
						}
					}
				}
			}
			//--------------------------------------------------------------------------------
			if (lastModifiedFile==null) {
				gJpegSavePath = null;
			} else {
				gJpegSavePath = lastModifiedFile.getAbsolutePath();
			}
		}
    }
	//<<<------------------------------------------------------------------------------------------------------------------------------
	void __________mark_map_information_drawing(){}
	/**
	 * The first call builds the overlay frame at width_SV x height_SV, with a square focus
	 * rectangle one sixth of the width and a zoom rectangle four sixths, both centred. For width
	 * 1080 that is 180 and 720, with left margins 450 and 180. Later calls only reset the focus
	 * image, hide it and put the scales back to 1.
	 */
	public void initializeVisualInfo() {
		if (isVisualInfoInitialized==false) {
			visualInfoFrameLayout = new FrameLayout(this);
			FrameLayout.LayoutParams mapframeParams = new FrameLayout.LayoutParams(width_SV, height_SV);
	        mapframeParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
	        visualInfoFrameLayout.setLayoutParams(mapframeParams);
	        //----------------------------------------
	        focusRectView = new ImageView(this);
	        width_focus = width_SV/6;
	        height_focus = width_SV/6;
	        FrameLayout.LayoutParams focusParams = new FrameLayout.LayoutParams(width_focus, height_focus);
	        focusParams.leftMargin = (width_SV - width_focus)/2;
	        focusParams.topMargin = (height_SV - height_focus)/2;
	        focusParams.gravity = Gravity.TOP;
	        focusRectView.setLayoutParams(focusParams);
	        focusRectView.setImageDrawable(getResources().getDrawable(R.drawable.focus_rect_white));
	        //----------------------------------------
	        zoomRectView = new ZoomRecView(this);
	        width_zoom = width_SV*4/6;
	        height_zoom = width_SV*4/6;
	        FrameLayout.LayoutParams zoomParams = new FrameLayout.LayoutParams(width_zoom, height_zoom);
	        zoomParams.leftMargin = (width_SV - width_zoom)/2;
	        zoomParams.topMargin = (height_SV - height_zoom)/2;
	        zoomParams.gravity = Gravity.TOP;
	        zoomRectView.setLayoutParams(zoomParams);
	        zoomRectView.setVisibility(View.INVISIBLE);
	        //----------------------------------------
	        visualInfoFrameLayout.addView(focusRectView);
	        visualInfoFrameLayout.addView(zoomRectView);
	        layout_main.addView(visualInfoFrameLayout);
	        //-----------------------------------------------------------------------------------------------------			
			focusRectView.setVisibility(View.INVISIBLE);
			
			// The overlay was just added on top, so the bottom bar and progress circle are raised
			// back above it.
			layout_bot_bar.bringToFront();
	        layout_progress_circle.bringToFront();
			
			isVisualInfoInitialized = true;
		} else {
			focusRectView.setImageDrawable(getResources().getDrawable(R.drawable.focus_rect_white));
			focusRectView.setVisibility(View.INVISIBLE);
			saveScale = 1f;
			zoomRectView.scale = 1f;
		}
	}
	/**
	 * Reapplies the frame, focus and zoom sizes and centring from the current width_SV and
	 * height_SV. It reads the layout params that initializeVisualInfo created, so that method must
	 * run first.
	 */
	public void setupVisualInfoRegion() {
        
        FrameLayout.LayoutParams mapframeParams;
        int nWidth = width_SV;
        int nHeight = height_SV;
        //-----------------------------------------------------------------------------------------------------
        mapframeParams = (FrameLayout.LayoutParams) visualInfoFrameLayout.getLayoutParams();
        mapframeParams.width  = nWidth;
        mapframeParams.height = nHeight;
        mapframeParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        visualInfoFrameLayout.setLayoutParams(mapframeParams);
        //-----------------------------------------------------------------------------------------------------
        width_focus = width_SV/6;
        height_focus = width_SV/6;
        FrameLayout.LayoutParams focusParams = (FrameLayout.LayoutParams) focusRectView.getLayoutParams();
        focusParams.width = width_focus;
        focusParams.height = height_focus;
        focusParams.leftMargin = (width_SV - width_focus)/2;
        focusParams.topMargin = (height_SV - height_focus)/2;
        focusRectView.setLayoutParams(focusParams);
        //-----------------------------------------------------------------------------------------------------
        width_zoom = width_SV*4/6;
        height_zoom = width_SV*4/6;
        FrameLayout.LayoutParams zoomParams = (FrameLayout.LayoutParams) zoomRectView.getLayoutParams();
        zoomParams.width = width_zoom;
        zoomParams.height = height_zoom;
        zoomParams.leftMargin = (width_SV - width_zoom)/2;
        zoomParams.topMargin = (height_SV - height_zoom)/2;
        zoomRectView.setLayoutParams(zoomParams);
        //-----------------------------------------------------------------------------------------------------
	}
	/**
	 * Centres the focus rectangle on the touch point, clamped inside the preview. With width_SV
	 * 1080 and a 180 px rectangle, x 30 gives -60, clamped to 0, and x 1050 gives 960, clamped to
	 * 900.
	 */
	public void focusRectView_movePosition(int posX, int posY) {
		int left_margin = posX-width_focus/2;
		int top_margin = posY-height_focus/2;
		if (left_margin<0) {
			left_margin = 0;
		} else if (left_margin>(width_SV-width_focus)) {
			left_margin = width_SV-width_focus;
		}
		if (top_margin<0) {
			top_margin = 0;
		} else if (top_margin>(height_SV-height_focus)) {
			top_margin = height_SV-height_focus;
		}
		
		FrameLayout.LayoutParams focusParams = (FrameLayout.LayoutParams) focusRectView.getLayoutParams();
        focusParams.leftMargin = left_margin;
        focusParams.topMargin = top_margin;
        focusParams.gravity = Gravity.TOP;
        focusRectView.setLayoutParams(focusParams);
	}
	/**
	 * Updated together with the overlay layout. focusRectView_movePosition uses the focus size to
	 * centre and clamp the rectangle.
	 */
	int width_focus,height_focus;
	int width_zoom, height_zoom;
	//<<<------------------------------------------------------------------------------------------------------------------------------
	void __________mark_warn_error_message(){}
    /**
     * Shows a plain message dialog whose single button just closes it.
     */
    void alert(String message) {
    	AlertDialog.Builder bld = new AlertDialog.Builder(this);
    	bld.setMessage(message);
    	bld.setNeutralButton("OK", null);
    	bld.create().show();
    }
    /**
     * Pinch handler. Starting a pinch hides the focus rectangle, shows the zoom overlay and clears
     * gIsNeedProcess_Focus, so the finger lifting afterwards does not start a focus.
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			focusRectView.setVisibility(View.INVISIBLE);
			zoomRectView.setVisibility(View.VISIBLE);
			gIsNeedProcess_Focus = false;
			return true;
		}
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			 // After clamping, the factor is recomputed from the clamped scale, so at a limit it
			 // becomes 1 and neither search below runs.
			 float mScaleFactor = detector.getScaleFactor();
		     float origScale = saveScale;
		     saveScale *= mScaleFactor;
		     if (saveScale > maxScale) {
		    	 saveScale = maxScale;
		         mScaleFactor = maxScale / origScale;
		     } else if (saveScale < minScale) {
		         saveScale = minScale;
		         mScaleFactor = minScale / origScale;
		     }
		     //----------------------------------------
		     float zoomRatio = 1f;
		     
		     // Zooming in takes the first ratio at or above saveScale, and zooming out takes the
		     // last ratio at or below it. With ratios 1.0, 1.5 and 2.0, a factor of 1.2 from 1.0
		     // gives 1.2, which snaps up to 1.5. A factor of 0.9 from there gives 1.35, which
		     // snaps down to 1.0. Clamping to the first and last ratio means a match is always
		     // found.
		     if (mScaleFactor>1f) {  // Zoom+                
                for (int i=0;i<=gZoomMax;i++){
                	zoomRatio = gZoomRatios.get(i);
                	if (saveScale<=zoomRatio) {
                		gZoomCur = i;
                		break;
                	}
                }

		     } else if (mScaleFactor<1f) {  // Zoom-
		    	for (int i=gZoomMax;i>=0;i--){
                	zoomRatio = gZoomRatios.get(i);
                	if (saveScale>=zoomRatio) {
                		gZoomCur = i;
                		break;
                	}
                }

		     }
		     //----------------------------------------
		     mySurfaceView.setZoom(gZoomCur);
		     sb_zoom.setProgress(gZoomCur);
		     saveScale = gZoomRatios.get(gZoomCur);
		     //------------------------------------
		     int zoomValue = mySurfaceView.getZoom();
		     zoomRectView.scale = gZoomRatios.get(zoomValue);
		     zoomRectView.invalidate();  // Repaint
			return true;
		}
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// At the end of a pinch the zoom overlay is hidden, and the focus rectangle is
			// recentred, reset to white and left hidden until the next tap.
			zoomRectView.setVisibility(View.INVISIBLE);
			focusRectView_movePosition(width_SV/2, height_SV/2);
			focusRectView.setImageDrawable(getResources().getDrawable(R.drawable.focus_rect_white));
			focusRectView.setVisibility(View.INVISIBLE);
			super.onScaleEnd(detector);
		}    	
    }
    public class ZoomRecView extends View {
    	/**
    	 * Set by the pinch handler to the current zoom ratio, and reset to 1 when
    	 * initializeVisualInfo runs again.
    	 */
    	public float scale = 1f;
        public ZoomRecView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
        	// A centred rectangle that grows with the zoom, filling the view at the largest
        	// ratio, and the ratio itself, such as "x2.0", in its top left corner.
        	float half = getWidth()*scale/maxScale/2f;
        	// For a 720 px wide view at scale 2.0 with maxScale 4.0, half is 720*2/4/2 = 180, so a
        	// 360 px square is drawn around the centre.
        	float cx = getWidth()/2f;
        	float cy = getHeight()/2f;
        	canvas.drawRect(cx-half, cy-half, cx+half, cy+half, gPaintZoomRect);
        	canvas.drawText(String.format(Locale.US, "x%.1f", scale), cx-half+10, cy-half+gPaintZoomText.getTextSize(), gPaintZoomText);
        }
    }
    //=======================================================================================================================
}
