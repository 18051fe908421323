/*
 * Robolectric tests that write runs through HistoryDataSource and read them back, both from the
 * source and from the rows Activity_History_New inflates into scrollContainer, one child per run.
 * The screen must read the database the source writes, so runs saved before an activity is built
 * show up in it, newest first.
 */
package com.evmetix.internet.speed.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmetix.internet.speed.test.database.HistoryDataSource;
import com.evmetix.internet.speed.test.database.HistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Opened before each test; the first assertion in listsEveryRunNewestFirst relies on each test
     * starting with no saved runs.
     */
    private HistoryDataSource source;

    @Before
    public void open() {
        source = new HistoryDataSource(RuntimeEnvironment.getApplication());
        source.open();
    }

    /**
     * Type, upload and latency are fixed, so only date and download tell two runs apart in the
     * checks.
     */
    private static HistoryItem run(String date, String download) {
        HistoryItem item = new HistoryItem();
        item.type = "wifi";
        item.date = date;
        item.download = download;
        item.upload = "1.50";
        item.latency = "12 ms";
        return item;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ViewGroup rows(Activity_History_New screen) {
        return screen.findViewById(R.id.scrollContainer);
    }

    @Test
    public void listsEveryRunNewestFirst() {
        // A screen built with nothing saved must show no rows at all, not a placeholder row.
        assertEquals(0, rows(Robolectric.buildActivity(Activity_History_New.class).setup().get()).getChildCount());

        source.saveHistoryItem(run("01/02/2026 09:15 AM", "3.00"));
        source.saveHistoryItem(run("01/03/2026 10:30 PM", "4.25"));
        // A second activity is built after saving, so the check covers runs read at setup rather
        // than any refresh of the first screen.
        ViewGroup rows = rows(Robolectric.buildActivity(Activity_History_New.class).setup().get());

        assertEquals(2, rows.getChildCount());
        View newest = rows.getChildAt(0);
        assertEquals("wifi", text(newest, R.id.typeTextView));
        assertEquals("01/03/2026 10:30 PM", text(newest, R.id.dateTextView));
        assertEquals("4.25", text(newest, R.id.downloadText));
        assertEquals("1.50", text(newest, R.id.uploadTextView));
        assertEquals("12 ms", text(newest, R.id.latencyTextView));
        assertEquals("3.00", text(rows.getChildAt(1), R.id.downloadText));
    }

    @Test
    public void clearAllAsksFirst() {
        source.saveHistoryItem(run("01/02/2026 09:15 AM", "3.00"));
        Activity_History_New screen = Robolectric.buildActivity(Activity_History_New.class).setup().get();

        // Clicking clearAll only opens the confirmation dialog; the No path below proves nothing
        // is deleted before Yes.
        screen.findViewById(R.id.clearAll).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to Clear All Records?",
                ((TextView) ask.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
        ask.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(ask.isShowing());
        assertFalse(screen.isFinishing());
        assertEquals(1, source.getHistoryList().size());

        screen.findViewById(R.id.clearAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        // Yes both finishes the screen and empties the rows of the still-inflated view, as well as
        // the database.
        assertTrue(screen.isFinishing());
        assertEquals(0, rows(screen).getChildCount());
        assertTrue(source.getHistoryList().isEmpty());
    }

    @Test
    public void dataSourceSavesDeletesAndClears() {
        Bundle partial = new Bundle();
        partial.putString("type", "wifi");
        partial.putString("date", "01/02/2026 09:15 AM");
        partial.putString("download", "3.00");
        // saveHistory takes a Bundle keyed by field name; keys left out, here upload and latency,
        // come back as null fields, not empty strings.
        source.saveHistory(partial);
        source.saveHistoryItem(run("01/03/2026 10:30 PM", "4.25"));

        List<HistoryItem> runs = source.getHistoryList();
        assertEquals(2, runs.size());
        assertEquals("4.25", runs.get(0).download);
        HistoryItem saved = runs.get(1);
        assertEquals("3.00", saved.download);
        assertNull(saved.upload);
        assertNull(saved.latency);

        // deleteHistory takes the id as a String; deleting the newest run checks that the other
        // survives with its id unchanged.
        source.deleteHistory(String.valueOf(runs.get(0)._id));
        runs = source.getHistoryList();
        assertEquals(1, runs.size());
        assertEquals(saved._id, runs.get(0)._id);

        source.clearDB();
        assertTrue(source.getHistoryList().isEmpty());
    }
}
