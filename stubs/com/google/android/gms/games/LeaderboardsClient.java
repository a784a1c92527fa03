// Stand-in for Play Games (com.google.android.gms.games): leaderboard scores kept in memory for this process.
// Each player's best score in the time span counts, higher is better; the social collection holds only the
// player, as there are no friends here.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every submission is stored, and the best one per player is picked only when scores load. The
 * daily and weekly spans start at the device's local midnight and the locale's first day of the
 * week, not at Play Games' fixed Pacific-time resets.
 */
public final class LeaderboardsClient {

    public static final class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public void release() {
            scores.release();
        }
    }

    // Every submission per leaderboard id, rank not yet known (0).
    private static final Map<String, List<LeaderboardScore>> SUBMITTED = new HashMap<>();

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .setPackage("com.google.android.gms")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (SUBMITTED) {
            SUBMITTED.computeIfAbsent(leaderboardId, k -> new ArrayList<>()).add(
                    new LeaderboardScore(0, score, account.getDisplayName(), System.currentTimeMillis()));
        }
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(
            String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long since;
        if (span == LeaderboardVariant.TIME_SPAN_DAILY) {
            since = start.getTimeInMillis();
        } else if (span == LeaderboardVariant.TIME_SPAN_WEEKLY) {
            start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
            since = start.getTimeInMillis();
        } else if (span == LeaderboardVariant.TIME_SPAN_ALL_TIME) {
            since = Long.MIN_VALUE;
        } else {
            return Tasks.forException(new IllegalArgumentException("Unknown time span " + span));
        }
        boolean social = leaderboardCollection == LeaderboardVariant.COLLECTION_SOCIAL;
        if (!social && leaderboardCollection != LeaderboardVariant.COLLECTION_PUBLIC) {
            return Tasks.forException(new IllegalArgumentException("Unknown collection " + leaderboardCollection));
        }
        String me = account.getDisplayName();

        Map<String, LeaderboardScore> best = new HashMap<>();
        synchronized (SUBMITTED) {
            for (LeaderboardScore s : SUBMITTED.getOrDefault(leaderboardId, new ArrayList<>())) {
                String holder = s.getScoreHolderDisplayName();
                if (s.getTimestampMillis() < since || (social && !Objects.equals(holder, me))) {
                    continue;
                }
                // Players are told apart by display name, not by player ID as in Play Games, so
                // two players with the same name share one best score.
                LeaderboardScore old = best.get(holder);
                if (old == null || s.getRawScore() > old.getRawScore()) {
                    best.put(holder, s);
                }
            }
        }
        List<LeaderboardScore> sorted = new ArrayList<>(best.values());
        sorted.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));

        // A window of maxResults around the player's rank (the top page if the player has no score).
        int mine = 0;
        for (int i = 0; i < sorted.size(); i++) {
            if (Objects.equals(sorted.get(i).getScoreHolderDisplayName(), me)) {
                mine = i;
            }
        }
        int from = Math.max(0, Math.min(mine - maxResults / 2, sorted.size() - maxResults));
        List<LeaderboardScore> page = new ArrayList<>();
        for (int i = from; i < Math.min(sorted.size(), from + maxResults); i++) {
            LeaderboardScore s = sorted.get(i);
            page.add(new LeaderboardScore(i + 1, s.getRawScore(), s.getScoreHolderDisplayName(), s.getTimestampMillis()));
        }
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(page))));
    }
}
