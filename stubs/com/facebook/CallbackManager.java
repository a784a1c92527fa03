// Stand-in for the Facebook SDK (com.facebook): routes activity results to the callback registered
// for their request code. An "error" string extra means error, else RESULT_OK success, else cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class CallbackManager {
    private interface ResultHandler {
        void handle(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    /**
     * Used by LoginManager and ShareDialog. toSuccess builds the success value from the result
     * data; it may throw FacebookException when the data is unusable, which is passed to onError.
     * A later registration for the same request code replaces the earlier one.
     */
    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback,
                                     Function<Intent, T> toSuccess) {
        handlers.put(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                T result;
                try {
                    result = toSuccess.apply(data);
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result);
            } else {
                callback.onCancel();
            }
        });
    }

    /** Returns true when a callback was registered for requestCode and got the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null)
            return false;
        handler.handle(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
