// Stand-in for the Facebook SDK (com.facebook): a Graph API call. The server can't be reached from
// here, so executeAsync answers on the main thread with a "no network" error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {
    // Error code of a request that never reached the server.
    private static final int NO_NETWORK_ERROR_CODE = -1;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Returns void and never sends; the real call sends and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        Log.d("GraphRequest", httpMethod + " " + graphPath + " " + parameters
                + (accessToken == null ? " (no token)" : "") + ": no network");
        GraphResponse response = new GraphResponse(new FacebookRequestError(NO_NETWORK_ERROR_CODE,
                "Could not reach the Facebook server: no network connection"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null)
                callback.onCompleted(response);
        });
    }
}
