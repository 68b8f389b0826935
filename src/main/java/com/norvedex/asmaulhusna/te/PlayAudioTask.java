/*
 * Plays one recitation clip: the constructor creates the player on the calling thread, the
 * background step does nothing, and onPostExecute on the main thread starts playback and frees the
 * player when it finishes.
 */
package com.norvedex.asmaulhusna.te;

import android.media.MediaPlayer;
import android.os.AsyncTask;

class PlayAudioTask extends AsyncTask<Void, Void, Void> {

	MediaPlayer player = null;

	public PlayAudioTask(MainActivity.PlaceholderFragment placeholderFragment,
			int audioId) {
		// audioId indexes Constants.asmayhusnaAudio, so a value outside its bounds throws here,
		// before the task runs.
		player = MediaPlayer.create(placeholderFragment.getActivity(),
				Constants.asmayhusnaAudio[audioId]);
	}

	PlayAudioTask(MainActivity asma_ul_husna_En, int audioId) {
		player = MediaPlayer.create(asma_ul_husna_En,
				Constants.asmayhusnaAudio[audioId]);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		player.start();
		// The completion listener frees the player, so a task plays its clip once and cannot
		// replay it.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.reset();
				mp.release();
			}
		});
		super.onPostExecute(result);
	}
}
