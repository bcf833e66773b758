package com.tortator.hollywoodvideostatus;

/**
 * One video of the list: its display name, thumbnail URL and video URL.
 */
public class Modelanimated {
    String name;
    String imageurl;
    String song_url;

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

    public String getSong_url() {
        return song_url;
    }

    public void setSong_url(String song_url) {
        this.song_url = song_url;
    }
}
