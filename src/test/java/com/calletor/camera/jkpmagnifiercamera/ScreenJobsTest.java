/*
 * Robolectric tests drive MainActivity through its buttons, its popup option menu and the back
 * key, then check the bottom bars' visibility, the dialogs it shows, the view intents it starts
 * and its interstitial ad. Each test calls Device.backCameraAndStorage before Device.start to get
 * a running activity. Main-looper time is moved forward with idleFor so that work the activity
 * posts or delays has run before anything is asserted. Menu choices go through
 * chooseFromOptionMenu, and started pages are checked with assertStarted.
 */
package com.calletor.camera.jkpmagnifiercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
	@Test
	public void hideAndShowSlideTheBottomBar() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.start();

		activity.btn_showhide.performClick();
		// Moves the main looper on a second so that work posted by the click has run before the
		// visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.layout_bot_bar.getVisibility());
		assertEquals(View.VISIBLE, activity.layout_bot_bar2.getVisibility());

		activity.btn_showhide2.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, activity.layout_bot_bar.getVisibility());
		assertEquals(View.GONE, activity.layout_bot_bar2.getVisibility());
	}

	@Test
	public void myAppsByCategoryListsFourGroupsAndOpensAnAppsStorePage() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.start();
		chooseFromOptionMenu(activity, R.id.menu_my_app_category);

		ExpandableListView list = ShadowDialog.getLatestDialog().findViewById(R.id.explv_promote_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(4, adapter.getGroupCount());
		// The dialog is expected to open with the first group already expanded, with no click on
		// its header.
		assertTrue(list.isGroupExpanded(0));
		assertEquals("Camera", ((TextView) adapter.getGroupView(0, true, null, list)).getText().toString());
		View row = adapter.getChildView(0, 0, false, null, list);
		assertEquals("Mirror Camera", ((TextView) row.findViewById(R.id.tv_promote_item)).getText().toString());
		ImageView icon = row.findViewById(R.id.iv_promote_item);
		assertEquals(R.drawable.api_mirror_camera_64, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Flat position 1 is the first child of group 0: the group header takes position 0, and
		// the child follows only because that group is expanded.
		list.performItemClick(row, 1, 0);
		assertStarted(activity, "market://details?id=com.calletor.camera.jkpmirrorcamera");
	}

	@Test
	public void optionMenuOpensTheStoreAndTheAboutDialog() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.start();

		chooseFromOptionMenu(activity, R.id.menu_goto_my_apps_web);
		assertStarted(activity, "market://search?q=pub:ExampleStudio");
		chooseFromOptionMenu(activity, R.id.menu_goto_this_app_web);
		assertStarted(activity, "market://details?id=com.calletor.camera.jkpmagnifiercamera");
		chooseFromOptionMenu(activity, R.id.menu_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The about dialog's content root is expected to hold a single TextView that shows the app
		// name.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.app_name), text.getText().toString());
	}

	@Test
	public void backShowsTheLoadedInterstitialAndFinishes() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.start();
		// The ad is only requested 500 ms after start, and its load is answered by a post to the
		// main looper, so both run inside this idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		InterstitialAd ad = activity.interstitialAd;
		assertTrue(activity.mIsInterstialAdLoaded);

		// Shown, the ad is used up.
		activity.onBackPressed();
		// show() clears the loaded flag, so false here proves that back showed the ad.
		assertFalse(ad.isLoaded());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithoutALoadedAdFinishes() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.start();
		// With no idling, the delayed request has not run yet and interstitialAd is still null, so
		// back must finish without any ad.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theAdIsAskedFor500msAfterStartAndKeptOnceLoaded() {
		Device.backCameraAndStorage();
		MainActivity activity = Device.start();
		assertNull(activity.interstitialAd);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		InterstitialAd first = activity.interstitialAd;
		assertTrue(first.isLoaded());
		// The check a minute later asks for no other ad while this one waits to be shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertSame(first, activity.interstitialAd);
		assertTrue(first.isLoaded());
	}

	private static void chooseFromOptionMenu(MainActivity activity, int itemId) {
		activity.btn_option.performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's registered listener with the chosen item, as a user tap would, without
		// rendering the menu.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	private static void assertStarted(MainActivity activity, String uri) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check each
		// started page in order, and a missing start fails with a null intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}
}
