/*
 * Puts one fragment on the launcher screen and routes taps on the name views to audio playback.
 * The fragment matches the tapped view's id against Constants.textViewArabicAllahNames and hands
 * the matching index to a new PlayAudioTask.
 */
package com.norvedex.asmaulhusna.te;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Launcher screen. Its fragment lists the names and plays the recitation of the tapped one.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment manager restores the fragment after recreation, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new PlaceholderFragment()).commit();
		}
	}

	/**
	 * Shows the names layout. A view's position in Constants.textViewArabicAllahNames is the
	 * index of its clip in Constants.asmayhusnaAudio.
	 */
	public static class PlaceholderFragment extends Fragment implements
			View.OnClickListener {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.activity_asma_ul_husna_ur,
					container, false);
			// Every id in the array must exist in this layout, or findViewById gives null and the
			// listener call throws.
			for (int id : Constants.textViewArabicAllahNames) {
				rootView.findViewById(id).setOnClickListener(this);
			}
			return rootView;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < Constants.textViewArabicAllahNames.length; i++) {
				if (v.getId() == Constants.textViewArabicAllahNames[i]) {
					// There is a new task per tap, even for the same name, and no earlier task is
					// cancelled here.
					new PlayAudioTask(this, i).execute();
				}
			}
		}
	}
}
