/*
 * Robolectric tests of Activity_SpeedTest against a local FileServer that serves a 1 MiB random
 * file and takes the upload POST. They cover a full run, its saved history entry, and the guards
 * around starting and leaving. Tests follow a run through the screen's public testing_running flag
 * via Wait, which pumps the main looper while the measuring runs on other threads.
 */
package com.evmetix.internet.speed.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmetix.internet.speed.test.database.HistoryDataSource;
import com.evmetix.internet.speed.test.database.HistoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import stubs.FileServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FileServer server;
    private Activity_SpeedTest screen;

    @Before
    public void serveTestFile() throws Exception {
        // Random(1) fixes the seed, so the bytes are the same on every run; the size, 1048576, is
        // what the upload count is checked against.
        byte[] file = new byte[1024 * 1024];
        new Random(1).nextBytes(file);
        Files.write(new File(folder.getRoot(), "test.bin").toPath(), file);
        server = new FileServer(folder.getRoot(), 0);
        screen = Robolectric.buildActivity(Activity_SpeedTest.class).setup().get();
        // Assigned after setup yet still used, because nothing is fetched until start is pressed,
        // as the offline test's empty request list shows.
        screen.fileURL = server.url("test.bin");
        screen.uploadURL = server.url("upload");
    }

    @After
    public void stop() {
        server.close();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void start() {
        screen.findViewById(R.id.imageView1).performClick();
    }

    private void waitForEnd() throws InterruptedException {
        // Used after every start so the run has ended before assertions and before the server
        // closes in stop.
        Wait.until(() -> !screen.testing_running);
    }

    @Test
    public void startMeasuresAndSavesTheRun() throws Exception {
        ProgressBar progress = screen.findViewById(R.id.ProgressBarDownload);
        int[] most = {0};
        start();
        // Samples the progress bar on each pass and keeps the peak, so the check does not depend
        // on the bar's final value.
        Wait.until(() -> {
            most[0] = Math.max(most[0], progress.getProgress());
            return !screen.testing_running;
        });

        assertTrue(most[0] > 50);
        assertEquals("Testing Complete.", text(R.id.textView2));
        assertTrue(Float.parseFloat(text(R.id.downloadText)) > 0);
        assertTrue(Float.parseFloat(text(R.id.uploadText)) > 0);
        assertTrue(text(R.id.latencyText).matches("\\d+ ms"));
        // the upload sends the whole downloaded file
        assertEquals(Arrays.asList("/test.bin", "/upload"), server.requests);
        assertEquals(Arrays.asList(1024L * 1024), server.uploads);

        // A new HistoryDataSource on the same context reads what the screen saved, so a finished
        // run must be stored with no further step.
        HistoryDataSource history = new HistoryDataSource(screen);
        history.open();
        List<HistoryItem> runs = history.getHistoryList();
        assertEquals(1, runs.size());
        HistoryItem run = runs.get(0);
        // Robolectric's default active network is a mobile connection, hence the saved type.
        assertEquals("mobile", run.type);
        assertTrue(run.date.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d \\S+"));
        assertEquals(text(R.id.downloadText), run.download);
        assertEquals(text(R.id.uploadText), run.upload);
        assertEquals(text(R.id.latencyText), run.latency);
    }

    @Test
    public void guardsOfflineBusyAndBack() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        start();
        assertEquals("No internet connection.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.testing_running);
        assertTrue(server.requests.isEmpty());

        shadowOf(network).setActiveNetworkInfo(connected);
        start();
        // The second click lands while the first run is in progress and must only raise a toast.
        start();
        assertEquals("Processing Plz Wait..", ShadowToast.getTextOfLatestToast());

        // Back during a run opens a dialog with btyes and btno; No keeps the screen and lets the
        // run finish.
        screen.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btno).performClick();
        assertFalse(ask.isShowing());
        assertFalse(screen.isFinishing());
        waitForEnd();

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backDuringTestYesLeaves() throws Exception {
        start();
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
        assertTrue(screen.isFinishing());
        // Waits for the run to end even though the screen is finishing, so the run does not carry
        // on into the next test.
        waitForEnd();
    }

    @Test
    public void historyStartAgainStartsNewTest() throws Exception {
        screen.findViewById(R.id.imageView2).performClick();
        // This screen opens history for a result, and start_again answers with result code 1.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Activity_History_New.class.getName(), open.getComponent().getClassName());

        Activity_History_New history = Robolectric.buildActivity(Activity_History_New.class, open).setup().get();
        history.findViewById(R.id.start_again).performClick();
        assertTrue(history.isFinishing());
        assertEquals(1, shadowOf(history).getResultCode());

        // Delivering code 1 back to the speed test screen must start a new run at once.
        shadowOf(screen).receiveResult(open, shadowOf(history).getResultCode(), null);
        assertTrue(screen.testing_running);
        waitForEnd();
        assertEquals("Testing Complete.", text(R.id.textView2));
    }
}
