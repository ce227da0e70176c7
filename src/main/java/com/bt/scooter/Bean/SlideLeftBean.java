/*
 * Holds one side-menu entry's icon resource id and title, both fixed at construction with no
 * setters.
 */
package com.bt.scooter.Bean;

/**
 * One side-menu entry: its icon resource and its title.
 */
public class SlideLeftBean {

    private int img;
    private String title;

    public SlideLeftBean(int img, String title) {
        this.img = img;
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
