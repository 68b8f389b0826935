/*
 * Tests the launcher entries and name playback of MainActivity with fake 500 ms players. Each
 * created MediaPlayer is collected in order. AsyncTasks go to a paused executor, so a click only
 * queues a PlayAudioTask. Each test runs executor.runAll() and then idles the main looper before
 * it checks the players.
 */
package com.norvedex.asmaulhusna.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Keeps the work of each tapped PlayAudioTask queued until runAll(), so both taps queue before
	 * anything plays.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Must be set before any activity is built, so every task the activity starts uses this
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@Test
	public void launcherOpensBothScreensAndTheMainOneShowsTheNames() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		List<String> launchers = new ArrayList<>();
		for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
			// Records class name and label for each launcher activity, so a failed check prints
			// the whole list.
			launchers.add(info.activityInfo.name + ": " + info.loadLabel(activity.getPackageManager()));
		}
		assertTrue(launchers.toString(), launchers.contains(MainActivity.class.getName() + ": Asma Ul Husna"));
		assertTrue(launchers.toString(), launchers.contains(
				Asma_ul_husna_UrduActivity.class.getName() + ": Asma Ul Husna Recitation"));

		for (int id : Constants.textViewArabicAllahNames) {
			// isShown also needs every parent to be visible, so this checks that all 99 names are
			// on screen.
			assertTrue(activity.findViewById(id).isShown());
		}
		// The text is the number, a dot and the transliterated name.
		assertEquals("1. Ar Rahmanu", ((TextView) activity.findViewById(R.id.textViewArabicAllahName_1)).getText());
		assertEquals("99. Al Illah", ((TextView) activity.findViewById(R.id.textViewArabicAllahName_99)).getText());
	}

	@Test
	public void tappingANamePlaysItsOwnClipAndReleasesThePlayerWhenItEnds() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.textViewArabicAllahName_1).performClick();
		activity.findViewById(R.id.textViewArabicAllahName_42).performClick();
		// Runs both queued tasks in tap order, and idling the looper then delivers what they post
		// back to the main thread.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		// Only tapped names create players here, and in tap order: name 1 first, then name 42.
		assertEquals(2, players.size());
		assertEquals(R.raw.allah_name_1_ar_rahmanu, shadowOf(players.get(0)).getSourceResId());
		assertEquals(R.raw.allah_name_42_as_shakooru, shadowOf(players.get(1)).getSourceResId());
		// The second player was prepared and started, not just created.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
		// Calling the completion listener by hand stands for the end of the clip, and the player
		// is then released to END.
		shadowOf(players.get(1)).invokeCompletionListener();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}
}
