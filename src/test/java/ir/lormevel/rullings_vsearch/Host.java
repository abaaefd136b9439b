package ir.lormevel.rullings_vsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Android's part under Robolectric, as a device would play it: it starts the services that the app
 * asks for, knows the app's media, runs the main looper, where fragments change and broadcasts
 * arrive, and waits for the app's own threads.
 */
public class Host {
    static HttpServer elsewhere;
    static String standIn;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void step() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.notify),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            try {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Plays the host's part until done holds, ten seconds at most. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app did not get there");
            step();
        }
    }

    static StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        until(() -> shown(activity) instanceof VoiceFragments);
        return activity;
    }

    /** Picks a network in the no-connection dialog and presses OK; gives the settings screen asked for. */
    static String chooseNetwork(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        return shadowOf(app()).getNextStartedActivity().getAction();
    }

    /**
     * Puts a server in the stand-in's place that answers each request with what reply gives for its
     * SOAPAction, until back().
     */
    public static void serve(Function<String, String> reply) throws IOException {
        elsewhere = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        elsewhere.createContext("/", exchange -> {
            byte[] body = reply.apply(exchange.getRequestHeaders().getFirst("SOAPAction")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        elsewhere.start();
        standIn = System.setProperty("http.proxyPort", String.valueOf(elsewhere.getAddress().getPort()));
    }

    public static void back() {
        if (elsewhere != null) {
            System.setProperty("http.proxyPort", standIn);
            elsewhere.stop(0);
            elsewhere = null;
        }
    }

    public static String soap(String result) {
        return "<Envelope><Body><Reply><Result>" + result + "</Result></Reply></Body></Envelope>";
    }

    /** One finger drawn up the view. */
    static void drag(View view) {
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 50, move[1], 0));
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
