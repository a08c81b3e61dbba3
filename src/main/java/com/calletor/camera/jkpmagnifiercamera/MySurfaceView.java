/*
 * Shows the camera preview in portrait and holds the open camera while its surface exists. On
 * surfaceCreated it has MainActivity open the camera and takes that object over. It then applies
 * the sizes, focus mode and zoom from MainActivity's fields, starts the preview and queues the
 * first autofocus. surfaceDestroyed stops and releases the camera. The zoom, exposure, torch and
 * capture methods dereference mCamera, so they only work between those two callbacks.
 */
package com.calletor.camera.jkpmagnifiercamera;

import android.content.Context;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The live preview. It opens the camera MainActivity chose when its surface is created, with the
 * sizes and modes MainActivity read, and releases it when the surface goes. The zoom, exposure,
 * torch and capture controls act on its camera.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Null before surfaceCreated and again after surfaceDestroyed.
	 */
	public Camera mCamera = null;
	MainActivity mainActivity = null;

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering as the callback is what makes the camera open and close with the surface.
		getHolder().addCallback(this);
		// Older Android versions need this surface type for a camera preview; later ones set it
		// themselves.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * The measure specs are ignored, so MainActivity's static holder sizes must be set before the
	 * first layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Portrait: the holder's sizes are landscape, so width and height swap (width_SV, height_SV).
		setMeasuredDimension(MainActivity.mHolderHeight, MainActivity.mHolderWidth);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Taking the camera and clearing MainActivity's reference leaves this view as its only
		// owner, so only surfaceDestroyed releases it.
		mainActivity.camera_open_saftly();
		mCamera = mainActivity.maCamera;
		mainActivity.maCamera = null;
		// A failure here is only logged, and setup goes on with the same camera.
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("MySurfaceView", "setPreviewDisplay failed", e);
		}
		// Turns the sensor's landscape frames upright on the portrait screen.
		mCamera.setDisplayOrientation(90);
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPreviewSize(MainActivity.mPreWidth, MainActivity.mPreHeight);
		parameters.setPictureSize(MainActivity.mPictureWidth, MainActivity.mPictureHeight);
		// Macro is preferred for close-up work; if neither mode is offered, the camera keeps its
		// current focus mode.
		if (mainActivity.gFocusModeHas_MACRO) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
		} else if (mainActivity.gFocusModeHas_AUTO) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		if (mainActivity.gZoomIsSupported) parameters.setZoom(mainActivity.gZoomCur);
		// All settings go in with one setParameters call before startPreview.
		mCamera.setParameters(parameters);
		mCamera.startPreview();
		// Autofocus is queued as a handler message, so it runs after the preview has started.
		mainActivity.customHandler.sendEmptyMessage(MainActivity.MESSAGE_WHAT_Camera_Auto_Focus);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The null check makes a second destroy harmless.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Camera.Parameters is a detached copy, so each setter reads, changes and writes it back. The
	 * zoom index runs from 0 to the camera's max zoom.
	 */
	public void setZoom(int zoom) {
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setZoom(zoom);
		mCamera.setParameters(parameters);
	}

	public int getZoom() {
		return mCamera.getParameters().getZoom();
	}

	/**
	 * The value is an index between the camera's minimum and maximum exposure compensation; 0
	 * means none.
	 */
	public void setExposure(int exposure) {
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setExposureCompensation(exposure);
		mCamera.setParameters(parameters);
	}

	public void setTorchOn(boolean isOn) {
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(isOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
	}

	/**
	 * Takes a picture into mainActivity.gJpegSavePath with the EXIF orientation given (1, 3, 6 or
	 * 8), turning the progress circle meanwhile, then gives the buttons and the preview back.
	 */
	public void cameraCapture(final int orientation) {
		// The flag and the progress circle stay on until the JPEG callback clears them.
		mainActivity.gIsTakingPicture = true;
		mainActivity.layout_progress_circle.setVisibility(View.VISIBLE);
		mainActivity.initRotateProgressImage();
		mainActivity.progressHandler.post(mainActivity.progressTasks);
		// Only the JPEG callback is given; no shutter or raw data is requested.
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				try {
					// Overwrites whatever is at gJpegSavePath, which must already be set. EXIF is
					// written only after the stream is closed.
					FileOutputStream out = new FileOutputStream(mainActivity.gJpegSavePath);
					out.write(data);
					out.close();
					ExifInterface exif = new ExifInterface(mainActivity.gJpegSavePath);
					exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
					exif.saveAttributes();
				} catch (IOException e) {
					Log.e("MySurfaceView", "saving " + mainActivity.gJpegSavePath + " failed", e);
				}
				mainActivity.gIsTakingPicture = false;
				mainActivity.layout_progress_circle.setVisibility(View.INVISIBLE);
				mainActivity.enableButtons();
				// The preview stops after takePicture and has to be restarted.
				camera.startPreview();
			}
		});
	}
}
