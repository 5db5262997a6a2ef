/*
 * Application subclass whose onCreate lets BidiUtils set the three static text flags once per
 * process, before any activity of the app is created.
 */
package cn.zenmelia.browser.application;

import android.app.Application;

import cn.zenmelia.browser.data.BidiUtils;

/**
 * The app's Application. Holds the text flags that data/BidiUtils reads; they are set from the
 * platform version when the app starts.
 */
public class BrowserApplication extends Application {

    /** Arabic script must be shaped by the app (platforms below API 16). */
    public static boolean needsTextShaping = false;
    /** Turns the shaping off even where it is needed. */
    public static boolean textShapingDisabled = false;
    /** Bidi runs must be reordered by the app (platforms below API 14). */
    public static boolean needsBidiReorder = false;

    @Override
    public void onCreate() {
        // super.onCreate must run first, as the platform requires of Application subclasses.
        super.onCreate();
        new BidiUtils().configureBidiFlags();
    }
}
