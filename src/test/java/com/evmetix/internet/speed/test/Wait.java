/*
 * Gives every wait a 20-second limit, failing the test with an AssertionError once it passes.
 */
package com.evmetix.internet.speed.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper one task at a time until a condition holds; the app's background work
 * runs on real threads.
 */
public final class Wait {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Running one task per check lets the loop stop as soon as the condition holds; an
            // idle looper sleeps 5 ms so other threads can post work meanwhile.
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
    }
}
