package com.a.a;

/**
 * Interface for delivering parsed responses.
 */
public interface ResponseDelivery {
    /**
     * Delivers a response.
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * Delivers a response together with the provided Runnable.
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    public void postError(Request<?> request, VolleyError error);
}
