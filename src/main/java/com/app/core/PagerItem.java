package com.app.core;

import android.widget.ImageView;

/**
 * One page of an ItemPagerAdapter: its image view and its position.
 */
public class PagerItem {

    private final ImageView imageView;
    private final int position;

    PagerItem(ImageView imageView, int position) {
        this.imageView = imageView;
        this.position = position;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getPosition() {
        return position;
    }
}
