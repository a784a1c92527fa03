// Stand-in for Play Games (com.google.android.gms.games): one achievement as loaded, a fixed snapshot.
package com.google.android.gms.games.achievement;

import android.net.Uri;

/**
 * The type is worked out from totalSteps, incremental when it is above zero, rather than stored as
 * Play Games defines it for the achievement.
 */
public final class Achievement {

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String id;
    private final String name;
    private final String description;
    private final int totalSteps;
    private final int currentSteps;
    private final int state;
    private final long lastUpdated;

    public Achievement(String id, String name, String description, int totalSteps, int currentSteps,
                       int state, long lastUpdated) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.totalSteps = totalSteps;
        this.currentSteps = currentSteps;
        this.state = state;
        this.lastUpdated = lastUpdated;
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
    }

    public int getState() {
        return state;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdated;
    }

    // No images or XP are defined for achievements here.
    public Uri getRevealedImageUri() {
        return null;
    }

    public long getXpValue() {
        return 0;
    }
}
