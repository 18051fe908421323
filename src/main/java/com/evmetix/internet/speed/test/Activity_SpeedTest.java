/*
 * Runs an internet speed test screen that times a download, then an upload, and records the
 * results in a history store. The test shows live speed as text and as a needle on a gauge.
 * onCreate captures the needle image once as pointerBitmap, and both task classes redraw the
 * needle from it. One file on external storage is shared by both tasks: the download writes it and
 * the upload reads it back. speedTestDetails is created when a run starts, and each phase fills in
 * its fields. historySource is opened in onResume and closed in onPause; results are saved only
 * while it is open. Back presses either leave the screen through an optional interstitial ad or,
 * during a run, ask for confirmation first.
 */
package com.evmetix.internet.speed.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evmetix.internet.speed.test.database.HistoryDataSource;
import com.evmetix.internet.speed.test.database.HistoryItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.IllegalFormatException;

/**
 * Run flow: DownloadFileAsync measures download, and its onPostExecute starts FileUploadTask, which
 * sends the downloaded file to uploadURL. testing_running stays true from the download's
 * onPreExecute until the upload task's onPostExecute, or until a failed download ends the run.
 */
@SuppressLint("NewApi")
public class Activity_SpeedTest extends Activity {


    public final static int DIALOG_DOWNLOAD_PROGRESS = 0;
    public final static int DIALOG_UPLOAD_PROGRESS = 1;

    private boolean bDatabaseOpen = false;

    public String networkType;
    public double downloadTimeStart;
    public double downloadTimeEnd;
    public double downloadSpeed;
    public TextView downloadHeaderText;

    public double uploadTimeStart;
    public double uploadTimeEnd;
    public double uploadSpeed;
    public TextView uploadHeaderText;

    public double latencyTimeStart; // in milliseconds
    public double latencySpeed;
    public TextView latencyHeaderText;

    public TextView currentSpeedText;
    public TextView unitText;

    /**
     * Joined with rootDir and folderName, this names the one file that the download task writes
     * and the upload task then sends.
     */
    public String fileName = "speed.jnk";

    public String folderName = "/SpeedTestTemp";
    public String uploadURL = "http://files.example/speedtest/Download_Speed.txt";

    // ads
    AdView admob_banner_view_bottom;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest;
    AdRequest interstial_adRequest;
    Dialog exitDialog;


    // ball
    BallBounces_New ball;
    /**
     * Set true in the download task's onPreExecute. While it is true, the start button only shows
     * a toast, and the back button asks for confirmation before leaving.
     */
    boolean testing_running;
    FrameLayout frm;
    boolean flag1;
    boolean flag2;

    public String fileURL = "http://files.example/speedtest/Download_Speed.txt";

    /**
     * The needle turns GAUGE_START_DEGREES plus a share of GAUGE_TOTAL_DEGRESS in proportion to
     * Mbit/s over GAUGE_MAX_SPEED. For example, 5 Mbit/s gives 12 + (5 / 10) * 238 = 131 degrees,
     * and 10 Mbit/s gives 12 + 238 = 250, which equals GAUGE_MAX_DEGREES.
     */
    public final static int GAUGE_MAX_SPEED = 10;
    public final static int GAUGE_START_DEGREES = 12;
    public final static int GAUGE_TOTAL_DEGRESS = 238;
    public final static int GAUGE_MAX_DEGREES = 250;

    File rootDir = Environment.getExternalStorageDirectory();


    // used to hold our gauge pointer image
    private ImageView pointerImageView;
    /**
     * Holds the unrotated needle image. Every redraw rotates a fresh copy of it, so angles never
     * add up from one update to the next.
     */
    private Bitmap pointerBitmap;

    private ProgressBar progressDownload;
    private ProgressBar progressUpload;

    public TextView activityText;

    private Button startImageButton;

    /**
     * Created fresh in startDownload, so each run gets its own record. The download task fills in
     * latency and download, and the upload task fills in upload before saving.
     */
    private HistoryItem speedTestDetails;
    private HistoryDataSource historySource;

    /**
     * Creates a new directory in the SD Card
     */

    public void checkAndCreateDirectory(String dirName) {
        // Makes any missing parent folders under external storage. The old test file is then
        // deleted, so a failed download cannot leave stale bytes for the upload to send.
        File new_dir = new File(rootDir + dirName);
        if (!new_dir.exists()) {
            new_dir.mkdirs();
        }
        File download = new File(rootDir + folderName, fileName);
        download.delete(); // delete old file
    }


