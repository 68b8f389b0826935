/*
 * Tests Asma_ul_husna_UrduActivity under Robolectric with fake media players that each report a
 * 500 ms clip. The create listener collects every MediaPlayer the activity makes, in creation
 * order. The tests show that the activity builds all 99 players before any tap, starts only the
 * tapped one, and releases them all on destroy. They also check the screen transitions for the
 * menu and for finish.
 */
package com.norvedex.asmaulhusna.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Asma_ul_husna_UrduActivityTest {

	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<Asma_ul_husna_UrduActivity> controller;
	private Asma_ul_husna_UrduActivity activity;

	@Before
	public void setUp() {
		// Each clip is taken as 500 ms long and ready with no preparation delay, so no audio has
		// to be decoded.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Creation order fixes the index: name n has its player at n - 1, so name 99 is
		// players.get(98).
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(Asma_ul_husna_UrduActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void tappingANameStartsItsOwnPlayer() {
		activity.findViewById(R.id.textViewArabicAllahName_1).performClick();
		activity.findViewById(R.id.textViewArabicAllahName_99).performClick();

		// Only two names were tapped, yet 99 players exist, so the players are made up front
		// rather than on tap.
		assertEquals(99, players.size());
		assertEquals(R.raw.allah_name_99_al_illah, shadowOf(players.get(98)).getSourceResId());
		assertTrue(players.get(0).isPlaying());
		assertTrue(players.get(98).isPlaying());
		// A player for a name that was never tapped stays idle.
		assertFalse(players.get(1).isPlaying());
	}

	@Test
	public void destroyReleasesEveryPlayerAfterARestart() {
		controller.pause().stop().restart().resume().pause().stop().destroy();
		// Still 99 after restart and resume, so that pass creates no second set of players.
		assertEquals(99, players.size());
		for (MediaPlayer player : players) {
			// END is the state a released MediaPlayer enters.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void menuOpensTheAboutScreenSlidingUp() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem about = menu.findItem(R.id.action_settings);
		activity.onOptionsItemSelected(about);

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(InfoDialog.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// Opening the about screen slides it in from below while the main screen stays still.
		assertEquals(R.anim.slide_in_up, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.no_anim, shadow.getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void finishSlidesOutToTheRight() {
		activity.finish();
		assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
