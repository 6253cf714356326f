// Stand-in for the Facebook Audience Network SDK (not served here): only what the app calls.
package com.facebook.ads;

/**
 * Carries no code or message here, unlike the SDK's getErrorCode and getErrorMessage.
 */
public class AdError {
    /** The one answer the stand-in gives: no ad to show. */
    public static final AdError NO_FILL = new AdError();
}
