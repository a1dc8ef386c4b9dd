/*
 * An immutable holder for the six strings of a pushed message. The constructor turns each null
 * into "", and there are no setters, so getLive().isEmpty() and getKey().isEmpty() in
 * Adsviewer.showEvent can run without null checks.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

/**
 * EventBus payload for a push message received while the app is in the foreground. Missing
 * values read as "".
 */
public class NotificationEvent {

    private String url;
    private String description;
    private String imageurl;
    private String title;
    private String key;
    private String live;

    public NotificationEvent(String url, String description, String imageurl, String title, String key, String live) {
        // Each field is normalised on its own, so an event with only a title still gives "" for
        // the other five.
        this.url = url == null ? "" : url;
        this.description = description == null ? "" : description;
        this.imageurl = imageurl == null ? "" : imageurl;
        this.title = title == null ? "" : title;
        this.key = key == null ? "" : key;
        this.live = live == null ? "" : live;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getLive() {
        return live;
    }
}
