// Stand-in for the Facebook SDK (com.facebook): listener for current-profile changes. The current
// profile stays null here (see Profile), so onCurrentProfileChanged is never called.
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

    public void startTracking() {
        // Nothing to register: the current profile never changes here.
    }
}
