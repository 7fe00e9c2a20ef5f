package com.zalvovex.quoteshomescreen.models;

/**
 * One stored image. Type 1: url holds a drawable resource id as text; any other type: url is a
 * file name in app storage.
 */
public class ResourceModel {

    /**
     * All fields are final. What url means depends on type, so read both before using the url.
     */
    private final int id;
    private final String url;
    private final int type;

    public ResourceModel(int id, String url, int type) {
        this.id = id;
        this.url = url;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
