package com.app.core;

/**
 * Told of each tap on an unlocked pager item.
 */
public interface ItemClickListener {

    void onItemClicked(int position, Object image, boolean manual);
}
