/*
 * Robolectric tests of the launch path and the update check. The first Splash launch in a test
 * starts UpdateService and hands over to Tizer, and Tizer opens StartActivity once its video
 * completes. A second Splash launch goes straight to StartActivity. UpdateService either posts one
 * notification that opens the download address and plays the notify sound, or, when the check gets
 * an HTML page instead of a SOAP reply, posts nothing.
 */
package ir.lormevel.rullings_vsearch;

import static ir.lormevel.rullings_vsearch.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void standInBack() {
        Host.back();
    }

    /**
     * Polls until an activity start is recorded and returns it. getNextStartedActivity removes the
     * intent from the shadow's queue, so the one-element array keeps the intent that the
     * successful poll took rather than asking twice.
     */
    private Intent nextActivity() {
        Intent[] next = new Intent[1];
        Host.until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstRunPlaysTizerThenLaterRunsOpenTheMainScreen() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // peekNextStartedService leaves the intent queued, and only the target class is compared,
        // not the extras.
        assertEquals(UpdateService.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());
        Intent tizerIntent = nextActivity();
        assertEquals(Tizer.class.getName(), tizerIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Tizer tizer = Robolectric.buildActivity(Tizer.class, tizerIntent).setup().get();
        // Robolectric plays no video, so the test calls the completion listener that Tizer set on
        // the VideoView directly, passing null for the MediaPlayer.
        shadowOf((VideoView) tizer.findViewById(R.id.vdoSplash)).getOnCompletionListener().onCompletion(null);
        assertEquals(StartActivity.class.getName(), nextActivity().getComponent().getClassName());

        // A second Splash in the same test skips Tizer, so Splash's choice rests on state that
        // outlives the first activity.
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(StartActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckNotifiesTheNewReleaseWithItsLinkAndSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from here on, so the player of the
        // notify sound can be found among them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        app().startService(new Intent(app(), UpdateService.class));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.until(() -> shadowOf(notifications).size() == 1);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent link = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://updates.example/download/rullings_vsearch-3.apk", link.getDataString());
        // Either state passes, because the short sound may already have finished when the
        // condition is polled.
        Host.until(() -> players.stream().anyMatch(player -> player.getSourceResId() == R.raw.notify
                && EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(player.getState())));
    }

    @Test
    public void updateCheckAnsweredByAPageInsteadOfTheServiceNotifiesNothing() throws IOException {
        String page = "<html><body>login</body></html>";
        UpdateService update = Robolectric.buildService(UpdateService.class).create().get();
        // In the first pass every call gets the page. In the second, only CheckForNewVersion gets
        // a SOAP reply of 3 while the other calls still get the page. Neither pass may notify.
        for (String checked : new String[]{page, Host.soap("3")}) {
            Host.serve(action -> action.contains("CheckForNewVersion") ? checked : page);
            update.onHandleIntent(new Intent());
            Host.back();
        }
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
