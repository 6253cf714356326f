/*
 * A data holder that Gson fills from one entry of the cached-ads list, with read-only getters.
 * Every field is text, rating and installs included. Any key missing from the JSON leaves its
 * getter returning null.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.response;

/**
 * One full-screen house ad. The paths are relative to the media host.
 */
public class AdItem2 {
    private String iconPath;
    private String title;
    private String bannerPath;
    private String rating;
    private String installs;
    private String description;
    private String link;

    public String getIconPath() {
        return iconPath;
    }

    public String getTitle() {
        return title;
    }

    public String getBannerPath() {
        return bannerPath;
    }

    public String getRating() {
        return rating;
    }

    public String getInstalls() {
        return installs;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
