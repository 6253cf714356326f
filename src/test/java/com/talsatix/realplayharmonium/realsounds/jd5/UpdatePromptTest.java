/*
 * Checks the update prompt: re-running the application's onCreate fetches the version list,
 * AdLoader.latestVersionAvailable is set when a newer version is listed, and the next home screen
 * shows an AlertDialog for it. AdSettings.updateDialogShown is static and keeps the prompt from
 * showing twice, so the second half of the first test resets it.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.AdSettings;
import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpdatePromptTest extends AppTestBase {
    /** The application's start-up version check, against the given version list. */
    private static void checkForUpdate(String versions) throws Exception {
        replies.put(VERSION_PATH, versions);
        // Counts replies already served on this path so waitForReply waits for a new one, not an
        // earlier one.
        int before = served.getOrDefault(VERSION_PATH, 0);
        // Calling onCreate again repeats the start-up version check with the new reply.
        RuntimeEnvironment.getApplication().onCreate();
        waitForReply(VERSION_PATH, before);
    }

    private static AlertDialog homePrompt() {
        Harm_HomeActivity home = Robolectric.buildActivity(Harm_HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOnTheServerPromptsOnTheHomeScreen() throws Exception {
        checkForUpdate(stubFile(VERSION_PATH));
        assertTrue(waitFor(() -> AdLoader.latestVersionAvailable));
        AlertDialog prompt = homePrompt();
        assertTrue(prompt.isShowing());
        // The title carries the highest version number from the list, here 3.
        assertEquals("New Version 3 Available", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFrames();
        assertFalse(prompt.isShowing());
        // The store intent is started from the application context, not the home activity.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), store.getData());

        AdSettings.updateDialogShown = false;
        prompt = homePrompt();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runFrames();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void versionTwoOrAnEmptyListGivesNoPrompt() throws Exception {
        for (String versions : new String[]{"{\"versions\": [{\"versionCode\": 2}]}", "{\"versions\": []}"}) {
            checkForUpdate(versions);
            assertFalse(versions, AdLoader.latestVersionAvailable);
            // With no flag set, the home screen shows no dialog, so the latest dialog is null.
            assertNull(versions, homePrompt());
        }
    }
}
