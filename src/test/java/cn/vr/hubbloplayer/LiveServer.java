package cn.vr.hubbloplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import cn.vr.hubbloplayer.fragment.OnlineVideoFragment;
import cn.vr.hubbloplayer.util.ServerUrls;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.HouseServer;

/** Runs the server replacement on a free port of 127.0.0.1 for one test, with ServerUrls pointed at it. */
public class LiveServer extends ExternalResource {
    /** Surefire's server.url: nothing listens on port 1, so a request sent after a test fails at once. */
    public static final String NO_SERVER = "http://127.0.0.1:1";

    public HouseServer house;
    public String base;

    @Override
    protected void before() throws Throwable {
        house = new HouseServer();
        // Port 0 is passed so no fixed port is needed; start returns the base url in use.
        base = house.start(0);
        System.setProperty("server.url", base);
        HubApp.isLoggedIn = false;
        // Login and the kept ids live in statics, so they are reset for each test to start logged
        // out with no kept ids.
        OnlineVideoFragment.getKeptIds().clear();
    }

    @Override
    protected void after() {
        house.stop();
        System.setProperty("server.url", NO_SERVER);
    }

    /** Runs the main looper until the condition holds (Volley delivers its replies there). */
    public static void await(BooleanSupplier condition) {
        // The limit is ten seconds. Each round idles the looper, checks, then sleeps 20 ms so
        // Volley's network thread can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** A base on 127.0.0.1 where nothing listens, for replies that never come. */
    public static String deadBase() throws Exception {
        // Binds a free port, notes it and closes the socket. Later connections are refused unless
        // something else takes the port meanwhile.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    public static String get(String url) throws Exception {
        // With the \A delimiter, next() returns the whole stream as one token. An empty body has
        // no token, hence "".
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Signs a phone in on the server and stores it as the app's logged-in user. */
    public void login(String phone) throws Exception {
        get(ServerUrls.registerUrl(phone));
        get(ServerUrls.loginUrl(phone, house.codeFor(phone)));
        // commit, not apply, so the app sees the user as logged in as soon as this returns.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("loginPhone", phone).putString("loginName", phone).commit();
        HubApp.isLoggedIn = true;
    }
}
