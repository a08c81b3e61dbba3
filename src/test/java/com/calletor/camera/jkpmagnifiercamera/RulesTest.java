/*
 * Tests MainActivity's rules one method at a time. These cover the choice of preview, picture and
 * holder sizes from the camera's lists and the panel, the EXIF orientation picked from two tilt
 * values, finding the newest JPEG in the photo folder, and naming a new photo. Most tests build
 * the activity without creating it, so only the method under test runs. Size results are read from
 * MainActivity's static fields after camera_calc_all_width_hight_info.
 */
package com.calletor.camera.jkpmagnifiercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void sizesMatchingThePanelTakeTheLargestPreviewAndPictureUnder2000() {
		// A 1080x1920 panel is 16:9, so the largest 16:9 preview, 1920x1080, is taken. 3840x2160
		// is skipped as 2000 or more wide, leaving 1920x1080 for the picture. The holder equals
		// the preview.
		chooseSizes(1080, 1920, "640x480,1280x720,1920x1080,176x144", "1280x720,3840x2160,1920x1080,2592x1944");
		assertSizes(1920, 1080, 1920, 1080, 1920, 1080);
	}

	@Test
	public void sizesWithoutTheseRatiosTakeTheNearestAndTheHolderKeepsThePreviewRatio() {
		// 5:3 is nearest 16:9, the larger of the two wins; no picture is 5:3, so the last of the
		// nearest under 2000 wide is taken.
		chooseSizes(1920, 1080, "640x480,800x480,720x480,1600x960", "1600x1200,1280x720,1920x1080,2560x1440");
		// The holder keeps the preview's 5:3 with its short side 1080: 1080 × 1600 / 960 = 1800.
		assertSizes(1600, 960, 1920, 1080, 1800, 1080);
		// A preview wider than the panel fills its width.
		chooseSizes(1600, 1200, "1920x1080", "1920x1080");
		// 1600 × 1080 / 1920 = 900, so the holder is 1600x900.
		assertSizes(1920, 1080, 1920, 1080, 1600, 900);
	}

	@Test
	public void orientationFollowsTheLargerTiltOutsideTheDeadZone() {
		// Built but never created, so no camera or storage is needed.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		activity.updatePortraitModeOrientation(15f, -20f);
		assertEquals(1, activity.gCameraOrientationCur);
		// The first value's sign gives 1 or 3, the second's gives 6 or 8, and the larger size
		// wins. At 45 against -45 the second value decides, giving 8.
		activity.updatePortraitModeOrientation(-30f, 10f);
		assertEquals(3, activity.gCameraOrientationCur);
		activity.updatePortraitModeOrientation(30f, 10f);
		assertEquals(1, activity.gCameraOrientationCur);
		activity.updatePortraitModeOrientation(10f, 30f);
		assertEquals(6, activity.gCameraOrientationCur);
		activity.updatePortraitModeOrientation(10f, -30f);
		assertEquals(8, activity.gCameraOrientationCur);
		activity.updatePortraitModeOrientation(45f, -45f);
		assertEquals(8, activity.gCameraOrientationCur);
	}

	@Test
	public void lastPhotoIsTheNewestJpegInTheFolder() throws IOException {
		Device.backCameraAndStorage();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		// The folder does not exist yet, so there is no path.
		activity.getJpegSavePath_fromLastestModifiedFile();
		assertNull(activity.gJpegSavePath);

		activity.makeAppsdStorageDir();
		File folder = new File(activity.getAppsdFolderName());
		activity.getJpegSavePath_fromLastestModifiedFile();
		assertNull(activity.gJpegSavePath);
		photo(folder, "a.jpg", 1000000);
		photo(folder, "b.JPG", 3000000);
		photo(folder, "c.png", 5000000);
		photo(folder, "d.jpg", 2000000);
		// Only .jpg names count, in either case: b.JPG at 3000000 beats d.jpg, and c.png is newer
		// but ignored.
		activity.getJpegSavePath_fromLastestModifiedFile();
		assertEquals(new File(folder, "b.JPG").getAbsolutePath(), activity.gJpegSavePath);
	}

	@Test
	public void photoNamesAreTheTimeAndTheFirstFreeNumber() throws IOException {
		Device.backCameraAndStorage();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		activity.makeAppsdStorageDir();
		// Stamps are taken before and after, because the call may cross a second boundary.
		String before = stamp(System.currentTimeMillis());
		activity.getJpegFilename();
		String after = stamp(System.currentTimeMillis());
		File first = new File(activity.gJpegSavePath);
		assertEquals(new File(activity.getAppsdFolderName()), first.getParentFile());
		assertTrue(first.getName(), first.getName().equals(before + "-0.jpg") || first.getName().equals(after + "-0.jpg"));

		// With the -0 name of this and the next seconds taken, the name takes -1.
		long now = System.currentTimeMillis();
		// Taking the -0 name for five seconds from now covers the clock moving on during the call,
		// so the app has to take -1.
		for (int second = 0; second < 5; second++) {
			assertTrue(new File(first.getParentFile(), stamp(now + second * 1000) + "-0.jpg").createNewFile());
		}
		activity.getJpegFilename();
		assertTrue(new File(activity.gJpegSavePath).getName().matches("\\d{8}_\\d{6}-1\\.jpg"));
	}

	private static String stamp(long time) {
		// The pattern must match the one the app names photos with.
		return DateFormat.format("yyyyMMdd_kkmmss", time).toString();
	}

	private static void chooseSizes(int displayWidth, int displayHeight, String previewSizes, String pictureSizes) {
		Device.backCameraAndStorage();
		// Sets the camera's supported size lists in their "WxH,WxH" parameter form before the
		// activity reads them.
		Device.configureCamera(parameters -> {
			parameters.set("preview-size-values", previewSizes);
			parameters.set("picture-size-values", pictureSizes);
		});
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		activity.displayMetrics = new DisplayMetrics();
		activity.displayMetrics.widthPixels = displayWidth;
		activity.displayMetrics.heightPixels = displayHeight;
		// The calculation reads the sizes from maCamera, which is released right after because the
		// activity never opens it itself.
		activity.maCamera = Camera.open(0);
		activity.camera_calc_all_width_hight_info();
		activity.maCamera.release();
	}

	private static void assertSizes(int preWidth, int preHeight, int pictureWidth, int pictureHeight, int holderWidth, int holderHeight) {
		// All six values go into one string, so a failure shows every size at once.
		assertEquals(preWidth + "x" + preHeight + " " + pictureWidth + "x" + pictureHeight + " " + holderWidth + "x" + holderHeight,
				MainActivity.mPreWidth + "x" + MainActivity.mPreHeight + " " + MainActivity.mPictureWidth + "x" + MainActivity.mPictureHeight
				+ " " + MainActivity.mHolderWidth + "x" + MainActivity.mHolderHeight);
	}

	private static void photo(File folder, String name, long modified) throws IOException {
		File file = new File(folder, name);
		assertTrue(file.createNewFile());
		// A modified time in milliseconds gives the files a fixed order of age.
		assertTrue(file.setLastModified(modified));
	}
}
