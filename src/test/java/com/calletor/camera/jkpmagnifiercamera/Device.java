package com.calletor.camera.jkpmagnifiercamera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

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

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void createSurface(MainActivity activity) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.mySurfaceView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
	}
}
