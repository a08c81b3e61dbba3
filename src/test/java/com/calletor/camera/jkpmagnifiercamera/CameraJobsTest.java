/*
 * Drives MainActivity under Robolectric through each camera job: preview setup, tap to focus,
 * pinch zoom, the seek bars, the torch, capture and photo viewing. Device fakes the cameras and
 * storage and creates the surface. The tests then act through touch events, clicks and seek-bar
 * progress, checking the camera's shadow state, the views and the files written. Only the capture
 * test swaps in JpegCamera, so the picture bytes are a real JPEG.
 */
package com.calletor.camera.jkpmagnifiercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
	@Test
	public void previewOpensTheCameraWithTheChosenSizesAndMacroFocus() {
		Device.backCameraAndStorage();
		// With both modes offered, macro must win over auto.
		Device.configureCamera(parameters ->
				((ShadowCamera.ShadowParameters) Shadow.extract(parameters)).setSupportedFocusModes("auto", "macro"));
		MainActivity activity = Device.start();
		Device.createSurface(activity);
		// Running the main looper delivers the autofocus message that surfaceCreated posted, which
		// is what hasRequestedAutoFocus checks.
		shadowOf(activity.getMainLooper()).idle();

		Camera camera = activity.mySurfaceView.mCamera;
		ShadowCamera device = shadowOf(camera);
		Camera.Parameters parameters = camera.getParameters();
		assertTrue(device.isPreviewing());
		assertEquals(90, device.getDisplayOrientation());
		assertEquals(640, parameters.getPreviewSize().width);
		assertEquals(480, parameters.getPreviewSize().height);
		assertEquals(800, parameters.getPictureSize().width);
		assertEquals(Camera.Parameters.FOCUS_MODE_MACRO, parameters.getFocusMode());
		assertTrue(device.hasRequestedAutoFocus());

		// The surface callback is called directly to check that the camera gets released.
		activity.mySurfaceView.surfaceDestroyed(activity.mySurfaceView.getHolder());
		assertTrue(device.isReleased());
	}

	@Test
	public void tapSetsTheFocusAreaAndColoursTheSquareByTheResult() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.startWithPreview();
		Camera camera = activity.mySurfaceView.mCamera;

		// The top right corner of the preview is the top right of the camera's focus space.
		tap(activity.mySurfaceView, MainActivity.mHolderHeight, 0);
		assertEquals(View.VISIBLE, activity.focusRectView.getVisibility());
		// Screen top maps to the camera's right edge (x 1000) and screen right to its top edge (y
		// -1000). The 200 by 400 area is moved inside the ±1000 bounds rather than cut, so it
		// spans 800..1000 and -1000..-600.
		assertEquals(new Rect(800, -1000, 1000, -600), camera.getParameters().getFocusAreas().get(0).rect);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// A successful autofocus turns the square green; a failed one, below, turns it red.
		assertEquals(R.drawable.focus_rect_green, shadowOf(activity.focusRectView.getDrawable()).getCreatedFromResId());

		tap(activity.mySurfaceView, MainActivity.mHolderHeight / 2, MainActivity.mHolderWidth / 2);
		// At the centre the same 200 by 400 area sits around (0, 0).
		assertEquals(new Rect(-100, -200, 100, 200), camera.getParameters().getFocusAreas().get(0).rect);
		shadowOf(camera).invokeAutoFocusCallback(false, camera);
		assertEquals(R.drawable.focus_rect_red, shadowOf(activity.focusRectView.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pinchSnapsToTheZoomStepsFromTheSmallestToTheLargest() {
		Device.zoomCamera();
		MainActivity activity = Device.startWithPreview();
		// The app starts at zoom step 2, the 2.0 ratio of the five steps Device.zoomCamera sets.
		assertEquals(2, activity.mySurfaceView.getZoom());

		// Spreading the fingers from 40 to 200 pixels either side ends on the largest step, 4. The
		// bar and zoomRectView.scale (4.0) follow the camera.
		pinch(activity.mySurfaceView, 40, 200);
		assertEquals(4, activity.mySurfaceView.getZoom());
		assertEquals(4, activity.sb_zoom.getProgress());
		assertEquals(4f, activity.zoomRectView.scale, 0f);

		// Closing from 200 to 100 ends on step 0 at 1.0.
		pinch(activity.mySurfaceView, 200, 100);
		assertEquals(0, activity.mySurfaceView.getZoom());
		assertEquals(0, activity.sb_zoom.getProgress());
		assertEquals(1f, activity.zoomRectView.scale, 0f);

		// The zoom rectangle is a quarter of its view at 1.0 times, the largest ratio being 4.0.
		Canvas canvas = new Canvas();
		activity.zoomRectView.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// The half-pixel tolerance allows for rounding in the drawn rectangle.
		assertEquals(activity.zoomRectView.getWidth() / 4f, drawn.getDrawnRect(0).rect.width(), 0.5f);
		assertEquals("x1.0", drawn.getDrawnTextEvent(0).text);
	}

	@Test
	public void barsSetZoomExposureAndBrightness() {
		Device.zoomCamera();
		MainActivity activity = Device.startWithPreview();
		// This object is read after the later changes, which works because the host camera returns
		// the one parameters object it keeps.
		Camera.Parameters parameters = activity.mySurfaceView.mCamera.getParameters();

		activity.sb_zoom.setProgress(1);
		assertEquals(1, parameters.getZoom());
		activity.sb_exposure.setProgress(activity.sb_exposure.getMax());
		// The top of the exposure bar gives +6 and its middle gives 0, so the bar is centred on no
		// compensation.
		assertEquals(6, parameters.getExposureCompensation());
		activity.sb_exposure.setProgress(activity.sb_exposure.getMax() / 2);
		assertEquals(0, parameters.getExposureCompensation());
		activity.sb_panel.setProgress(0);
		// Bar position 0 gives brightness 0.2, not 0, so the screen never goes fully dark.
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void torchButtonTogglesTheTorchAndItsLook() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.startWithPreview();
		Camera.Parameters parameters = activity.mySurfaceView.mCamera.getParameters();

		// Each click flips both the flash mode and the button's background.
		activity.btn_torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());
		assertEquals(R.drawable.selector_btn_torch_on, shadowOf(activity.btn_torch.getBackground()).getCreatedFromResId());
		activity.btn_torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
		assertEquals(R.drawable.selector_btn_torch_off, shadowOf(activity.btn_torch.getBackground()).getCreatedFromResId());
	}

	@Test
	@Config(shadows = JpegCamera.class)
	public void captureWritesTheJpegWithTheOrientationTheSensorsGive() throws Exception {
		Device.backCameraAndStorage();
		// The controller is stepped by hand so the fake accelerometer and magnetic sensors can be
		// added after create and before resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		ShadowSensorManager sensors = shadowOf((SensorManager) controller.get().getSystemService(SensorManager.class));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetic);
		MainActivity activity = controller.start().postCreate(null).resume().visible().get();
		Device.createSurface(activity);
		// Held upright: gravity along the phone's long side, which is portrait, EXIF's 6.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0f, 9.8f, 0f}).build());
		// Both sensors must report before the orientation can be worked out.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[] {0f, 20f, -40f}).build());

		// JpegCamera calls the JPEG callback inside takePicture, so the file, the flag and the
		// buttons are all settled when performClick returns.
		activity.btn_bot_bar_photocapture.performClick();

		File photo = new File(activity.gJpegSavePath);
		assertEquals(new File(activity.getAppsdFolderName()), photo.getParentFile());
		// The name is the capture time as yyyyMMdd_kkmmss plus -0, the first free number.
		assertTrue(photo.getName().matches("\\d{8}_\\d{6}-0\\.jpg"));
		assertEquals(6, new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		assertFalse(activity.gIsTakingPicture);
		assertEquals(View.INVISIBLE, activity.layout_progress_circle.getVisibility());
		assertTrue(activity.btn_bot_bar_photocapture.isEnabled());
		assertTrue(shadowOf(activity.mySurfaceView.mCamera).isPreviewing());
	}

	@Test
	public void viewPhotoOpensTheLastPhotoAndNothingWithoutOne() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.startWithPreview();
		activity.btn_bot_bar_photoview.performClick();
		// No photo exists yet, so no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The host's camera hands over no picture bytes: the EXIF write fails, the file stays.
		activity.btn_bot_bar_photocapture.performClick();
		// A capture enables the view button even though its EXIF write failed.
		assertTrue(activity.btn_bot_bar_photoview.isEnabled());
		activity.btn_bot_bar_photoview.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(activity.gJpegSavePath)), intent.getData());
		assertEquals("image/jpeg", intent.getType());
	}

	/** The device's part for capture: a camera whose picture is a real JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The Camera the shadow stands for, passed to the callback as the real call would.
		 */
		@RealObject Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// A blank 64 by 48 image encoded by ImageIO, enough for ExifInterface to write into.
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			try {
				ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
			} catch (IOException e) {
				// The overridden method declares no checked exception, so the IOException is
				// wrapped.
				throw new UncheckedIOException(e);
			}
			jpeg.onPictureTaken(picture.toByteArray(), camera);
		}
	}

	private static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Two fingers on a horizontal line, moved from one half distance to the other. */
	private static void pinch(View view, float fromHalfSpan, float toHalfSpan) {
		// Both fingers share y 200 and stay centred on x 200, so only the span changes.
		float x = 200, y = 200;
		// Encodes pointer index 1 into the action so the event is read as the second finger going
		// down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, x - fromHalfSpan));
		view.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | second, x - fromHalfSpan, x + fromHalfSpan));
		for (int step = 1; step <= 10; step++) {
			// Ten even steps; for 40 to 200, step 1 gives 56 and step 10 gives 200.
			float half = fromHalfSpan + (toHalfSpan - fromHalfSpan) * step / 10;
			view.dispatchTouchEvent(touch(10 + 20 * step, MotionEvent.ACTION_MOVE, x - half, x + half));
		}
		view.dispatchTouchEvent(touch(300, MotionEvent.ACTION_POINTER_UP | second, x - toHalfSpan, x + toHalfSpan));
		view.dispatchTouchEvent(touch(310, MotionEvent.ACTION_UP, x - toHalfSpan));
	}

	/**
	 * Builds an event with one finger per x value, pointer ids 0 up, all on a touchscreen.
	 */
	private static MotionEvent touch(long time, int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}
}
