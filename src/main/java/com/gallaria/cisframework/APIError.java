/*
 * Plain error value holding a code, a message and a raw code, all public and mutable; toString
 * renders them like {code: 1, msg: text, rawcode: 0} for logs.
 */
package com.gallaria.cisframework;

public class APIError {
    public long code;
    public String message;
    public long rawcode = 0;

    public APIError(long code, String message, long rawcode){
        this.code = code;
        this.message = message;
        this.rawcode = rawcode;
    }

    public static APIError create(long code, String message, long rawcode){
        return new APIError(code, message, rawcode);
    }

    @Override
    public String toString() {
        return String.format("{code: %d, msg: %s, rawcode: %d}", code, message, rawcode);
    }
}
