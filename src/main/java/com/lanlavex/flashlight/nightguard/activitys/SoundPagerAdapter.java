/*
 * Builds the pager's pages from a SoundProvider and plays each item's sound while swapping it
 * between its normal and clicked image. Resource flags pick one of two modes: with
 * enable_touch_action, selecting and deselecting an item start and stop a looping sound; with
 * allow_item_click and touch action off, updateItem plays a one-shot sound and can drive the torch
 * through the owning FlashlightActivity, so the context must be that activity in this mode. One
 * MediaPlayer is kept at a time, and sound lengths are reported to the DurationListener.
 */
package com.lanlavex.flashlight.nightguard.activitys;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.app.core.ItemPagerAdapter;
import com.app.core.PagerItem;
import com.app.core.SoundProvider;
import com.lanlavex.flashlight.nightguard.R;

class SoundPagerAdapter extends ItemPagerAdapter {

    /**
     * The adapter's own player, separate from the activity's; stopSound releases it and sets it to
     * null.
     */
    private MediaPlayer player;
    private final SoundProvider soundSource;
    /**
     * May be null; it is checked before every call.
     */
    private DurationListener listener;

    interface DurationListener {
        /**
         * Receives the sound length in milliseconds, as returned by MediaPlayer.getDuration.
         */
        void onDurationReady(int millis);
    }

    SoundPagerAdapter(Context context, ViewPager viewPager, int threshold, SoundProvider soundSource, DurationListener listener) {
        super(context, viewPager, threshold);
        this.soundSource = soundSource;
        this.listener = listener;
    }

    @Override
    protected void onItemSelected(final PagerItem item) {
        // Touch mode only: shows the clicked image and starts the item's sound with looping on.
        if (touchActionEnabled()) {
            // select the item
            // start the sound
            setItemImage(item.getImageView(), resolveImage(item.getPosition(), true));
            playSound(soundSource.getSound(item.getPosition()), true, new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null && mp != null) {
                        listener.onDurationReady(mp.getDuration());
                    }
                }
            });
        }
    }

    @Override
    protected void onItemDeselected(final PagerItem item) {
        // Touch mode only: restores the normal image and stops the sound.
        if (touchActionEnabled()) {
            // deselect the item
            // stop the sound
            setItemImage(item.getImageView(), resolveImage(item.getPosition(), false));
            stopSound();
        }
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void updateItem(final PagerItem item, boolean selected) {
        // Click mode only; touch mode is handled by onItemSelected and onItemDeselected.
        if (allowItemClick() && !touchActionEnabled()) {
            final int realPosition = item.getPosition();
            // set the torch if we are in flash mode
            ((FlashlightActivity) context).setTorch(flashlightOnOff() && (duringSound() || selected));
            // Without keep_item_state the clicked image is always shown while the sound plays;
            // with it, the image follows the selection.
            setItemImage(item.getImageView(), resolveImage(realPosition, keepItemState() ? selected : true));
            stopSound();
            // start the sound
            playSound(keepItemState() && selected ? soundSource.getClickedSound(realPosition) : soundSource.getSound(realPosition), touchActionEnabled(),
                    new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // reset the item image unless its state is kept
                            ImageView itemPreview = item.getImageView();
                            if (itemPreview != null) {
                                // When the sound ends, the normal image comes back unless the
                                // state is kept and the item is still active.
                                itemPreview.setImageResource(resolveImage(item.getPosition(), keepItemState() && isActive(item.getPosition())));
                            }
                            // turn off the flashlight if needed
                            if(flashlightOnOff() && duringSound()) {
                                ((FlashlightActivity) context).setTorch(false);
                            }
                        }
                    });
        }
    }

    @Override
    protected int resolveImage(int position, boolean clicked) {
        int resolved = 0;
        // The clicked image is used for a clicked item, and also for a locked item when
        // show_clicked_if_locked is set.
        if (clicked || (showClickedIfLocked() && isLocked(position))) {
            resolved = soundSource.getClickedImage(position);
        } else {
            resolved = soundSource.getImage(position);
        }
        return resolved;
    }

    @Override
    public int getCount() {
        return soundSource.getCount();
    }

    /**
     * Plays the sound with the given resource id
     */
    private void playSound(int resId, boolean loop, MediaPlayer.OnCompletionListener listener) {
        // A resource id of 0 means no sound, and nothing is played.
        if (resId != 0) {
            // create the player
            player = MediaPlayer.create(context.getApplicationContext(), resId);
            // start the player
            player.setVolume(0.5f, 0.5f);
            player.setLooping(loop);
            // Returning false from onError makes MediaPlayer call the completion listener after an
            // error.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            player.setOnCompletionListener(listener);
            if (this.listener != null) {
                // The duration is reported before playback starts, so the activity can vibrate for
                // the whole sound.
                this.listener.onDurationReady(player.getDuration());
            }
            player.start();
        }
    }

    /**
     * stops the current player
     */
    private void stopSound() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void setItemImage(ImageView view, int resourceId) {
        // Items fill the view when stretch_to_displaysize is set and are otherwise scaled to fit
        // while keeping their aspect ratio.
        view.setScaleType(context.getResources().getBoolean(R.bool.stretch_to_displaysize) ? ImageView.ScaleType.FIT_XY
                : ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(resourceId);
    }

    private boolean showClickedIfLocked() {
        // These flags are read from resources on every call.
        return context.getResources().getBoolean(R.bool.show_clicked_if_locked);
    }

    private boolean allowItemClick() {
        return context.getResources().getBoolean(R.bool.allow_item_click);
    }

    private boolean keepItemState() {
        return context.getResources().getBoolean(R.bool.keep_item_state);
    }

    private boolean touchActionEnabled() {
        return context.getResources().getBoolean(R.bool.enable_touch_action);
    }

    private boolean flashlightOnOff() {
        return context.getResources().getBoolean(R.bool.flashlight_onoff);
    }

    private boolean duringSound() {
        return context.getResources().getBoolean(R.bool.duringSound);
    }
}
