package com.calletor.camera.jkpmagnifiercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		Device.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.AlertMessageNoSD_ForCapture), ShadowToast.getTextOfLatestToast());
	}
}