    public boolean getNetworkType(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A missing or disconnected active network gives the error dialog and false. Any connected
        // type other than wifi is recorded as "mobile".
        if (networkInfo != null && networkInfo.isConnected()) {
            // some network is connected; it is recorded as wifi or mobile
            networkType = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            return true;
        } else {
            // no network is connected
            AlertDialog alert = new AlertDialog.Builder(this).setTitle("Error").setMessage("No internet connection.")
                    .setNeutralButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alert.show();
            return false;
        }
    }


    public void grayStartButton(boolean gray) {

        if (gray == true) {
            startImageButton.setDrawingCacheEnabled(true);
            // Measuring with UNSPECIFIED and then laying the view out by hand gives it a size
            // before any layout pass, so there is something for the drawing cache to capture.
            startImageButton.measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            startImageButton.layout(0, 0, pointerImageView.getMeasuredWidth(), pointerImageView.getMeasuredHeight());
            startImageButton.buildDrawingCache(true);

            Bitmap tmp =  Bitmap.createBitmap(startImageButton.getDrawingCache());

            final int width = pointerImageView.getMeasuredWidth();
            final int height = pointerImageView.getMeasuredHeight();

            Bitmap taskbarImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            // draw the button image desaturated
            Canvas c = new Canvas(taskbarImageBitmap);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(filter);

            c.drawBitmap(tmp, 0, 0, paint);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // showHitory starts the history screen with request code 1. A result code of 1 coming back
        // starts a new test right away.
        if (resultCode == 1) {
            startDownload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Any exception during setup is only printed, so the screen stays up with whatever views
        // and listeners were set before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.speedtest);
            historySource = new HistoryDataSource(this);

            ball = new BallBounces_New(this);
            frm = findViewById(R.id.frameLayout);
            frm.addView(ball);
            testing_running = false;

            currentSpeedText = (TextView) findViewById(R.id.textView3);
            downloadHeaderText = (TextView) findViewById(R.id.downloadText);
            uploadHeaderText = (TextView) findViewById(R.id.uploadText);

            latencyHeaderText = (TextView) findViewById(R.id.latencyText);
            unitText = (TextView) findViewById(R.id.unitText);
            activityText = (TextView) findViewById(R.id.textView2);
            pointerImageView = findViewById(R.id.imageView4);


            progressDownload = (ProgressBar) findViewById(R.id.ProgressBarDownload);
            progressUpload = (ProgressBar) findViewById(R.id.ProgressBarUpload);

            // store the pointer image from the view's drawing cache
            pointerImageView.setDrawingCacheEnabled(true);
            pointerImageView.measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            pointerImageView.layout(0, 0, pointerImageView.getMeasuredWidth(), pointerImageView.getMeasuredHeight());
            pointerImageView.buildDrawingCache(true);
            pointerBitmap = Bitmap.createBitmap(pointerImageView.getDrawingCache());
            pointerImageView.setDrawingCacheEnabled(false); // clear drawing cache

            // -- before draw the gauge, we need to rotate the needle image
            // -- to start position.
            Matrix matrix = new Matrix();
            matrix.postRotate(GAUGE_START_DEGREES);

            // Creating a bitmap through a rotation matrix returns a new bitmap sized to hold the
            // rotated image. The source pointerBitmap is left unrotated.
            Bitmap rotateBitmap = Bitmap.createBitmap(pointerBitmap, 0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight(), matrix, true);
            pointerImageView.setImageBitmap(rotateBitmap);

            startImageButton = findViewById(R.id.imageView1);

            startImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (testing_running == false) {
                        startDownload();
                    } else {
                        Toast.makeText(Activity_SpeedTest.this,"Processing Plz Wait..",50).show();
                    }
                }
            });
            findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showHitory();
                }
            });
            LoadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the open in onResume. Tasks that finish while the screen is paused see
        // getIsDbOpen false and skip the save.
        historySource.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An SQLException leaves bDatabaseOpen false. Tests still run, but upload's
            // onPostExecute will not save them.
            historySource.open();
            bDatabaseOpen = true;
        } catch (SQLException e) {
            bDatabaseOpen = false;
            Toast.makeText(this, "Error opening database, performance history will not be saved",Toast.LENGTH_SHORT).show();
        }
    }


    public void privacyPolicyClick(View view) {
    }

    public void showHitory() {
        startActivityForResult(new Intent(this, Activity_History_New.class), 1);
    }

    public void startDownload() {

        // getNetworkType also sets networkType, which is copied into the record below. When no
        // network is connected, the user sees the error dialog and no test starts.
        boolean isNetworkAvailable = getNetworkType (this);

        // this is the entry point of the file download
        if (isNetworkAvailable) {

            downloadSpeed = 0;
            uploadSpeed = 0;

            speedTestDetails = new HistoryItem ();

            // java.sql.Time extends java.util.Date, so SimpleDateFormat can format it with both
            // date and time. The KK pattern counts hours from 0 to 11, so 12:30 PM is written as
            // "00:30 PM".
            Time today = new Time (System.currentTimeMillis ());
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy KK:mm a");
            String dateString = formatter.format(today);
            speedTestDetails.date = dateString;

            speedTestDetails.type = networkType;

            new DownloadFileAsync().execute();
        }
    }


    private void LoadAd() {

        // The banner and the interstitial each get their own AdRequest. The interstitial loads
        // here but is shown only from onBackPressed.
        admob_banner_view_bottom = findViewById(R.id.main_adView_bottom);

        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);

        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad mob", "Ad Failed to Load...");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdClosed() {
                // Closing the interstitial ends the activity, because the ad is shown only as the
                // way out of the screen.
                finish();
            }
        });


    }

    public void onBackPressed() {


        // With no test running, back leaves at once, through the interstitial if one has loaded;
        // its onAdClosed then calls finish.
        if (testing_running == false) {

            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                finish();
            }

        } else {

            exitDialog = new Dialog(this);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.exit_dialog);
            // Not cancelable, so the dialog closes only through its yes or no buttons. Back and
            // outside touches do not close it.
            exitDialog.setCancelable(false);

            Button btyes = (Button) exitDialog.findViewById(R.id.btyes);
            btyes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (admob_interstitial.isLoaded())
                        admob_interstitial.show();
                    else
                        finish();
                    exitDialog.dismiss();
                }
            });
            Button btno = (Button) exitDialog.findViewById(R.id.btno);
            btno.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });
            exitDialog.show();
        }

    }

    // the upload result is measured by sending the downloaded file to uploadURL
    class FileUploadTask extends AsyncTask<String, String, String> {

        /**
         * Puts the needle back at its start angle and the live text back to 0.00 before upload
         * progress begins.
         */
        protected void onPreExecute() {
            super.onPreExecute();

            Matrix matrix = new Matrix();
            matrix.postRotate(GAUGE_START_DEGREES);

            Bitmap rotateBitmap = Bitmap.createBitmap(pointerBitmap, 0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight(), matrix, true);
            pointerImageView.setImageBitmap(rotateBitmap);

            activityText.setText("Upload Result");
            currentSpeedText.setText("0.00");

            progressUpload.setProgress(0);
        }

        protected String doInBackground(String... aurl) {

            try {
                // This is the file the download task just wrote, so the upload sends exactly the
                // bytes that were downloaded.
                File upload = new File(rootDir + folderName, fileName);
                URL url = new URL(uploadURL);
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);

                // The file length is cast to int. The same value is the denominator for the
                // progress percent below.
                int lenghtOfFile = (int) upload.length();
                // the body goes out as it is written, so the time covers sending it
                urlConnection.setFixedLengthStreamingMode(lenghtOfFile);

                // connect
                urlConnection.connect();

                latencySpeed = (System.currentTimeMillis() - latencyTimeStart);

                // The clock starts after connect, so connection setup is not counted in the upload
                // time.
                uploadTimeStart = System.currentTimeMillis();

                // upload the file
                FileInputStream fis = new FileInputStream(upload);

                byte[] buffer = new byte[1024];
                OutputStream out = urlConnection.getOutputStream();
                long total = 0;
                int count = 0;

                // Any exception ends the loop and is handed to onPostExecute, which then saves
                // nothing.
                while ( (count = fis.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    total+= count;
                    // publishing the progress...
                    String [] msg = {String.valueOf((int) ((total * 100) / lenghtOfFile))};
                    publishProgress(msg);

                    double timeUp = System.currentTimeMillis() -  uploadTimeStart;
                    double sec = timeUp / 1000;

                    // Speed in KB/s. On a first write within the same millisecond, sec is 0 and the
                    // double result is Infinity rather than an exception.
                    uploadSpeed = ((double) total / 1024) / sec;
                }

                // cleanup; the upload is done once the server has answered
                fis.close();
                out.close();
                // Opening the response stream waits for the server's reply. The final speed on the
                // next lines therefore includes the wait for that reply, not just the writes.
                urlConnection.getInputStream().close();
                urlConnection.disconnect();
                // A long minus a double gives a double, so fractional seconds are kept. For
                // example, 2048000 bytes over 2.5 s gives 2000 KB / 2.5 = 800 KB/s.
                uploadSpeed = ((double) total / 1024) / ((System.currentTimeMillis() - uploadTimeStart) / 1000);

            } catch (Exception e) {
                // A non-null return marks failure: onPostExecute reports "Testing Failed." and
                // skips the save.
                return e.toString();
            }

            return null;
        }

        /**
         * Both onProgressUpdate and onPostExecute call this on the UI thread, reading uploadSpeed
         * as last written by the background loop. It turns the needle and returns the Mbit/s text.
         */
        private String updateProgress() {

            // KB/s to Mbit/s
            double value = 0.0078125 * uploadSpeed;
            int angle = (int) ((value / GAUGE_MAX_SPEED) * GAUGE_TOTAL_DEGRESS);

            Matrix matrix = new Matrix();
            matrix.postRotate(angle + GAUGE_START_DEGREES);

            Bitmap rotateBitmap = Bitmap.createBitmap(pointerBitmap, 0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight(), matrix, true);
            pointerImageView.setImageBitmap(rotateBitmap);

            String strFormatted;

            try {
                // %.2f follows the default locale, so the text, which is also stored in history,
                // may use a comma as the decimal separator.
                strFormatted = String.format("%.2f", value);
                currentSpeedText.setText(strFormatted);
            } catch (IllegalFormatException e) {
                currentSpeedText.setText("0.00");
                strFormatted = "0.00";
            }

            return strFormatted;
        }

        protected void onProgressUpdate(String... progress) {

            // progress[0] is the percent string built in doInBackground.
            progressUpload.setProgress(Integer.parseInt(progress[0]));

            String strFormatted = updateProgress();
            uploadHeaderText.setText(strFormatted);
        }

        protected void onPostExecute(String error) {

            // Runs once more after the loop so that the final uploadSpeed, which includes the
            // server reply, is what gets shown and stored.
            String strFormatted = updateProgress();
            uploadHeaderText.setText(strFormatted);
            progressUpload.setProgress(0);

            // Set even when the upload failed, but in that case the record is not saved below.
            speedTestDetails.upload = strFormatted;

            // Both checks are needed: bDatabaseOpen records whether onResume opened it, and
            // getIsDbOpen covers a close in onPause since then. A failed upload is not saved.
            if (error == null && bDatabaseOpen && historySource.getIsDbOpen()) {
                // save history here
                historySource.saveHistoryItem (speedTestDetails);
            }

            activityText.setText(error == null ? "Testing Complete." : "Testing Failed.");
            currentSpeedText.setText("0.00");
            progressUpload.setProgress(0);
            // Cleared here, or when the download fails. If the run reaches neither, the start
            // button keeps showing the wait toast.
            testing_running=false;
        }

    }

    class DownloadFileAsync extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Set before any other work, so taps and back presses see the run as busy from the
            // first moment.
            testing_running = true;
            // Passing folderName makes sure the folder exists and deletes the previous test file
            // before the new download writes it.
            checkAndCreateDirectory(folderName);

            progressDownload.setProgress(0);

            Matrix matrix = new Matrix();
            matrix.postRotate(GAUGE_START_DEGREES);

            Bitmap rotateBitmap = Bitmap.createBitmap(pointerBitmap, 0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight(), matrix, true);
            pointerImageView.setImageBitmap(rotateBitmap);

            // Latency is counted from here until connect returns in doInBackground, so it also
            // includes the time before the background thread starts.
            latencyTimeStart = System.currentTimeMillis();

            activityText.setText("Download Result");
            currentSpeedText.setText("0.00");

            downloadHeaderText.setText("0.00");
            uploadHeaderText.setText("0.00");
            latencyHeaderText.setText("00 ms");

            Log.d("cielo", "post download");
        }

        protected String doInBackground(String... aurl) {

            try {

                // Uses the GET method. The connect and the content length read below come before
                // the download clock starts.
                URL url = new URL(fileURL);
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");

                // connect
                urlConnection.connect();

                // The server's declared size is the denominator for the progress percent in the
                // loop.
                int lenghtOfFile = urlConnection.getContentLength();

                latencySpeed = (System.currentTimeMillis() - latencyTimeStart);

                downloadTimeStart = System.currentTimeMillis();

                // download the file
                FileOutputStream fos = new FileOutputStream(new File(rootDir + folderName, fileName));

                byte[] buffer = new byte[1024];
                InputStream in = urlConnection.getInputStream();
                long total = 0;
                int count = 0;

                // Each buffer is counted and published before it is written to the file. Speed is
                // total bytes so far over elapsed time, so the shown value is an average since the
                // start of the download, not a burst rate.
                while ( (count = in.read(buffer)) > 0) {
                    total+= count;
                    // publishing the progress...
                    String [] msg = {String.valueOf((int) ((total * 100) / lenghtOfFile))};
                    publishProgress(msg);

                    fos.write(buffer, 0, count);
                    double timeDown = System.currentTimeMillis() -  downloadTimeStart;
                    double sec = timeDown / 1000;

                    // For example, 1024000 bytes after 0.5 s gives 1000 KB / 0.5 = 2000 KB/s,
                    // which updateProgress shows as 15.63 Mbit/s.
                    downloadSpeed = ((double) total / 1024) / sec;

                }
                // cleanup
                fos.close();
                in.close();
                urlConnection.disconnect();


            } catch (Exception e) {
                // The exception text becomes the error passed to onPostExecute, which ends the run
                // without starting the upload.
                return e.toString();
            }

            return null;
        } // end of doInBackground

        /**
         * Works the same way as the upload task's updateProgress, but reads downloadSpeed. The
         * returned text is shown in the download header and stored as the download result.
         */
        private String updateProgress() {

            // KB/s to Mbit/s
            double value = 0.0078125 * downloadSpeed;
            int angle = (int) ((value / GAUGE_MAX_SPEED) * GAUGE_TOTAL_DEGRESS);

            Matrix matrix = new Matrix();
            matrix.postRotate(angle + GAUGE_START_DEGREES);

            Bitmap rotateBitmap = Bitmap.createBitmap(pointerBitmap, 0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight(), matrix, true);
            pointerImageView.setImageBitmap(rotateBitmap);
            String strFormatted;

            try {

                strFormatted = String.format("%.2f", value);
                currentSpeedText.setText(strFormatted);
            } catch (IllegalFormatException e) {
                currentSpeedText.setText("0.00");
                strFormatted = "0.00";
            }


            return strFormatted;
        }

        protected void onProgressUpdate(String... progress) {

            progressDownload.setProgress(Integer.parseInt(progress[0]));

            String strFormatted = updateProgress();
            downloadHeaderText.setText(strFormatted);

            // Latency is fixed once connect returns, so each progress update writes the same
            // value. The record only gets a latency if at least one progress update ran.
            String strLatency = (int) latencySpeed + " ms";
            latencyHeaderText.setText(strLatency);
            speedTestDetails.latency = strLatency;
        }

        protected void onPostExecute(String error) {

            // Redraws with the final downloadSpeed from the last loop pass, then stores that text
            // as the download result even when the download failed.
            String strFormatted = updateProgress();
            downloadHeaderText.setText(strFormatted);
            progressDownload.setProgress(0);
            speedTestDetails.download = strFormatted;

            // Runs on the UI thread after the download phase, so the upload phase always follows
            // the download phase and never overlaps it. A failed download ends the run unsaved.
            if (error == null) {
                // Starting the upload here keeps testing_running true, so the run counts as one
                // busy period until the upload finishes.
                new FileUploadTask().execute(); // trigger the next test item
            } else {
                activityText.setText("Testing Failed.");
                testing_running = false;
            }

        }

    } // end of class DownloadFileAsync
}
