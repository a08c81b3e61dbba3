package com.calletor.camera.jkpmagnifiercamera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.function.Consumer;

/** The host's part of the tests: the device's cameras and storage, and the preview surface. */
final class Device {
	static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** One back camera and mounted external storage. */
	static void backCameraAndStorage() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Changes camera 0's parameters before the app opens it; they persist within a test. */
	static void configureCamera(Consumer<Camera.Parameters> change) {
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		change.accept(parameters);
		camera.setParameters(parameters);
		camera.release();
	}

	/** A back camera with five zoom steps: 1.0, 1.5, 2.0, 3.0 and 4.0 times. */
	static void zoomCamera() {
		backCameraAndStorage();
		configureCamera(parameters -> {
			parameters.set("zoom-supported", "true");
			parameters.set("max-zoom", "4");
			parameters.set("zoom-ratios", "100,150,200,300,400");
		});
	}

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void createSurface(MainActivity activity) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.mySurfaceView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
	}

	/** Starts the app, creates its preview and lets the first autofocus end well. */
	static MainActivity startWithPreview() {
		MainActivity activity = start();
		createSurface(activity);
		shadowOf(Looper.getMainLooper()).idle();
		Camera camera = activity.mySurfaceView.mCamera;
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		return activity;
	}
}
