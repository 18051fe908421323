/*
 * Runs its one test through JUnitCore from main, so Robolectric's runner supplies the Android
 * framework to a plain Java launch and the test's outcome becomes the exit status.
 */
package com.evmetix.internet.speed.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmetix.internet.speed.test.exit.AppHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.FileServer;

/**
 * The README's start command: hosts the app in Robolectric, starts Activity_Main as Android
 * would, with the promotion lists served from stubs/promo, prints what the home screen shows and
 * writes target/home.png. Not a test: the test command doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // Calling start directly would skip RobolectricTestRunner, which JUnitCore applies through
        // the RunWith annotation.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // 0 only when start finished without failure or error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // A fixed port, unlike the tests' 0; the server is closed when this block ends, after the
        // picture has been written.
        try (FileServer server = new FileServer(new File("stubs/promo"), 8766)) {
            AppHelper.home_static_left_url = server.url("home_static_left.json");
            AppHelper.home_static_right_url = server.url("home_static_right.json");
            Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
            TextView right = home.findViewById(R.id.homestatic_txt_app_name_2);
            // A non-empty name in slot 2 means the right list has been fetched and applied.
            Wait.until(() -> right.getText().length() > 0);
            // Then one more second of wall time for the icons, with Wait still running main-looper
            // tasks so their results get applied.
            long icons = System.currentTimeMillis() + 1000;
            Wait.until(() -> System.currentTimeMillis() > icons);

            View screen = home.getWindow().getDecorView();
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            System.out.println("Screen: " + home.getClass().getSimpleName());
            print(screen);
            // Sized from the decor view, which has a non-zero size because setup has already taken
            // the activity through layout.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/home.png");
        }
    }

    private static void print(View view) {
        // Invisible and gone views, and everything under them, are left out; leaves that are
        // neither TextView nor ViewGroup print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
