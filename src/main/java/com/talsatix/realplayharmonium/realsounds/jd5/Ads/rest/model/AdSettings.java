/*
 * Holds the parsed version list behind a getter, which returns null when the reply lacks the key.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model;

import java.util.ArrayList;

/**
 * The version list, newest first. updateDialogShown is static, so Gson leaves it alone and the
 * update prompt shows once per process.
 */
public class AdSettings {
    public static boolean updateDialogShown = false;

    private ArrayList<VersionInfo> versions;

    public ArrayList<VersionInfo> getVersions() {
        return versions;
    }

    /**
     * One entry of the list; only versionCode is read, as an int.
     */
    public static class VersionInfo {
        private int versionCode;

        public int getVersionCode() {
            return versionCode;
        }
    }
}
