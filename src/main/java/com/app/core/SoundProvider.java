package com.app.core;

import java.util.List;

/**
 * Supplies the resources of the pager items, by item position.
 */
public interface SoundProvider {

    int getCount();

    List<Integer> getImages();

    List<Integer> getClickedImages();

    int getImage(int position);

    int getClickedImage(int position);

    int getSound(int position);

    int getClickedSound(int position);

    int getShakeSound(int position);

    int getStrongShakeSound(int position);

    int getRandomShakeSound();

    int getRandomStrongShakeSound();
}
