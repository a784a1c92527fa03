// Stand-in for the Facebook SDK (com.facebook): answer to a GraphRequest. Only failed responses
// exist here (no network), so there is never a body.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return null;
    }

    public JSONObject getJSONObject() {
        return null;
    }
}
