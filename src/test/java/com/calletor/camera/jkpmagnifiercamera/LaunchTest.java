/*
 * Covers what happens at start. A normal launch shows the screen, makes
 * ExampleStudio/MagnifierCamera on external storage, keeps the screen on and sets brightness 0.6.
 * A launch without mounted storage, or while the camera cannot be opened, toasts and finishes. A
 * device with only a front camera alerts until its settings are saved, and a saved camera choice
 * is the one opened at the next start. Settings are checked in the same preferences file the app
 * uses.
 */
package com.calletor.camera.jkpmagnifiercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchShowsTheScreenAndMakesThePhotoFolder() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.start();

		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bot_bar).getVisibility());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ExampleStudio/MagnifierCamera").isDirectory());
		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(0.6f, window.screenBrightness, 0.001f);
	}

	@Test
	public void launchWithoutStorageToastsAndFinishes() {
		// The storage state is left unset, which the host does not report as mounted.
		Device.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		// Only create runs, so the toast and finish must already happen in onCreate.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.AlertMessageNoSD_ForCapture), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = HeldCamera.class)
	public void launchWithTheCameraHeldByAnotherAppToastsAndFinishes() {
		Device.backCameraAndStorage();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.camera_used_by_other_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void frontOnlyDeviceAlertsUntilTheSettingsAreSaved() {
		Device.addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// No back camera is found, so this alert is shown.
		assertEquals(first.get().getString(R.string.back_camera_cannot_find), shadowOf(alert).getMessage());

		// The choice and the shown flag are written by the time the activity is destroyed. The
		// front-only device stores "1", the front choice, although its camera id is 0.
		first.pause().stop().destroy();
		assertEquals("1", settings().getString("cameraChoice", null));
		assertTrue(settings().getBoolean("alertMessageShowed", false));
		Device.start();
		// The second start reads alertMessageShowed as true and shows no new dialog, so the latest
		// one is still the first.
		assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void savedCameraChoiceIsReadAtStart() {
		Device.backCameraAndStorage();
		Device.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// Stored before start, so the activity reads them at launch.
		settings().edit().putString("cameraChoice", "1").putBoolean("alertMessageShowed", true).commit();
		MainActivity activity = Device.start();
		Device.createSurface(activity);

		// Choice "1" makes the app open camera id 1.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static SharedPreferences settings() {
		// The file name must match the one MainActivity uses, or these reads and writes miss its
		// settings.
		return RuntimeEnvironment.getApplication().getSharedPreferences("JK.Fantasy_ColorEffectCamera_V1.0.0.ini", Context.MODE_PRIVATE);
	}

	/** The device's part when another app holds the camera: it cannot be opened. */
	@Implements(Camera.class)
	public static class HeldCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// Stands for the failure Camera.open gives when another app holds the camera.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}
}
