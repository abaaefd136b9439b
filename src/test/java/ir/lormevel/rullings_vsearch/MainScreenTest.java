/*
 * Drives StartActivity's main screen. Each image button must open its fragment, and back must
 * return to VoiceFragments. The speak button must ask for Persian speech recognition, and back
 * from the main screen must finish the activity. Speaking offline must show a toast and the
 * no-connection dialog instead.
 */
package ir.lormevel.rullings_vsearch;

import static ir.lormevel.rullings_vsearch.Host.app;
import static ir.lormevel.rullings_vsearch.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void buttonsOpenTheirScreensAndBackFromTheFirstCloses() {
        StartActivity activity = Host.start();
        int[] buttons = {R.id.ImgKeyBoard, R.id.ImgArchive, R.id.ImgResult};
        Class<?>[] screens = {Question_Send_Fragment.class, Archive_Fragment.class, ResponseArchive_Fragment.class};
        // The two arrays pair by index, so a button added here needs its expected fragment at the
        // same position.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // The value is copied into a local because the lambda below cannot capture the
            // changing loop index i.
            Class<?> screen = screens[i];
            Host.until(() -> screen.isInstance(shown(activity)));
            activity.onBackPressed();
            Host.until(() -> shown(activity) instanceof VoiceFragments);
        }

        activity.findViewById(R.id.btnSpeak).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals("fa-IR", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        activity.onBackPressed();
        Host.until(activity::isFinishing);
    }

    @Test
    public void speakingOfflineWarnsAndOffersTheWifiSettings() {
        StartActivity activity = Host.start();
        // With no active network, the speak button must start no activity.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSpeak).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("NO NETWORK", ShadowToast.getTextOfLatestToast());

        // Item 0 of the dialog's network list is expected to open the Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Host.chooseNetwork(0));
    }
}
