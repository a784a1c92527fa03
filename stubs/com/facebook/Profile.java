// Stand-in for the Facebook SDK (com.facebook): the signed-in user's public profile. A profile can
// only be fetched from the Graph API, which can't be reached here, so there is never a current one.
package com.facebook;

import android.util.Log;

public final class Profile {
    private final String name;

    private Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public static void fetchProfileForCurrentAccessToken() {
        Log.d("Profile", "fetch profile: no network, no current profile");
    }

    public String getName() {
        return name;
    }
}
