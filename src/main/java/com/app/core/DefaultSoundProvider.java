/*
 * Holds the resource ids of twelve items in six parallel static lists, where index i in every list
 * belongs to the same item, and serves them through the SoundProvider lookups. init fills the
 * lists once. Because the lists are static, every instance shares them. An instance used before
 * init sees empty lists: getCount is 0, a position lookup throws IndexOutOfBoundsException and a
 * random getter throws IllegalArgumentException.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The app's 12 items. The lists are static and filled once by init.
 */
public class DefaultSoundProvider implements SoundProvider {

    /**
     * Normal images. Its size is the item count, and whether it is empty tells init if the lists
     * are already filled.
     */
    private static final List<Integer> images = new ArrayList<>();
    /**
     * Images for the clicked or active state, in the same item order as images.
     */
    private static final List<Integer> clickedImages = new ArrayList<>();
    /**
     * The sound lists hold R.drawable ids in the same item order as images. sounds and
     * clickedSounds serve taps, and the two shake lists serve weak and strong shakes.
     */
    private static final List<Integer> sounds = new ArrayList<>();
    private static final List<Integer> clickedSounds = new ArrayList<>();
    private static final List<Integer> shakeSounds = new ArrayList<>();
    private static final List<Integer> strongShakeSounds = new ArrayList<>();
    /**
     * One generator shared by both random getters.
     */
    private static final Random random = new Random();

    public static void init() {
        // A repeated call returns here, so the twelve ids are not appended a second time.
        if (!images.isEmpty())
            return;
        // The order here defines positions: item_01 is position 0 and item_12 is position 11, and
        // every other list follows the same order.
        Collections.addAll(images, R.drawable.item_01, R.drawable.item_02, R.drawable.item_03, R.drawable.item_04,
                R.drawable.item_05, R.drawable.item_06, R.drawable.item_07, R.drawable.item_08, R.drawable.item_09,
                R.drawable.item_10, R.drawable.item_11, R.drawable.item_12);
        Collections.addAll(clickedImages, R.drawable.item_01_clicked, R.drawable.item_02_clicked,
                R.drawable.item_03_clicked, R.drawable.item_04_clicked, R.drawable.item_05_clicked,
                R.drawable.item_06_clicked, R.drawable.item_07_clicked, R.drawable.item_08_clicked,
                R.drawable.item_09_clicked, R.drawable.item_10_clicked, R.drawable.item_11_clicked,
                R.drawable.item_12_clicked);
        Collections.addAll(sounds, R.drawable.item_01_sound, R.drawable.item_02_sound, R.drawable.item_03_sound,
                R.drawable.item_04_sound, R.drawable.item_05_sound, R.drawable.item_06_sound, R.drawable.item_07_sound,
                R.drawable.item_08_sound, R.drawable.item_09_sound, R.drawable.item_10_sound, R.drawable.item_11_sound,
                R.drawable.item_12_sound);
        Collections.addAll(clickedSounds, R.drawable.item_01_sound_clicked, R.drawable.item_02_sound_clicked,
                R.drawable.item_03_sound_clicked, R.drawable.item_04_sound_clicked, R.drawable.item_05_sound_clicked,
                R.drawable.item_06_sound_clicked, R.drawable.item_07_sound_clicked, R.drawable.item_08_sound_clicked,
                R.drawable.item_09_sound_clicked, R.drawable.item_10_sound_clicked, R.drawable.item_11_sound_clicked,
                R.drawable.item_12_sound_clicked);
        Collections.addAll(shakeSounds, R.drawable.item_01_shake, R.drawable.item_02_shake, R.drawable.item_03_shake,
                R.drawable.item_04_shake, R.drawable.item_05_shake, R.drawable.item_06_shake, R.drawable.item_07_shake,
                R.drawable.item_08_shake, R.drawable.item_09_shake, R.drawable.item_10_shake, R.drawable.item_11_shake,
                R.drawable.item_12_shake);
        Collections.addAll(strongShakeSounds, R.drawable.item_01_shake_strong, R.drawable.item_02_shake_strong,
                R.drawable.item_03_shake_strong, R.drawable.item_04_shake_strong, R.drawable.item_05_shake_strong,
                R.drawable.item_06_shake_strong, R.drawable.item_07_shake_strong, R.drawable.item_08_shake_strong,
                R.drawable.item_09_shake_strong, R.drawable.item_10_shake_strong, R.drawable.item_11_shake_strong,
                R.drawable.item_12_shake_strong);
    }

    @Override
    public int getCount() {
        // 12 after init and 0 before it.
        return images.size();
    }

    @Override
    public List<Integer> getImages() {
        // Returns the shared static list itself, so a change a caller makes to it reaches every
        // instance.
        return images;
    }

    @Override
    public List<Integer> getClickedImages() {
        return clickedImages;
    }

    @Override
    public int getImage(int position) {
        // position must be 0 to 11; any other value throws IndexOutOfBoundsException.
        return images.get(position);
    }

    @Override
    public int getClickedImage(int position) {
        return clickedImages.get(position);
    }

    @Override
    public int getSound(int position) {
        return sounds.get(position);
    }

    @Override
    public int getClickedSound(int position) {
        return clickedSounds.get(position);
    }

    @Override
    public int getShakeSound(int position) {
        return shakeSounds.get(position);
    }

    @Override
    public int getStrongShakeSound(int position) {
        return strongShakeSounds.get(position);
    }

    @Override
    public int getRandomShakeSound() {
        // After init, nextInt(12) gives 0 to 11, so each of the twelve shake sounds has the same
        // chance. Before init the size is 0 and nextInt throws IllegalArgumentException.
        return shakeSounds.get(random.nextInt(shakeSounds.size()));
    }

    @Override
    public int getRandomStrongShakeSound() {
        return strongShakeSounds.get(random.nextInt(strongShakeSounds.size()));
    }
}
