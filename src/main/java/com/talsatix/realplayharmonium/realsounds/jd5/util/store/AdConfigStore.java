/*
 * Two static fields that other code reads and fills directly. Both start null, so readers check
 * for null and for emptiness, as AdLoader does.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.util.store;

import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.AdResponse;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.response.AdItem2;

import java.util.List;

/**
 * The ad config in memory: the whole reply, and the cached full-screen ads taken from it.
 */
public class AdConfigStore {
    public static AdResponse response;
    public static List<AdItem2> ads;
}
