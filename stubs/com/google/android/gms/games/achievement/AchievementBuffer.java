// Stand-in for Play Games (com.google.android.gms.games): the achievements one load returned.
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer {

    private final List<Achievement> items;

    public AchievementBuffer(List<Achievement> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Achievement get(int position) {
        return items.get(position);
    }

    public void release() {
        items.clear();
    }
}
