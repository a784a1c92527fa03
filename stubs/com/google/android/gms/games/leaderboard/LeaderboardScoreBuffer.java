// Stand-in for Play Games (com.google.android.gms.games): the scores one load returned.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public final class LeaderboardScoreBuffer {

    private final List<LeaderboardScore> items;

    public LeaderboardScoreBuffer(List<LeaderboardScore> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public LeaderboardScore get(int position) {
        return items.get(position);
    }

    public void release() {
        items.clear();
    }
}
