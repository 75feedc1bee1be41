// CloudFile: a recording's copy in the cloud storage.
package com.miladex.storage.model;

public class CloudFile {
    private final String name;
    private final String thumbnailLink;

    /** name: the recording's file name; thumbnailLink: the web link of its thumbnail, "" if none. */
    public CloudFile(String name, String thumbnailLink) {
        this.name = name;
        this.thumbnailLink = thumbnailLink;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }
}
