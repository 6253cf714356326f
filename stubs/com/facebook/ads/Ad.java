// Stand-in for the Facebook Audience Network SDK (not served here): only what the app calls.
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods such as destroy and getPlacementId.
 */
public interface Ad {
}
