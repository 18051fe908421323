/*
 * Robolectric tests of Activity_Main against a local FileServer. Setup writes both promotion lists
 * as JSON into a temporary folder and points AppHelper's static list URLs at the server; each test
 * then drives the home screen and checks started intents, dialogs and views. The lists arrive on
 * background threads, so tests that need the promotion area go through loadedHome, which pumps the
 * main looper with Wait until the icon in slot 2 is decoded. NATIVE graphics mode lets that icon's
 * pixels be read back.
 */
package com.evmetix.internet.speed.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.internet.speed.test.exit.AppHelper;
import com.evmetix.internet.speed.test.exit.ExitListActivity;
import com.evmetix.internet.speed.test.exit.Policy_web_activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.FileServer;

/** The home screen, its promotion area, and the policy and exit screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * The app's own package, put first in both lists so the screen has to skip it.
     */
    private static final String OWN = "com.evmetix.internet.speed.test";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FileServer server;

    @Before
    public void serveLists() throws Exception {
        File root = folder.getRoot();
        // The icon is read from stubs/promo relative to the working directory, so these tests must
        // run from the project root.
        Files.copy(Paths.get("stubs/promo/icon.png"), new File(root, "icon.png").toPath());
        // The server starts before the lists are written because entry needs server.url for the
        // icon address, which holds the chosen port.
        server = new FileServer(root, 0);
        // This app's own entry is never shown: the left list holds nothing else.
        list(root, "left.json", entry("Speed Test", OWN));
        // Here the app is followed by a second entry, so slot 2 is right only if the screen skips
        // its own entry and shows the next.
        list(root, "right.json", entry("Speed Test", OWN) + "," + entry("Right App", "com.example.right"));
        // These are static fields, so they outlive any one activity and must be set before
        // Activity_Main is built.
        AppHelper.home_static_left_url = server.url("left.json");
        AppHelper.home_static_right_url = server.url("right.json");
    }

    private void list(File root, String name, String entries) throws Exception {
        Files.write(new File(root, name).toPath(), ("{\"data\":[" + entries + "]}").getBytes("UTF-8"));
    }

    private String entry(String app, String pakage) {
        // Values are pasted in without escaping, so names and packages must not contain quotes or
        // backslashes.
        return "{\"app_name\":\"" + app + "\",\"package_name\":\"" + pakage
                + "\",\"app_icon\":\"" + server.url("icon.png") + "\"}";
    }

    @After
    public void stop() {
        server.close();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private Activity_Main loadedHome() throws Exception {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // Slot 2 is watched because slot 1 stays hidden with these lists; once its icon bitmap is
        // decoded, the right list has been read and its icon fetched.
        ImageView icon = home.findViewById(R.id.homestatic_img_icon_2);
        // The stand-in's icon is a green disc; the loading placeholder is grey.
        Wait.until(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24) == Color.rgb(0x43, 0xA0, 0x47));
        return home;
    }

    @Test
    public void startOpensTestAndHistory() {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppHelper);

        home.findViewById(R.id.imageView1).performClick();
        assertEquals(Activity_SpeedTest.class.getName(), started(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.imageView2).performClick();
        assertEquals(Activity_History_New.class.getName(), started(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void promotionShowsOtherAppsOnlyLeftListFirst() throws Exception {
        Activity_Main home = loadedHome();

        // The left list must be requested first; the right list's position is not fixed, since
        // icon requests may come in between.
        assertEquals("/left.json", server.requests.get(0));
        assertTrue(server.requests.contains("/right.json"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_static_layout).getVisibility());
        // Slot 1 is hidden because the left list holds only this app; slot 2 shows the right
        // list's second entry.
        assertEquals(View.GONE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homestatic_app_layout_2).getVisibility());
        assertEquals("Right App", text(home.findViewById(R.id.homestatic_txt_app_name_2)));
    }

    @Test
    public void offlineFetchesNothing() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // The sleep gives any background fetch time to reach the server before the looper is
        // drained, so an empty request list means none was started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.requests.isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.home_static_layout).getVisibility());
    }

    @Test
    public void promotedAppAsksBeforeOpeningStore() throws Exception {
        Activity_Main home = loadedHome();
        View slot = home.findViewById(R.id.homestatic_app_layout_2);

        // Tapping a promoted app must only open a confirmation dialog that names it; nothing
        // starts until Yes.
        slot.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to open Right App in Play Store?",
                text(dialog.findViewById(R.id.dialog_clear_txt_message)));
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        slot.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse("market://details?id=com.example.right"), shadowOf(home).getNextStartedActivity().getData());

        // Where nothing handles market://, the listing opens over http.
        Uri listing = Uri.parse("http://play.google.com/store/apps/details?id=com.example.right");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for the http listing only, so once checkActivities is on, the market
        // intent has none and the screen must fall back.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, listing), browser);
        // checkActivities makes startActivity throw ActivityNotFoundException for intents nothing
        // resolves, which triggers that fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        slot.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertEquals(listing, shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void headerAndFooterOpenPolicy() throws Exception {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();

        home.findViewById(R.id.home_header_privacypolicy_layout).performClick();
        // The header intent is kept and checked later, because getNextStartedActivity removes each
        // intent it returns.
        Intent header = shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.homestatic_lbl_footer).performClick();
        assertEquals(Policy_web_activity.class.getName(), started(shadowOf(home).getNextStartedActivity()));

        assertEquals(Policy_web_activity.class.getName(), started(header));
        Policy_web_activity policy = Robolectric.buildActivity(Policy_web_activity.class, header).setup().get();
        // Policy_web_activity makes the WebView its content view, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((android.view.ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        // Opens the asset itself, so a missing privacy_policy.html fails here even though loadUrl
        // alone would not.
        assertTrue(new String(policy.getAssets().open("privacy_policy.html").readAllBytes(), "UTF-8")
                .contains("test file"));
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();

        // Home finishes itself as it opens the exit screen, which is why the exit screen's No
        // button starts Activity_Main anew.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitListActivity.class.getName(), started(exit));

        // The same intent builds two separate exit screens, one per button, since each click
        // finishes its own activity.
        ExitListActivity yes = Robolectric.buildActivity(ExitListActivity.class, exit).setup().get();
        yes.findViewById(R.id.btyes).performClick();
        assertTrue(yes.isFinishing());
        assertNull(shadowOf(yes).getNextStartedActivity());

        ExitListActivity no = Robolectric.buildActivity(ExitListActivity.class, exit).setup().get();
        no.findViewById(R.id.btno).performClick();
        assertTrue(no.isFinishing());
        assertEquals(Activity_Main.class.getName(), started(shadowOf(no).getNextStartedActivity()));
    }
}
