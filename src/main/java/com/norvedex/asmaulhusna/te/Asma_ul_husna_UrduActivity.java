package com.norvedex.asmaulhusna.te;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Screen that plays a recitation when one of the Arabic name views is tapped. Players are built in
 * the first onStart and freed in onDestroy.
 */
public class Asma_ul_husna_UrduActivity extends Activity implements
		View.OnClickListener {

	TextView textView_heading_allah_name_sno,
			textView_heading_allah_name_arabic,
			textView_heading_allah_name_refernce,
			textView_heading_allah_name_roman,
			textView_heading_allah_name_urdu_meaning;
	Animation animationAlpha, animationSlideInLeft, animationSlideInRight;
	int x = 0;
	private MediaPlayer[] mPlayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asma_ul_husna_ur);
		initComponents();
	}

	void initComponents() {
		for (int id : Constants.textViewArabicAllahNames) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Players built by an earlier start are kept, so each is released once in onDestroy.
		if (mPlayer != null) {
			return;
		}
		// One player per entry of Constants.asmayhusnaAudio, so mPlayer[i] plays audio entry i.
		mPlayer = new MediaPlayer[Constants.asmayhusnaAudio.length];
		for (int i = 0; i < Constants.asmayhusnaAudio.length; i++) {
			mPlayer[i] = MediaPlayer.create(this, Constants.asmayhusnaAudio[i]);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the closing uses the slide-right animation.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		// A view's position in textViewArabicAllahNames is used as the audio index, so that array
		// must be in the same order as asmayhusnaAudio and no longer than it.
		for (int i = 0; i < Constants.textViewArabicAllahNames.length; i++) {
			if (v.getId() == Constants.textViewArabicAllahNames[i]) {
				playAudio(i);
			}
		}
	}

	/**
	 * Plays the Asma Ul Husna Recitation
	 * 
	 * @param id
	 * @throws ArrayIndexOutOfBoundsException
	 */
	private void playAudio(int id) throws ArrayIndexOutOfBoundsException {
		mPlayer[id].start();
	}

	/**
	 * Releases the recitation players
	 */
	@Override
	protected void onDestroy() {
		for (int i = 0; i < Constants.asmayhusnaAudio.length; i++) {
			// The null check skips slots where MediaPlayer.create returned null. Cleared slots are
			// not released twice.
			if (mPlayer[i] != null) {
				mPlayer[i].reset();
				mPlayer[i].release();
				mPlayer[i] = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent infoIntent;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			infoIntent = new Intent(this, InfoDialog.class);
			startActivity(infoIntent);
			overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim);
			break;
		}
		// The info item also falls through to the superclass, so its result is returned rather
		// than true.
		return super.onOptionsItemSelected(item);
	}
}
