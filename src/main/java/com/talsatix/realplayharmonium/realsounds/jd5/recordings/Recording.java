/*
 * A plain holder with a settable path and display name. The adapter compares paths to find the
 * playing row and shows the name.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.recordings;

/**
 * A recorded file and the name the folder list shows for it.
 */
public class Recording {
    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
