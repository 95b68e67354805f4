package com.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all network requests.
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> {
    /** Event log of this request's lifetime. */
    private final List<String> markers = new ArrayList<String>();

    /** Whether a response has been delivered for this request yet. */
    private boolean responseDelivered = false;

    /** Adds an event to this request's event log. */
    public void addMarker(String tag) {
        // The log only grows; nothing in this class clears it.
        markers.add(tag);
    }

    /** Mark this request as having a response delivered on it. */
    public void markDelivered() {
        // Set once and never cleared in this class.
        responseDelivered = true;
    }

    /** Delivers the parsed response to the listener. */
    protected abstract void deliverResponse(T response);

    /** Delivers an error to the listener. */
    protected abstract void deliverError(VolleyError error);
}
