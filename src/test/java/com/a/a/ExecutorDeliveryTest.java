package com.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorDeliveryTest {

    /**
     * Records what delivery hands it, so the test can see which of the two paths ran.
     */
    static class StringRequest extends Request<String> {
        String response;
        VolleyError error;

        @Override
        protected void deliverResponse(String response) {
            this.response = response;
        }

        @Override
        protected void deliverError(VolleyError error) {
            this.error = error;
        }
    }

    /**
     * Deliveries are posted to the main looper and wait until the test idles it.
     */
    private final ExecutorDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));

    @Test
    public void responseReachesRequestOnHandlerThenRunnableRuns() {
        StringRequest request = new StringRequest();
        final boolean[] ran = new boolean[1];
        delivery.postResponse(request, Response.success("ok"), new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        // Nothing may be delivered before the looper runs.
        assertNull(request.response);

        // Runs the posted delivery; only the outcome is checked, not the order of response and
        // runnable.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", request.response);
        assertNull(request.error);
        assertTrue(ran[0]);
    }

    @Test
    public void errorReachesRequest() {
        StringRequest request = new StringRequest();
        NetworkError error = new NetworkError();
        delivery.postError(request, error);

        shadowOf(Looper.getMainLooper()).idle();
        assertSame(error, request.error);
        assertNull(request.response);
    }
}
