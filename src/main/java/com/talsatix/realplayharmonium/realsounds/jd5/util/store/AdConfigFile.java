/*
 * Names the cached config file in the app's private files directory and writes text to it.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.util.store;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The last ad config the server sent, kept as text in the app's files folder for offline starts.
 */
public class AdConfigFile {
    public static File getConfigFile(Context context) {
        return new File(context.getFilesDir(), "ad_config.json");
    }

    public static void saveConfig(File file, String config) throws IOException {
        // Try-with-resources closes the writer even if write throws. FileWriter truncates the
        // file, so a shorter config leaves none of the old text behind.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(config);
        }
    }
}
