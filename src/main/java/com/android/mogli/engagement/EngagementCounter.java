package com.android.mogli.engagement;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Unlocks the items one at a time as the app is used. The first unlockedCount items are unlocked,
 * and that count is both the pager threshold and the engagement step.
 */
public class EngagementCounter<T> {

    private static final String INITIALIZED = "initialized";
    private static final String ITEM_COUNT = "item_count";
    private static final String UNLOCKED = "unlocked_count";
    private static final String LOCK_USED = "lock_used";

    private final Context context;
    private List<T> items;
    private int lockedPercentage;

    public EngagementCounter(Context context) {
        this.context = context;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("engagement", Context.MODE_PRIVATE);
    }

    public EngagementCounter<T> withItems(List<T> items) {
        this.items = items;
        return this;
    }

    public EngagementCounter<T> withLockedPercentage(int lockedPercentage) {
        this.lockedPercentage = lockedPercentage;
        return this;
    }

    /**
     * Stores the item count and, the first time, unlocks all but the locked percentage of them.
     */
    public void init() {
        int count = items.size();
        SharedPreferences.Editor editor = prefs(context).edit().putInt(ITEM_COUNT, count);
        if (!prefs(context).contains(UNLOCKED))
            editor.putInt(UNLOCKED, count - count * lockedPercentage / 100);
        editor.apply();
    }

    /**
     * @return the item of the last unlocked step
     */
    public T getValue() {
        return items.get(getEngagementStep(context) - 1);
    }

    public static boolean isInitialized(Context context) {
        return prefs(context).getBoolean(INITIALIZED, false);
    }

    static void initialize(Context context) {
        prefs(context).edit().putBoolean(INITIALIZED, true).putBoolean(LOCK_USED, false).apply();
    }

    /**
     * Unlocks the next item if one is locked, and records whether it did.
     */
    public static void registerUnlock(Context context) {
        int unlocked = getEngagementStep(context);
        boolean lockUsed = unlocked < prefs(context).getInt(ITEM_COUNT, 0);
        prefs(context).edit().putInt(UNLOCKED, lockUsed ? unlocked + 1 : unlocked).putBoolean(LOCK_USED, lockUsed).apply();
    }

    public static boolean isLockUsed(Context context) {
        return prefs(context).getBoolean(LOCK_USED, false);
    }

    public static int getEngagementStep(Context context) {
        return prefs(context).getInt(UNLOCKED, 0);
    }

    public static int getThreshold(Context context) {
        return getEngagementStep(context);
    }

    public static void setUnlockedCount(Context context, int count) {
        prefs(context).edit().putInt(UNLOCKED, count).apply();
    }
}
