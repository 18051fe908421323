/*
 * The home screen opens the speed test, history and privacy policy screens, shows a bottom banner
 * ad, and fills a two-tile promotion area from two remote JSON lists. onCreate builds the views,
 * hides the promotion area and, when online, starts GetHomeStaticLeftTask. That task fills
 * array_home_static_left off the main thread and posts message 0 to data_handler. The handler
 * shows one random entry on the main thread and then starts GetHomeStaticRightTask, which posts
 * message 1 for the right tile. The right request therefore begins only after the left one has
 * reported. Pressing back replaces this screen with ExitListActivity.
 */
package com.evmetix.internet.speed.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evmetix.internet.speed.test.exit.AppClass;
import com.evmetix.internet.speed.test.exit.AppHelper;
import com.evmetix.internet.speed.test.exit.ExitListActivity;
import com.evmetix.internet.speed.test.exit.HomeStaticLeftClass;
import com.evmetix.internet.speed.test.exit.HomeStaticRightClass;
import com.evmetix.internet.speed.test.exit.Policy_web_activity;
import com.evmetix.internet.speed.test.exit.RestClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Activity_Main extends Activity {

	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;

	String TAG = "HomeActivity ::";

	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;

	String app_pakage_name;
	ImageView img_home_static_left, img_home_static_right;
	GetHomeStaticLeftTask get_home_static_left_task;
	GetHomeStaticRightTask get_home_static_right_task;
	/**
	 * Shared singleton loader; it must be initialised in onCreate before data_handler calls
	 * displayImage on it.
	 */
	protected ImageLoader image_loader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;
	HomeStaticLeftClass home_static_left_data;
	/**
	 * Written by GetHomeStaticLeftTask on a background thread and read by data_handler case 0
	 * after message 0 arrives; each fetch clears it first, so it never mixes results from two
	 * requests.
	 */
	ArrayList<HomeStaticLeftClass> array_home_static_left = new ArrayList<HomeStaticLeftClass>();
	HomeStaticRightClass home_static_right_data;
	ArrayList<HomeStaticRightClass> array_home_static_right = new ArrayList<HomeStaticRightClass>();
	RelativeLayout rel_home_static_main, rel_home_static_left,
			rel_home_static_right;
	TextView txt_ads_footer, txt_home_static_left, txt_home_static_right;
	/**
	 * Fields for the left entry chosen at random by data_handler case 0; the left tile's click
	 * listener reads the name and package from them.
	 */
	String static_left_app_name, static_left_app_pakage,
			static_left_app_icon_url;
	/**
	 * Fields for the right entry chosen by data_handler case 1; the right tile's click listener
	 * reads them.
	 */
	String static_right_app_name, static_right_app_pakage,
			static_right_app_icon_url;
	public static Activity home_activity;
	/**
	 * Created in onCreate from AppHelper.app_font_path and applied by setupBottomView, so it has
	 * to exist before that method runs.
	 */
	public static Typeface font_type;
	RelativeLayout rel_privacy_policy, rel_rate_app, rel_more_apps,
			rel_my_favourites, rel_all_channels, rel_my_work;
	RelativeLayout rel_play;
	Dialog ad_conform_dialog;
	Button btn_ad_yes, btn_ad_no;
	TextView txt_ad_header, txt_ad_message;
	String ad_header, ad_message;
	TextView lbl_rate_app, lbl_more_apps, lbl_all_channels,
			lbl_my_favourites, txt_more_apps, txt_rate_app, txt_my_work,
			txt_play;
	
	Button imageView1 ;
	Button imageView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and skips the rest of onCreate; for example, a
		// failure at the button lookups leaves the privacy listener and the banner ad unset.
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_main);

			home_activity = new Activity_Main();

			font_type = Typeface.createFromAsset(getAssets(),
					AppHelper.app_font_path);

			// Default configuration for this context; this must run before any displayImage call
			// made by data_handler.
			image_loader.init(ImageLoaderConfiguration
					.createDefault(Activity_Main.this));
			// A single placeholder drawable is shown while loading, for an empty URI and on
			// failure. Images are cached in memory and on disk, and RGB_565 stores 2 bytes per
			// pixel instead of the 4 used by ARGB_8888.
			image_loader_options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.exit_sample_loading)
					.showImageForEmptyUri(R.drawable.exit_sample_loading)
					.showImageOnFail(R.drawable.exit_sample_loading)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// Runs before the fetch starts, so the promotion views are found and hidden before
			// data_handler may reveal them.
			setupBottomView();

			// Only the left fetch starts here; the right one is chained from data_handler case 0.
			// When offline, neither runs and the promotion area stays hidden.
			if (AppClass.isOnline(Activity_Main.this)) {
				get_home_static_left_task = new GetHomeStaticLeftTask();
				get_home_static_left_task.execute();
			}
			
			imageView1= (Button)findViewById(R.id.imageView1);
			imageView2= (Button)findViewById(R.id.imageView2);
			imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					showTest();
				}
			});
			imageView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					showHitory();
				}
			});

			rel_privacy_policy = (RelativeLayout) findViewById(R.id.home_header_privacypolicy_layout);
			rel_privacy_policy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PrivacyPolicyScreen();
				}
			});

			LoadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	
	protected void PrivacyPolicyScreen() {
		Intent i = new Intent(this, Policy_web_activity.class);
		startActivity(i);
	}
	
	
	public void showHitory() {
		Intent i = new Intent(this, Activity_History_New.class);
		startActivity(i);
	}

	public void showTest() {
		Intent i = new Intent(this, Activity_SpeedTest.class);
		startActivity(i);
	}

	// *** AdMOB Setup *** //

	private void LoadAd() {

		// Loads a banner into the bottom ad view with a default request.
		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// *** EXTRAS *** //

	// Views, animations and click events of the bottom app promotion area
	private void setupBottomView() {

		rel_home_static_main = (RelativeLayout) findViewById(R.id.home_static_layout);
		rel_home_static_left = (RelativeLayout) findViewById(R.id.homestatic_app_layout_1);
		img_home_static_left = (ImageView) findViewById(R.id.homestatic_img_icon_1);
		txt_home_static_left = (TextView) findViewById(R.id.homestatic_txt_app_name_1);
		rel_home_static_right = (RelativeLayout) findViewById(R.id.homestatic_app_layout_2);
		img_home_static_right = (ImageView) findViewById(R.id.homestatic_img_icon_2);
		txt_home_static_right = (TextView) findViewById(R.id.homestatic_txt_app_name_2);
		txt_ads_footer = (TextView) findViewById(R.id.homestatic_lbl_footer);

		txt_ads_footer.setTypeface(font_type);
		txt_home_static_left.setTypeface(font_type);
		txt_home_static_right.setTypeface(font_type);

		// All three containers stay hidden until data_handler has an entry to show.
		rel_home_static_main.setVisibility(View.GONE);
		rel_home_static_left.setVisibility(View.GONE);
		rel_home_static_right.setVisibility(View.GONE);

		// Scales the icon from 100% down to 90% about its centre. With a 600 ms duration, reverse
		// mode and infinite repeat, it shrinks over 600 ms, grows back over the next 600 ms, and
		// keeps pulsing.
		Animation anim_image_left = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_left.startAnimation(anim_image_left);
		anim_image_left.setDuration(600);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(Animation.REVERSE);

		Animation anim_image_right = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_right.startAnimation(anim_image_right);
		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(Animation.REVERSE);

		// Uses the name and package that data_handler case 0 stored for the left tile; the tile
		// only becomes visible after that case has set them.
		rel_home_static_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String app_name = static_left_app_name.trim();
				String app_pakage = static_left_app_pakage.trim();
				GotoAppStoreDialog(app_name, app_pakage);
			}
		});

		rel_home_static_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String app_name = static_right_app_name.trim();
				String app_pakage = static_right_app_pakage.trim();
				GotoAppStoreDialog(app_name, app_pakage);
			}
		});

		// The footer opens the policy screen with a slide-in-from-right transition.
		txt_ads_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent(Activity_Main.this,
						Policy_web_activity.class);
				startActivity(browserIntent);

				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});

	}

	// Go to Play Store
	public void GotoAppStoreDialog(String app_name, final String app_pakage) {

		// A new dialog is built on every call and kept in ad_conform_dialog, so the yes and no
		// listeners dismiss the dialog currently shown.
		ad_conform_dialog = new Dialog(Activity_Main.this,
				R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

		btn_ad_yes = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_message);

		// This local typeface, loaded from AppHelper.roboto_font_path, shadows the static
		// font_type and styles only this dialog.
		Typeface font_type = Typeface.createFromAsset(getAssets(),
				AppHelper.roboto_font_path);

		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);
		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);

		ad_header = app_name;
		// For an app named Foo the message reads "Are you sure you want to open Foo in Play
		// Store?".
		ad_message = "Are you sure you want to open " + app_name
				+ " in Play Store?";

		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);

		btn_ad_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + app_pakage)));
					ad_conform_dialog.dismiss();
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ app_pakage)));
					ad_conform_dialog.dismiss();
				}
			}
		});

		btn_ad_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_conform_dialog.dismiss();
			}
		});

		ad_conform_dialog.show();

	}

	@Override
	public void onBackPressed() {
		// Activity's own back handling finishes this screen; the exit list is then started and the
		// screen slides out to the right.
		super.onBackPressed();
		Intent i = new Intent(getApplicationContext(), ExitListActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Created during the activity's construction on the main thread, so handleMessage runs on the
	 * UI thread; the background tasks post here because they cannot touch views themselves.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {

			// Message 0 comes from the left task, sent on success and also when the response or
			// its data array is missing.
			case 0:

				if (array_home_static_left.size() > 0) {
					rel_home_static_main.setVisibility(View.VISIBLE);

					// With min 0 and max size minus 1 this is nextInt(size); for 3 entries it
					// yields 0, 1 or 2, each equally likely.
					int min = 0;
					int max = array_home_static_left.size() - 1;
					Random random = new Random();
					int random_no = random.nextInt(max - min + 1) + min;

					Log.e("Left Random No ::", String.valueOf(random_no));

					static_left_app_name = array_home_static_left
							.get(random_no).app_name.trim();
					static_left_app_pakage = array_home_static_left
							.get(random_no).app_pakage_name.trim();
					static_left_app_icon_url = array_home_static_left
							.get(random_no).app_icon_url.trim();

					txt_home_static_left.setText(static_left_app_name);
					// optString gives "" for a missing app_icon, so an entry without an icon keeps
					// the left tile hidden even though its name was set.
					if (static_left_app_icon_url.length() > 0) {
						rel_home_static_left.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_left_app_icon_url,
								img_home_static_left, image_loader_options);
					} else {
						rel_home_static_left.setVisibility(View.GONE);
					}

				} else {
					// An empty list hides only the left tile; the outer area keeps whatever
					// visibility it already had.
					rel_home_static_left.setVisibility(View.GONE);

				}

				// The right fetch starts only from here, after the left result has been handled,
				// so the two requests never run at the same time.
				if (AppClass.isOnline(Activity_Main.this)) {
					get_home_static_right_task = new GetHomeStaticRightTask();
					get_home_static_right_task.execute();
				}

				break;

			// Message 1 comes from the right task. It mirrors case 0 for the right tile but starts
			// no further task.
			case 1:

				if (array_home_static_right.size() > 0) {
					rel_home_static_main.setVisibility(View.VISIBLE);

					int min = 0;
					int max = array_home_static_right.size() - 1;
					Random random = new Random();
					int random_no = random.nextInt(max - min + 1) + min;

					Log.e("Right Random No ::", String.valueOf(random_no));

					static_right_app_name = array_home_static_right
							.get(random_no).app_name.trim();
					static_right_app_pakage = array_home_static_right
							.get(random_no).app_pakage_name.trim();
					static_right_app_icon_url = array_home_static_right
							.get(random_no).app_icon_url.trim();

					txt_home_static_right.setText(static_right_app_name);
					if (static_right_app_icon_url.length() > 0) {
						rel_home_static_right.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_right_app_icon_url,
								img_home_static_right, image_loader_options);
					} else {
						rel_home_static_right.setVisibility(View.GONE);
					}

				} else {
					rel_home_static_right.setVisibility(View.GONE);
				}

				break;

			}
		}
	};

	// *** ASYNC TASK *** //

	public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, recording this app's own
			// package name for the filter below.
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) {
			try {

				// Remove all array elements
				array_home_static_left.clear();

				// The request targets AppHelper.home_static_left_url; getResponse is read only
				// after execute returns.
				RestClient myClient = new RestClient(
						AppHelper.home_static_left_url);

				myClient.execute(0);
				String response = myClient.getResponse();

				Log.e(TAG, response);

				// An unparsable response leaves jObj null, and message 0 is still sent, so the
				// right fetch is still chained.
				JSONObject jObj = null;
				try {
					jObj = new JSONObject(response);

				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				if (jObj == null) {
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}

				// optJSONArray gives null when "data" is absent or is not an array; that case is
				// reported the same way as a parse failure.
				JSONArray array1 = jObj.optJSONArray("data");

				if (array1 == null) {
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}

				for (int i = 0; i < array1.length(); i++) {
					JSONObject obj = array1.optJSONObject(i);

					home_static_left_data = new HomeStaticLeftClass();

					// optString returns "" for a missing key instead of throwing.
					String app_name = obj.optString("app_name");
					String pakage_name = obj.optString("package_name");
					String icon_url = obj.optString("app_icon");

					// Skips any entry whose package_name equals this app's own package, so the app
					// never promotes itself.
					if (!app_pakage_name.equals(pakage_name)) {

						home_static_left_data.app_name = app_name;
						home_static_left_data.app_pakage_name = pakage_name;
						home_static_left_data.app_icon_url = icon_url;
						array_home_static_left.add(home_static_left_data);

					}

				}

				// Sent only after the whole array is processed, so the handler sees the complete
				// list.
				data_handler.sendMessage(data_handler.obtainMessage(0));

			} catch (Exception e) {
				// An exception here sends no message, so data_handler case 0 never runs for this
				// fetch and the right task is never started.
				e.printStackTrace();
			}
			// The result is unused; onPostExecute does nothing and all UI work goes through
			// data_handler.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Same flow as the left task, but it fills array_home_static_right from
	 * AppHelper.home_static_right_url and reports with message 1.
	 */
	public class GetHomeStaticRightTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// Captured again here because each task runs its own onPreExecute before its
			// background work.
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) {
			try {

				// Remove all array elements
				array_home_static_right.clear();

				// Fetches the right-hand list; as with the left task, getResponse is read only
				// after execute returns.
				RestClient myClient = new RestClient(
						AppHelper.home_static_right_url);

				myClient.execute(0);
				String response = myClient.getResponse();

				Log.e(TAG, response);

				JSONObject jObj = null;
				try {
					jObj = new JSONObject(response);

				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				// A parse failure still sends message 1, so data_handler hides the right tile
				// because its list is empty.
				if (jObj == null) {
					data_handler.sendMessage(data_handler.obtainMessage(1));
					return null;
				}

				JSONArray array1 = jObj.optJSONArray("data");

				if (array1 == null) {
					data_handler.sendMessage(data_handler.obtainMessage(1));
					return null;
				}

				for (int i = 0; i < array1.length(); i++) {
					JSONObject obj = array1.optJSONObject(i);

					home_static_right_data = new HomeStaticRightClass();

					String app_name = obj.optString("app_name");
					String pakage_name = obj.optString("package_name");
					String icon_url = obj.optString("app_icon");

					// The same self-exclusion rule as the left list: this app's package is never
					// added.
					if (!app_pakage_name.equals(pakage_name)) {

						home_static_right_data.app_name = app_name;
						home_static_right_data.app_pakage_name = pakage_name;
						home_static_right_data.app_icon_url = icon_url;
						array_home_static_right.add(home_static_right_data);

					}

				}

				// Reports the finished right list to data_handler on the UI thread.
				data_handler.sendMessage(data_handler.obtainMessage(1));

			} catch (Exception e) {
				// An exception here sends no message, so the right tile stays hidden.
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * Left empty because results reach the UI through data_handler instead.
		 */
		@Override
		protected void onPostExecute(String result) {
		}
	}

}
