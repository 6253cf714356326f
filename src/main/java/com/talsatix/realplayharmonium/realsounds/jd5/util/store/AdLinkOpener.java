/*
 * A static helper that sends ad taps to the right app, with a single retry for store links.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.util.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.talsatix.realplayharmonium.realsounds.jd5.AppConfig;

/**
 * Opens an ad's link. A web link opens as it is; anything else is a package name, opened on its
 * store page, or on the store's web page where no store app answers.
 */
public class AdLinkOpener {
    public static void openLink(Activity activity, String link) {
        if (link.contains("://")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
        } catch (ActivityNotFoundException e) {
            // This fallback runs only for package names whose market intent has no handler. It
            // appends the name to the store's web prefix in AppConfig.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.storeUrlPrefix + link)));
        }
    }
}
