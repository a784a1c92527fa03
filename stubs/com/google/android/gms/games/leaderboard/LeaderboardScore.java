// Stand-in for Play Games (com.google.android.gms.games): one player's score on a leaderboard.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore {

    private final long rank;
    private final long rawScore;
    private final String holderName;
    private final long timestamp;

    public LeaderboardScore(long rank, long rawScore, String holderName, long timestamp) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.holderName = holderName;
        this.timestamp = timestamp;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return holderName;
    }

    public long getTimestampMillis() {
        return timestamp;
    }
}
