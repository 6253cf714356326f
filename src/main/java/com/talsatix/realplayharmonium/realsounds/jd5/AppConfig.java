/*
 * Application subclass exposing two shared static strings: a Play Store details-link prefix, which
 * gives a store link once a package id is appended, and an app label.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import android.app.Application;

public class AppConfig extends Application {
    public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
    public static String appLabel;

    static {
        // Built here but never used
        String ExitAlertMsg = "You can change your choice anytime for " + appLabel +
                " in the app settings."+"Our partners collect data and use a unique identifier on your device to show you ads.";
    }

 }
