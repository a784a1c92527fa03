// Stand-in for the Facebook SDK (com.facebook): HTTP method of a GraphRequest.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET here; the SDK also has POST and DELETE.
     */
    GET
}
