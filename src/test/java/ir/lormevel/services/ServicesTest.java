/*
 * Robolectric tests of the app's background services against SOAP answers set up through Host.
 * start creates a service and sends it one start command. stopped waits for the service to stop
 * itself before any of its result fields are read. Host.back runs after every test. The cases
 * cover the weight counter, a question fetched again by its code, services returning while the
 * server is slow, and replies that give no valid code.
 */
package ir.lormevel.services;

import static ir.lormevel.rullings_vsearch.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import ir.lormevel.rullings_vsearch.Host;
import ir.lormevel.rullings_vsearch.R;
import ir.lormevel.rullings_vsearch.ResponsesTest;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @After
    public void standInBack() {
        Host.back();
    }

    /**
     * Creates the service and delivers one start command with flags 0 and start id 1. It returns
     * the instance so the test can read its public fields.
     */
    static <T extends Service> T start(Class<T> service, Intent intent) {
        return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
    }

    static <T extends Service> T stopped(T service) {
        Host.until(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    static Intent question(String email) {
        return new Intent().putExtra("Question_Send", "خمس هدیه تولد").putExtra("SPINNER", "40")
                .putExtra("SEX", app().getString(R.string.Female)).putExtra("Subject", "خمس").putExtra("Email", email);
    }

    @Test
    public void setWeightAddsOneToTheRulingsWeight() {
        Intent intent = new Intent().putExtra("ID_RES", "3");
        // Reads the current weight from the first call and expects a second call for the same
        // ID_RES to return one more, so the weight persists between starts.
        int weight = Integer.parseInt(stopped(start(SendID_Service.class, intent)).Webresponse);
        assertEquals(weight + 1, Integer.parseInt(stopped(start(SendID_Service.class, intent)).Webresponse));
    }

    @Test
    public void questionByCodeLogsTheQuestionKeptUnderIt() {
        // The code that the server gave the new question is used to fetch the question again. The
        // text is then expected as the first log entry under the tag ASDASDASDAS.
        String code = stopped(start(Question_Send_Service.class, question("user@mail.example"))).TrackingCode;
        stopped(start(GetResponseScode_Service.class, new Intent().putExtra("SCode_Question", code)));
        assertEquals("خمس هدیه تولد", ShadowLog.getLogsForTag("ASDASDASDAS").get(0).msg);
    }

    @Test
    public void startCommandsReturnWhileTheServerIsSlowAndStopWhenItAnswers() throws IOException {
        CountDownLatch answer = new CountDownLatch(1);
        AtomicInteger answered = new AtomicInteger();
        // Every call blocks until the latch is released, or for at most three seconds, and counts
        // itself only after that.
        Host.serve(action -> {
            try {
                answer.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answered.incrementAndGet();
            return "";
        });
        List<Service> services = Arrays.asList(
                start(Condition_Question_Service.class, new Intent().putExtra("coderahghiry", "100001").putExtra("email", "a@mail.example")),
                start(GetResponse_Service.class, new Intent().putExtra("MQuestion", "نماز")),
                start(GetResponseScode_Service.class, new Intent().putExtra("SCode_Question", "100001")),
                start(Question_Send_Service.class, question("user@mail.example")),
                start(SendID_Service.class, new Intent().putExtra("ID_RES", "3")));
        // All five services have started while no call has answered, so each onStartCommand
        // returns before its network call completes.
        assertEquals(0, answered.get());
        answer.countDown();
        services.forEach(ServicesTest::stopped);
    }

    @Test
    public void questionWithoutAValidCodeIsNotSavedAndTheServiceStops() throws IOException {
        // An empty email is tried first with the usual answers. Then an empty reply and a SOAP
        // reply with an empty result are served in turn, and every attempt must still end with the
        // service stopping itself.
        stopped(start(Question_Send_Service.class, question("")));
        for (String reply : new String[]{"", Host.soap("")}) {
            Host.serve(action -> reply);
            stopped(start(Question_Send_Service.class, question("user@mail.example")));
            Host.back();
        }
        // No tracking-code row may have been saved and no broadcast sent.
        assertEquals(0, ResponsesTest.database().rawQuery("SELECT ID FROM Tracking_Code_tbl", null).getCount());
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }
}
