/*
 * Application subclass that only holds process-wide static settings: store and web addresses, font
 * file names, and bitmap and path slots that start empty and are shared by whatever code sets
 * them.
 */
package com.evmetix.internet.speed.test.exit;

import android.app.Application;
import android.graphics.Bitmap;

public class AppHelper extends Application {

    /**
     * Ends in an empty id parameter, so it is a prefix rather than a complete address.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Developer";

    public static String home_static_left_url = "http://apps.example/SampleApps/SpeedTest/home_static_left.php";
    public static String home_static_right_url = "http://apps.example/SampleApps/SpeedTest/home_static_right.php";

    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String app_font_path = "Belgrano-Regular.ttf";
    public static String font_path = "Aller_Rg.ttf";

    public static Bitmap tempbitmap = null;
    public static Bitmap orignalbitmap = null;
    public static Bitmap drawbitmap = null;
    public static Bitmap stickerbitmap = null;

    public static String pathstr = null;

}
