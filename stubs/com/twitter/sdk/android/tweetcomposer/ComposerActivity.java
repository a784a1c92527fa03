// Stand-in for Twitter Kit (com.twitter.sdk.android): the SDK's in-app tweet composer screen; the Builder makes the intent that opens it.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * Empty here, unlike Twitter Kit's composer screen, which posts the tweet; the Builder just packs
 * text, image and theme extras.
 */
public class ComposerActivity extends Activity {

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri imageUri;
        private String text = "";
        private boolean darkTheme;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder hashtags(String... hashtags) {
            text = text + " " + String.join(" ", hashtags);
            return this;
        }

        public Builder darkTheme() {
            darkTheme = true;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("a TwitterSession is required");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra("EXTRA_TEXT", text)
                    .putExtra("EXTRA_IMAGE_URI", imageUri)
                    .putExtra("EXTRA_DARK_THEME", darkTheme);
        }
    }
}
