/*
 * Checks the feedback screen. The send button tracks whether the text box is empty. A sent message
 * is stored on the server as "phone: text" and answered with a success toast before the screen
 * closes. An unreachable server leaves the screen open with an error toast.
 */
package cn.vr.hubbloplayer.actitvty;

import static cn.vr.hubbloplayer.LiveServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Rule public LiveServer server = new LiveServer();

    @Test
    public void feedbackIsSentTheReplyShownAndTheScreenClosed() throws Exception {
        server.login("13600001111");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.edit_content);
        TextView send = (TextView) activity.findViewById(R.id.textView_sendMsg);

        // Typing and then clearing checks that the button reacts when the text becomes empty
        // again, not only to its starting state.
        content.setText("x");
        content.setText("");
        assertFalse(send.isEnabled());
        content.setText("Sound & picture drift #2, +5%");
        assertTrue(send.isEnabled());
        Thread.sleep(800); // Utils.isFastClick drops a click within 800 ms of the last one in this JVM
        send.performClick();

        await(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[13600001111: Sound & picture drift #2, +5%]", server.house.feedback.toString());
        // The screen closes after a delay on the main looper, so a second of looper time is run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noReplyShowsTheSendError() throws Exception {
        // Points the app at a base URL with nothing listening, so the send gets no reply.
        System.setProperty("server.url", LiveServer.deadBase());
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_content)).setText("hello");
        // Same click-throttle pause as in the test above.
        Thread.sleep(800);
        activity.findViewById(R.id.textView_sendMsg).performClick();

        await(() -> activity.getString(R.string.feed_back_send_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
