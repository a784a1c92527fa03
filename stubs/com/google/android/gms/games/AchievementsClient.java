// Stand-in for Play Games (com.google.android.gms.games): achievements kept in memory for this process.
// Tasks come from the real Tasks library, which calls listeners on the main looper.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AchievementsClient {

    private static final Map<String, Achievement> ACHIEVEMENTS = new LinkedHashMap<>();

    AchievementsClient() {
    }

    /** Declares an achievement of the game (what the Play Console holds); totalSteps > 0 makes it incremental. */
    public static void defineAchievement(String id, String name, String description, int totalSteps) {
        synchronized (ACHIEVEMENTS) {
            ACHIEVEMENTS.put(id, new Achievement(id, name, description, totalSteps, 0,
                    Achievement.STATE_REVEALED, System.currentTimeMillis()));
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .setPackage("com.google.android.gms"));
    }

    /**
     * forceReload is ignored here; every load reads the in-memory map.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        synchronized (ACHIEVEMENTS) {
            return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(ACHIEVEMENTS.values()))));
        }
    }

    // An id the game never declared is added as a standard achievement named by its id.
    public void unlock(String id) {
        synchronized (ACHIEVEMENTS) {
            Achievement old = ACHIEVEMENTS.get(id);
            String name = old != null ? old.getName() : id;
            String description = old != null ? old.getDescription() : "";
            int total = old != null ? old.getTotalSteps() : 0;
            ACHIEVEMENTS.put(id, new Achievement(id, name, description, total, total,
                    Achievement.STATE_UNLOCKED, System.currentTimeMillis()));
        }
    }
}
