package com.a.a;

/**
 * Encapsulates a parsed response for delivery.
 * @param <T> Parsed type of this response
 */
public class Response<T> {
    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Detailed error information if this response is an error. */
    public final VolleyError error;

    /**
     * Private, so every instance comes from success or error.
     */
    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    /** Returns a failed response containing the given error. */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, error);
    }

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        // Success is judged by error alone: success(null) is a success with a null result.
        return error == null;
    }
}
