package cc.seltavik.com.chefchili.utils;

import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * Tells screens whether the app has been set up: status is 1 once the application has been
 * created, 0 otherwise, when a screen must send the user back to the start.
 */
public class SessionHelper {

    public static int status;

    public static void refreshStatus() {
        // Static and set only here, so it reads 0 until this first runs.
        status = GlobalApplication.getInstance() != null ? 1 : 0;
    }
}
