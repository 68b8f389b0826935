/*
 * Shows an about screen whose buttons and icons each hand off to another app through an Intent:
 * SMS or a call to contact numbers read from string resources, social pages, the store listing for
 * rating, a share chooser and a publisher search. onCreate first builds the ConnectionDetector and
 * EasyTracker and then wires every listener, so both are ready before any tap. The Facebook and
 * YouTube icons check connectivity first and show a non-cancelable alert when offline. onStart and
 * onStop report the screen to the tracker, and leaving through back or OK slides the screen down.
 */
package com.norvedex.asmaulhusna.te;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class InfoDialog extends Activity {

	Context context;

	ImageView imageViewTwitter, imageViewFacebook, imageViewYoutube;
	Button buttonOk, buttonShareThisApp, buttonRateComment, buttonMoreApps;
	private EasyTracker easyTracker = null;
	/**
	 * Used in both the app-scheme and the web addresses that openAIPFacebookPage builds.
	 */
	String fbAIPPageId = "000000000000000";
	/**
	 * Stored without a scheme; the Twitter listener adds the https scheme when it opens the
	 * address.
	 */
	String urlFacebook = "www.facebook.com/examplepublisher",
			urlTwitter = "www.twitter.com/examplepublisher",
			urlYoutube = "www.youtube.com/examplepublisher";
	String features, benefits;
	ImageButton buttonEmail, buttonCall, buttonSMS;
	TextView textViewWebsite, textViewContacUs;
	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before the listeners so the Facebook and YouTube icons can check connectivity when
		// tapped.
		cd = new ConnectionDetector(getApplicationContext());
		// Must be set here, because onStart calls activityStart on it right after onCreate.
		easyTracker = EasyTracker.getInstance(this);
		setContentView(R.layout.info_activity);
		setTitle("About ...");
		// Mobile number
		buttonSMS = findViewById(R.id.imageButtonSMS);
		buttonCall = findViewById(R.id.imageButtonCall);

		buttonSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SMS and call read two separate string resources, so a changed number must be
				// updated in both.
				phoneSMS(getResources().getString(R.string.contact_mobile));
			}
		});
		buttonCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneCall(getResources().getString(R.string.contact_mobile_no));
			}
		});
		// OK Button
		buttonOk = findViewById(R.id.buttonOkInfoActivity);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so OK closes with the same slide-down transition as
				// the back key.
				onBackPressed();
			}
		});

		imageViewTwitter = findViewById(R.id.imageViewTwitter);
		imageViewYoutube = findViewById(R.id.imageViewYoutube);
		imageViewFacebook = findViewById(R.id.imageViewFacebook);

		imageViewTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + urlTwitter)));
			}
		});

		imageViewFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is opened only when the detector reports a connection; otherwise an
				// alert with a single OK button, which only dismisses it, is shown instead.
				if (cd.isConnectingToInternet()) {
					openAIPFacebookPage();
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(
							InfoDialog.this).create();
					alertDialog.setTitle("No Internet Connection");
					alertDialog.setCancelable(false);
					alertDialog
							.setMessage("You don't have internet connection.");
					alertDialog.setIcon(R.drawable.icon_alert_red);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					// Showing Alert Message
					alertDialog.show();
				}
			}
		});

		imageViewYoutube.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same offline handling as the Facebook icon, but when online it opens the search
				// results in a browser.
				if (cd.isConnectingToInternet()) {
					showYoutubeVideosOnWeb();
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(
							InfoDialog.this).create();
					alertDialog.setTitle("No Internet Connection");
					alertDialog.setCancelable(false);
					alertDialog
							.setMessage("You don't have internet connection.");
					alertDialog.setIcon(R.drawable.icon_alert_red);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					// Showing Alert Message
					alertDialog.show();
				}
			}
		});

		// More Apps Button
		buttonMoreApps = findViewById(R.id.buttonMoreAppsInfoActivity);
		buttonMoreApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreApps();
			}
		});
		// Share This App Button
		buttonShareThisApp = findViewById(R.id.buttonShareThisAppInfoActivity);
		buttonShareThisApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharethisApp();
			}
		});
		// Rate This App Button
		buttonRateComment = findViewById(R.id.buttonRateCommentInfoActivity);
		buttonRateComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ratethisApp();
			}
		});
	}

	private void showYoutubeVideosOnWeb() {
		String videoUrl = "https://www.youtube.com/results?search_query=examplechannel";
		Intent videoIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(videoUrl));
		startActivity(videoIntent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Uses an app-scheme URI rather than a web address, and nothing here catches
	 * ActivityNotFoundException if no app handles that scheme.
	 */
	private void showYoutubeVideos() {
		String videoUrl = "results?search_query=examplechannel";
		Uri channelVideo = Uri.parse("vnd.youtube:" + videoUrl);
		Intent viewVideoIntent = new Intent(Intent.ACTION_VIEW, channelVideo);
		startActivity(viewVideoIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is set after super so closing slides the screen down; the recitation
		// screen opens it with a slide-in-up.
		overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);
	}

	/**
	 * ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the subject extra is
	 * empty.
	 */
	public void sendEmail(String emailId) {
		Uri uri = Uri.parse("mailto:" + emailId);
		Intent intentEmail = new Intent(Intent.ACTION_SENDTO, uri);
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, "");
		startActivity(intentEmail);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	public void phoneCall(String phoneNumber) {
		try {
			Intent intentCall = new Intent(Intent.ACTION_CALL);
			// Trimmed so stray spaces in the resource string do not reach the tel URI; if no
			// activity handles the call, a toast shows the exception message instead.
			intentCall.setData(Uri.parse("tel:" + phoneNumber.trim()));
			startActivity(intentCall);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} catch (ActivityNotFoundException activityException) {
			Toast.makeText(this, "Error : " + activityException.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void phoneSMS(String phoneNumber) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra("address", phoneNumber.trim());
			sendIntent.putExtra("sms_body", "");
			// The messaging app is chosen by this MIME type, and it opens to the number with an
			// empty body.
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} catch (ActivityNotFoundException activityException) {
			Toast.makeText(this, "Error : " + activityException.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up the Facebook app package: if it is installed and enabled the profile app URI opens,
	 * if it is installed but disabled the web page opens, and if it is not installed the
	 * NameNotFoundException is only printed and nothing opens.
	 */
	public final void openAIPFacebookPage() {
		String urlFb = "fb://page/" + fbAIPPageId;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlFb));

		// get the Facebook app if possible
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo("com.facebook.katana", 0);
			Intent intentFB;
			if (info.applicationInfo.enabled) { // check if FB app is enabled
				intentFB = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("fb://profile/" + fbAIPPageId));
			} else {
				intentFB = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/" + fbAIPPageId));
			}
			startActivity(intentFB);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void ratethisApp() {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			String id = getApplicationInfo().packageName;
			PackageManager packageManager = getApplicationContext()
					.getPackageManager();
			Intent playIntent = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://details?id=" + id));
			// resolveActivity tells whether any installed app handles the market scheme; if one
			// does the store app opens, otherwise the web store page. Any exception is caught and
			// dropped, so a failure shows nothing.
			if (playIntent.resolveActivity(packageManager) != null) { // Google
																		// Play
																		// is
																		// installed
				// Open Google Play
				i.setData(Uri.parse("market://details?id=" + id));
			} else {
				// Open web browser
				i.setData(Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ id));
			}
			startActivity(i);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a plain-text message ending in the store address built from this package name, through
	 * a chooser so the user picks the target app.
	 */
	private void sharethisApp() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "Asma Ul Husna");
			String sAux = "\nLet me recommend you this application\n\n";
			String id = getApplicationInfo().packageName;
			sAux = sAux
					+ "https://play.google.com/store/apps/details?id=" + id; //$NON-NLS-1$
			i.putExtra(Intent.EXTRA_TEXT, sAux);
			startActivity(Intent.createChooser(i, "choose one"));
		} catch (Exception e) {
		}
	}

	/**
	 * Same store-or-browser choice as ratethisApp, but it searches by publisher name instead of
	 * opening one listing.
	 */
	private void showMoreApps() {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			String id = "ExamplePublisher";
			PackageManager packageManager = getApplicationContext()
					.getPackageManager();
			Intent playIntent = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://search?q=pub:" + id));
			if (playIntent.resolveActivity(packageManager) != null) { // Google
																		// Play
																		// is
																		// installed
				// Open Google Play
				i.setData(Uri.parse("market://search?q=pub:" + id)); //$NON-NLS-1$
			} else {
				// Open web browser
				i.setData(Uri
						.parse("http://play.google.com/store/search?q=pub:" + id)); //$NON-NLS-1$
			}
			startActivity(i);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when the package manager has info for the given package name and false when the
	 * lookup throws NameNotFoundException; the GET_ACTIVITIES flag does not affect the answer.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees when this screen is visible.
		easyTracker.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		easyTracker.activityStop(this);
	}
}
