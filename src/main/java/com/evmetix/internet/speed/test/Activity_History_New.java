/*
 * Lists saved speed-test history, lets the user clear it, and shows banner and interstitial ads.
 * onCreate loads the ads first, opens the history data source, inflates one row per stored item
 * into the scroll container, and then closes the source. Leaving through the start-again button or
 * Back shows the interstitial if it has loaded; otherwise the activity finishes at once. When the
 * interstitial is shown, its close callback finishes the activity instead. Clear All opens a
 * confirmation dialog whose Yes button reopens the data source, wipes it, empties the rows and
 * finishes.
 */
package com.evmetix.internet.speed.test;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evmetix.internet.speed.test.database.HistoryDataSource;
import com.evmetix.internet.speed.test.database.HistoryItem;

import java.util.ArrayList;

public class Activity_History_New extends Activity {
	
	/**
	 * Opened and closed around each use: once in onCreate to read the list, and again in the
	 * dialog's Yes handler to clear it.
	 */
	private HistoryDataSource datasource;
	LayoutInflater inflater;
	ViewGroup history_rows;
	Button start_again, clearall;
	
	// admob

	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;

	// Alert Dialog
	Dialog ad_conform_dialog;
	Button btn_ad_yes, btn_ad_no;
	TextView txt_ad_header, txt_ad_message;
	String ad_header, ad_message;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

        // /////////////////////////////////////////////////
        // initialize and Load Ads
        // /////////////////////////////////////////////////
        LoadAd();

		datasource = new HistoryDataSource(this);
		datasource.open();

		

		// The list is read while the source is open, and the source is closed only after the row
		// loop. An empty list leaves the container with no rows.
		ArrayList<HistoryItem> history_list = datasource.getHistoryList();
		history_rows = (ViewGroup) findViewById(R.id.scrollContainer);
		inflater = LayoutInflater.from(this);
		
		
		start_again = (Button) findViewById(R.id.start_again);
		start_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result code 1 is set before either branch, so the caller gets 1 whether the
				// activity finishes here or later in onAdClosed after the interstitial.
				setResult(1);
				if (admob_interstitial.isLoaded()) {
					admob_interstitial.show();
				} else {
					finish();
				}
				
				
			}
		});
		
		clearall = (Button)findViewById(R.id.clearAll); 
		clearall.setOnClickListener(new
		 View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The header text becomes "Clear", and the package name goes in as the second
				// argument.
				Show_Dialog("Clear", getApplicationContext().getPackageName());
			}
		});

		for (int i = 0; i< history_list.size(); i++)
		{
			HistoryItem history_item = history_list.get(i);
			// One speedcell row is inflated per history item, in list order, so the rows appear in
			// the order getHistoryList returns them.
			View row = inflater.inflate(R.layout.speedcell, null);
			
			TextView cell = (TextView)row.findViewById(R.id.typeTextView);
			cell.setText(history_item.type);
			
			// The row is attached before its other fields are filled. This still works because the
			// later setText calls change the same view objects that are already in the container.
			history_rows.addView(row);
			
			cell = (TextView)row.findViewById(R.id.dateTextView);
			cell.setText(history_item.date);
			
			cell = (TextView)row.findViewById(R.id.downloadText);
			cell.setText(history_item.download);
			
			cell = (TextView)row.findViewById(R.id.uploadTextView);
			cell.setText(history_item.upload);
			
			cell = (TextView)row.findViewById(R.id.latencyTextView);
			cell.setText(history_item.latency);
		}
		datasource.close();	
	}
	
	private void LoadAd()
    {
        // /////////////////////////////////
        // Initialize banner
        // /////////////////////////////////
        admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);

        // ///////////////////////////////////
        // Initialize Interstitial
        // ///////////////////////////////////

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));

        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);

        // This callback is the second half of the exit flow. Because show() does not finish the
        // activity, onAdClosed must do it.
        admob_interstitial.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                Log.e("Ad mob", "Ad loading...");
            }

            public void onAdFailedToLoad(int errorcode)
            {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            public void onAdLeftApplication()
            {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdClosed()
            {
            	// The qualified this is needed because plain this here refers to the anonymous
            	// AdListener.
            	Activity_History_New.this.finish();
            }
        });

    }
	
		// Alert Dialog

		public void Show_Dialog(String app_name, String Package_name) 
		{

			// Each call builds a fresh dialog and overwrites the dialog and view fields from the
			// previous call.
			ad_conform_dialog = new Dialog(this, R.style.TransparentBackground);
			ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ad_conform_dialog.setContentView(R.layout.l_dialog_clear);

			btn_ad_yes = (Button) ad_conform_dialog
					.findViewById(R.id.dialog_clear_btn_yes);
			btn_ad_no = (Button) ad_conform_dialog
					.findViewById(R.id.dialog_clear_btn_no);
			txt_ad_header = (TextView) ad_conform_dialog
					.findViewById(R.id.dialog_clear_txt_header);
			txt_ad_message = (TextView) ad_conform_dialog
					.findViewById(R.id.dialog_clear_txt_message);

			
			ad_header = app_name;
			ad_message =  "Are you sure you want to Clear All Records?";
			
			txt_ad_header.setText(ad_header);
			txt_ad_message.setText(ad_message);

			btn_ad_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The source is reopened because onCreate closed it after reading. It is
					// closed again once the rows are cleared.
					datasource.open();
					datasource.clearDB();
					
					history_rows.removeAllViews();
					history_rows.refreshDrawableState();
					datasource.close();

					ad_conform_dialog.dismiss();
					// No result is set on this path, so the caller sees the activity's default
					// result unless start-again set one earlier.
					finish();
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

			// This mirrors the start-again button but skips setResult.
			if (admob_interstitial.isLoaded()) {
			admob_interstitial.show();
		} else {
			finish();
		}
	}
}
