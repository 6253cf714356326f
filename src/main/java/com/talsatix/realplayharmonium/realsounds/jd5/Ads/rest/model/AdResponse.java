/*
 * Gson fills both private lists by reflection. Either list is null when its key is missing from
 * the JSON, which is why AdLoader checks for null as well as empty. Each HomeAd holds one banner's
 * image and link, and createDefaultBanner reads both.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model;

import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.response.AdItem2;

import java.util.List;

/**
 * The ad config: house ads for the home banner, and cached ads for the full-screen ad screens.
 */
public class AdResponse {
    private List<HomeAd> ads;
    private List<AdItem2> cachedAds;

    public List<HomeAd> getAds() {
        return ads;
    }

    public List<AdItem2> getCachedAds() {
        return cachedAds;
    }

    /**
     * imageUrl is a path on the promo server; linkUrl is a web link or a package name.
     */
    public static class HomeAd {
        private String imageUrl;
        private String linkUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
