/*
 * Tests InfoDialog under Robolectric by tapping its views and reading the intent, toast or alert
 * that each tap leaves behind. tap() clicks a view and drains the main looper so posted work runs.
 * It then takes the next started intent, or null when nothing was started. The other helpers shape
 * the fake device before a tap: no network, an installed Facebook package, or a store app that
 * resolves a market URI. The tests rely on Robolectric's default of a connected active network and
 * no resolvers for market URIs.
 */
package com.norvedex.asmaulhusna.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogTest {

	/**
	 * The app's own package name, which is also the store listing id in the details URLs.
	 */
	private static final String STORE_ID = "com.norvedex.asmaulhusna.te";
	private ActivityController<InfoDialog> controller;
	private InfoDialog activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(InfoDialog.class).setup();
		activity = controller.get();
	}

	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each tap sees only what that
		// tap started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network that is present but DISCONNECTED, so an active network exists yet does
		// not count as connected.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
	}

	private void installFacebook(boolean enabled) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.facebook.katana";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// Calling this again with the same package name installs it over the earlier one, which
		// lets a test switch the enabled flag.
		info.applicationInfo.enabled = enabled;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private void addStoreFor(String uri) {
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Main";
		// Only a VIEW intent with exactly this URI resolves to the fake store activity.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri)), store);
	}

	private AlertDialog offlineAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// This passes only if the latest alert is still showing, so a dismissed or missing alert
		// fails here.
		assertTrue(alert.isShowing());
		assertEquals("No Internet Connection", shadowOf(alert).getTitle());
		return alert;
	}

	@Test
	public void okClosesTheScreenSlidingDown() {
		tap(R.id.buttonOkInfoActivity);
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.no_anim, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		// Closing keeps the screen below still and slides this one out downward.
		assertEquals(R.anim.slide_out_down, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void callDialsTheTrimmedNumberOrToastsTheErrorWithoutAHandler() {
		Intent call = tap(R.id.imageButtonCall);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number comes from the contact_mobile_no string with surrounding spaces removed.
		assertEquals("tel:" + activity.getString(R.string.contact_mobile_no).trim(), call.getDataString());
		assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

		// From here, startActivity fails for any intent that no activity resolves, and the dialer
		// intent is one of them.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Nothing is recorded as started, and the failure shows up only as a toast whose text
		// starts with "Error : ".
		assertNull(tap(R.id.imageButtonCall));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error : "));
	}

	@Test
	public void smsOpensTheMessagingApp() {
		Intent sms = tap(R.id.imageButtonSMS);
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The address comes from contact_mobile, a different resource from the one the call uses.
		assertEquals(activity.getString(R.string.contact_mobile).trim(), sms.getStringExtra("address"));
	}

	@Test
	public void facebookOpensTheAppPageOnlineAndAlertsOffline() {
		// Without the Facebook package installed, the tap starts nothing.
		assertNull(tap(R.id.imageViewFacebook));

		installFacebook(true);
		assertEquals("fb://profile/000000000000000", tap(R.id.imageViewFacebook).getDataString());
		installFacebook(false);
		assertEquals("https://www.facebook.com/000000000000000", tap(R.id.imageViewFacebook).getDataString());

		goOffline();
		// Offline, the tap starts nothing and shows the alert instead, and its positive button
		// dismisses it.
		assertNull(tap(R.id.imageViewFacebook));
		AlertDialog alert = offlineAlert();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
	}

	@Test
	public void youtubeOpensTheResultsOnlineAndAlertsOffline() {
		assertEquals("https://www.youtube.com/results?search_query=examplechannel",
				tap(R.id.imageViewYoutube).getDataString());
		goOffline();
		// YouTube follows the same offline rule as Facebook.
		assertNull(tap(R.id.imageViewYoutube));
		offlineAlert();
	}

	@Test
	public void twitterOpensThePageInTheBrowser() {
		Intent twitter = tap(R.id.imageViewTwitter);
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("https://www.twitter.com/examplepublisher", twitter.getDataString());
	}

	@Test
	public void storeLinksUseTheStoreAppOnlyWhenOneHandlesThem() {
		// With no store app, the web links are used: http for more apps and https for the rating
		// page.
		assertEquals("http://play.google.com/store/search?q=pub:ExamplePublisher",
				tap(R.id.buttonMoreAppsInfoActivity).getDataString());
		assertEquals("https://play.google.com/store/apps/details?id=" + STORE_ID,
				tap(R.id.buttonRateCommentInfoActivity).getDataString());

		// Once a store resolves both market URIs, both buttons switch to the market scheme.
		addStoreFor("market://search?q=pub:ExamplePublisher");
		addStoreFor("market://details?id=" + STORE_ID);
		assertEquals("market://search?q=pub:ExamplePublisher",
				tap(R.id.buttonMoreAppsInfoActivity).getDataString());
		assertEquals("market://details?id=" + STORE_ID, tap(R.id.buttonRateCommentInfoActivity).getDataString());
	}

	@Test
	public void shareOffersTheStoreLinkThroughAChooser() {
		Intent chooser = tap(R.id.buttonShareThisAppInfoActivity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + STORE_ID));
	}

	@Test
	public void analyticsSeeTheScreenStartAndStop() {
		// setUp already ran start, so pause and stop add only the matching stop report.
		controller.pause().stop();
		List<String> reports = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			reports.add(item.msg);
		}
		// The EasyTracker stub logs these lines under its tag, and they must appear exactly once
		// each, in this order.
		assertEquals(List.of("activityStart InfoDialog", "activityStop InfoDialog"), reports);
	}

	@Test
	public void connectionDetectorNeedsAnActiveConnectedNetwork() {
		ConnectionDetector detector = new ConnectionDetector(activity);
		// Robolectric starts with a connected active network, so this holds before any change.
		assertTrue(detector.isConnectingToInternet());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(detector.isConnectingToInternet());
	}
}
