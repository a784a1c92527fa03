/*
 * Generic result wrapper whose static factories set success together with either data, an APIError
 * or both, so callers test success before reading error or data.
 */
package com.gallaria.cisframework;

public class APIResult<T> {
    public T data;
    public APIError error;
    public boolean success;

    public static <T> APIResult<T> Error(APIError error) {
        APIResult<T> result = new APIResult<>();
        result.error = error;
        result.success = false;
        return result;
    }

    /**
     * rawcode arrives as an int and widens to long inside APIError.
     */
    public static <T> APIResult<T> Error(long code, String message, int rawcode) {
        APIResult<T> result = new APIResult<T>();
        result.error = APIError.create(code, message, rawcode);
        result.success = false;
        return result;
    }

    public static <T> APIResult<T> Success(){
        APIResult<T> result = new APIResult<>();
        result.success = true;
        return result;
    }

    public static <T> APIResult<T> Success(T data){
        APIResult<T> result = new APIResult<>();
        result.data = data;
        result.success = true;
        return result;
    }

    /**
     * error is stored only when success is false, so on success it stays null even if one is
     * passed; data is kept either way.
     */
    public static <T> APIResult<T> Create(T data, boolean success, APIError error){
        APIResult<T> result = new APIResult<>();
        if (!success) {
            result.error = error;
        }
        result.success = success;
        result.data = data;
        return result;
    }

    /**
     * Failure that still returns data, for callers that need a partial result alongside the error.
     */
    public static <T> APIResult<T> Error(APIError error, T data) {
        APIResult<T> result = new APIResult<>();
        result.error = error;
        result.success = false;
        result.data = data;
        return result;
    }
}
