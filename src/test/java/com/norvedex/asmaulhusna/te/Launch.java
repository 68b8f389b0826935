/*
 * Drives the app headlessly from system properties and prints what a user would see after each
 * tap. Device fakes are set first: offline network, installed packages, scheme handlers and strict
 * intent checking. AsyncTasks go to a paused executor, so the background work of a tap runs only
 * at executor.runAll(). Each tap then follows one order: click, drain the executor and main
 * looper, list the players that started, and advance the clock 400 ms so those clips complete.
 * After that it reports the toast, dialog, started intent and animations, and moves to any app
 * activity that was started. The players list, the screenshot counter and the current dialog and
 * toast are shared across all taps and screens.
 */
package com.norvedex.asmaulhusna.te;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here (not a test: surefire skips this class):
 * mvn -q test -Dtest=Launch [-Dactivity=NAME] [-Dtap=ID,ID,...] [-Doffline=true]
 * [-Dinstalled=PACKAGE,...] [-Dhandles=SCHEME,...] [-Dnohandlers=true]
 * Starts the launcher MainActivity or the named activity, then taps the views (or menu items, or
 * the buttons of a dialog that shows, such as button1) with those resource ids, one after another.
 * It prints every text each screen shows, the clips that start playing, the intents started and
 * the toasts, and writes a screenshot of each screen under target/. A started activity of the app
 * is followed, so the next taps act on it.
 * offline: the device reports no connection. installed: these packages are on the device (e.g.
 * com.facebook.katana). handles: an app takes VIEW intents of these URI schemes (e.g. market).
 * nohandlers: an intent that no activity of the app or of handles takes fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * Every MediaPlayer created on any screen, in creation order, so a player made on an earlier
	 * screen is still checked on later taps.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Numbers the screenshot files so their names stay unique and in order, for example
	 * screenshot-1-MainActivity.png and then screenshot-2-dialog.png.
	 */
	private int screenshots;

	@Test
	public void launch() throws Exception {
		// The host decodes no audio: every clip is taken to last 400 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Boolean.getBoolean is true only when the system property is "true", ignoring case, so a
		// missing property means online.
		if (Boolean.getBoolean("offline")) {
			ConnectivityManager connectivity = RuntimeEnvironment.getApplication()
					.getSystemService(ConnectivityManager.class);
			shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		// Splitting an empty property gives one empty string, which the isEmpty check skips.
		for (String name : System.getProperty("installed", "").split(",")) {
			if (!name.isEmpty()) {
				PackageInfo info = new PackageInfo();
				info.packageName = name;
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = name;
				shadowOf(packages).installPackage(info);
			}
		}
		for (String scheme : System.getProperty("handles", "").split(",")) {
			if (!scheme.isEmpty()) {
				// For scheme "market", this makes the component
				// handler.market/handler.market.Main.
				ComponentName handler = new ComponentName("handler." + scheme, "handler." + scheme + ".Main");
				IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
				// Implicit startActivity resolves with CATEGORY_DEFAULT, so a filter without it
				// would match nothing.
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				filter.addDataScheme(scheme);
				shadowOf(packages).addActivityIfNotPresent(handler);
				shadowOf(packages).addIntentFilterForActivity(handler, filter);
			}
		}
		// With true, starting an intent that nothing resolves throws, and the app under test has
		// to handle that.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(Boolean.getBoolean("nohandlers"));
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);

		Activity activity = start(System.getProperty("activity", "MainActivity"), null);
		Dialog dialog = null;
		Toast toast = null;
		for (String tap : System.getProperty("tap", "").split(",")) {
			if (tap.isEmpty()) {
				continue;
			}
			System.out.println("== tap " + tap);
			// getIdentifier returns 0 when the name is unknown, so app ids win and framework ids
			// such as button1 are the fallback.
			int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
			if (id == 0) {
				id = activity.getResources().getIdentifier(tap, "id", "android");
			}
			// While a dialog is tracked, taps look up views in the dialog rather than in the
			// screen behind it.
			View view = dialog != null ? dialog.findViewById(id) : activity.findViewById(id);
			if (view != null) {
				view.performClick();
			} else {
				// A tap name that matches no view is treated as a menu item id.
				shadowOf(activity).clickMenuItem(id);
			}
			// Runs the queued background work first, then the looper delivers its results, such as
			// onPostExecute, on the main thread.
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();

			List<MediaPlayer> playing = new ArrayList<>();
			for (MediaPlayer player : players) {
				if (player.isPlaying()) {
					System.out.println("plays raw/" + activity.getResources()
							.getResourceEntryName(shadowOf(player).getSourceResId()));
					playing.add(player);
				}
			}
			// Moving the clock 400 ms reaches the end of every started clip, so completion
			// listeners run before the state is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			for (MediaPlayer player : playing) {
				System.out.println("the clip ends; its player is " + (shadowOf(player).getState()
						== ShadowMediaPlayer.State.END ? "released" : "kept"));
			}
			// Compared by identity, so the same toast is never printed twice across taps.
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (dialog != null && !dialog.isShowing()) {
				System.out.println("dialog closed");
				dialog = null;
			}
			// A new alert is picked up only when no dialog is tracked, and its window is printed
			// and captured once.
			if (ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && dialog == null) {
				dialog = ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("dialog:");
				show(dialog.getWindow(), "dialog");
			}
			int enter = shadowOf(activity).getPendingTransitionEnterAnimationResourceId();
			int exit = shadowOf(activity).getPendingTransitionExitAnimationResourceId();
			// This removes the recorded intent, so it is reported only after the tap that started
			// it.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				System.out.println("starts " + next.toUri(0));
				// A chooser intent carries the intent being offered in EXTRA_INTENT, while other
				// intents give null here.
				Intent chosen = next.getParcelableExtra(Intent.EXTRA_INTENT);
				if (chosen != null) {
					System.out.println("  to choose an app for " + chosen.toUri(0));
				}
			}
			if (enter > 0 || exit > 0) {
				System.out.println("animations: " + name(activity, enter) + ", " + name(activity, exit));
				// Resetting to 0 and 0 keeps the same transition from being reported again after
				// the next tap.
				activity.overridePendingTransition(0, 0);
			}
			if (activity.isFinishing()) {
				System.out.println(activity.getClass().getSimpleName() + " closes");
			}
			// Only an explicit intent for a class in the app's own package moves the taps to a new
			// screen; browser and dialer intents are only printed.
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(activity.getPackageName())) {
				// For a class in the app's package, getShortClassName gives a leading dot, such as
				// ".InfoDialog", and substring(1) drops it.
				activity = start(next.getComponent().getShortClassName().substring(1), next);
			}
		}
	}

	private Activity start(String name, Intent intent) throws Exception {
		// NAME must be a simple class name in this test class's package, such as InfoDialog.
		Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + "." + name)
				.asSubclass(Activity.class);
		// setup() runs the activity through create, start, resume and becoming visible, so its
		// views are laid out before the screenshot.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== screen " + name);
		show(activity.getWindow(), name);
		RoboMenu menu = new RoboMenu(activity);
		// The menu is filled by calling onCreateOptionsMenu directly on a RoboMenu, because there
		// is no real action bar to inflate it.
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu item: " + menu.getItem(i).getTitle()
					+ " (tap " + name(activity, menu.getItem(i).getItemId()) + ")");
		}
		return activity;
	}

	private static String name(Activity activity, int id) {
		// Ids of 0 or less, such as an animation that was never set, print as "none".
		return id <= 0 ? "none" : activity.getResources().getResourceEntryName(id);
	}

	private void show(Window window, String name) throws Exception {
		View root = window.getDecorView();
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The counter is incremented before use, so numbering starts at 1.
		String file = "target/screenshot-" + ++screenshots + "-" + name + ".png";
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}

	private static void print(View view) {
		// A hidden view is skipped along with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// The tap hint appears only for clickable text views that have ids, so it shows which
			// names can be passed to -Dtap.
			String id = view.getId() > 0 ? " (tap " + view.getResources().getResourceEntryName(view.getId()) + ")" : "";
			System.out.println(((TextView) view).getText() + (view.isClickable() ? id : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
