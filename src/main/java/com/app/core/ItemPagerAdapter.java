/*
 * Builds one ImageView page per position and routes its touches. On an unlocked page, a press
 * calls onItemSelected and a release or cancel calls onItemDeselected. A completed tap on an
 * unlocked page flips the page's active flag, lets the subclass redraw it through updateItem, and
 * tells the ItemClickListener with manual false. Positions at or above the threshold are locked:
 * their taps go to the context, which must implement View.OnClickListener, and their presses are
 * ignored.
 */
package com.app.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A page per item. Positions from the threshold on are locked: a tap on them goes to the context's
 * View.OnClickListener. A tap on an unlocked page flips its active state.
 */
public abstract class ItemPagerAdapter extends PagerAdapter {

    protected final Context context;
    private final ViewPager viewPager;
    /**
     * Lock cutoff. With threshold 6, positions 0 to 5 are unlocked and 6 upward are locked; a
     * threshold of 0 locks every page.
     */
    private int threshold;
    /**
     * Active flag per position, where an absent position reads false. It is kept apart from the
     * views, so it outlives pages that are rebuilt.
     */
    private final SparseBooleanArray activeItems = new SparseBooleanArray();
    private ItemClickListener itemClickListener;

    public ItemPagerAdapter(Context context, ViewPager viewPager, int threshold) {
        this.context = context;
        this.viewPager = viewPager;
        this.threshold = threshold;
    }

    protected abstract void onItemSelected(PagerItem item);

    protected abstract void onItemDeselected(PagerItem item);

    protected abstract void onReset();

    protected abstract void updateItem(PagerItem item, boolean selected);

    protected abstract int resolveImage(int position, boolean clicked);

    protected abstract void setItemImage(ImageView view, int resourceId);

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(context);
        final PagerItem item = new PagerItem(imageView, position);
        // The first image follows the stored active flag, so a rebuilt page keeps its clicked
        // look.
        setItemImage(imageView, resolveImage(position, isActive(position)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock is checked at tap time rather than when the page is built, so
                // setThreshold takes effect on existing pages at once. If the context is not a
                // View.OnClickListener, the cast throws ClassCastException.
                if (isLocked(position)) {
                    ((View.OnClickListener) context).onClick(v);
                    return;
                }
                boolean active = !isActive(position);
                activeItems.put(position, active);
                updateItem(item, active);
                if (itemClickListener != null)
                    itemClickListener.onItemClicked(position, imageView, false);
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isLocked(position)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        onItemSelected(item);
                    else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        onItemDeselected(item);
                }
                // Returning false leaves the event to the click handling, so a press still ends in
                // onClick.
                return false;
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is built anew on notifyDataSetChanged, so a new threshold shows.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public boolean isLocked(int position) {
        return position >= threshold;
    }

    public boolean isActive(int position) {
        return activeItems.get(position);
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }
}
