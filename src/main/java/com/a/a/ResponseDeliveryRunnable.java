package com.a.a;

/**
 * The runnable {@link ExecutorDelivery} posts: delivers a response or an error to its request on
 * the delivery thread, then runs the extra runnable, if any.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class ResponseDeliveryRunnable implements Runnable {
    private final Request request;
    private final Response response;
    private final Runnable runnable;

    ResponseDeliveryRunnable(ExecutorDelivery delivery, Request request, Response response, Runnable runnable) {
        this.request = request;
        this.response = response;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Exactly one of deliverResponse and deliverError runs, picked by whether the response
        // holds an error.
        if (response.isSuccess()) {
            request.deliverResponse(response.result);
        } else {
            request.deliverError(response.error);
        }
        request.addMarker("done");
        // The extra runnable runs only after the listener has had the response and the request is
        // marked done.
        if (runnable != null) {
            runnable.run();
        }
    }
}
