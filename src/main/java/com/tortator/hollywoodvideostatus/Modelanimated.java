/*
 * Mutable holder of three strings for one list entry. The fields are package-private and stay null
 * until a setter fills them, as the tests do when they build the shared list by hand.
 */
package com.tortator.hollywoodvideostatus;

/**
 * One video of the list: its display name, thumbnail URL and video URL.
 */
public class Modelanimated {
    String name;
    String imageurl;
    String videourl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
