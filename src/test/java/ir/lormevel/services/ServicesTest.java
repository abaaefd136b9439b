package ir.lormevel.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import ir.lormevel.rullings_vsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Test
    public void setWeightAddsOneToTheRulingsWeight() {
        Intent intent = new Intent().putExtra("ID_RES", "3");
        SendID_Service service = Robolectric.buildService(SendID_Service.class, intent).create().startCommand(0, 1).get();
        int weight = Integer.parseInt(service.Webresponse);
        service.onStartCommand(intent, 0, 2);
        assertEquals(weight + 1, Integer.parseInt(service.Webresponse));
    }

    @Test
    public void questionByCodeLogsTheQuestionKeptUnderIt() {
        Intent question = new Intent().putExtra("Question_Send", "خمس هدیه تولد").putExtra("SPINNER", "40")
                .putExtra("SEX", RuntimeEnvironment.getApplication().getString(R.string.Female))
                .putExtra("Subject", "خمس").putExtra("Email", "user@mail.example");
        String code = Robolectric.buildService(Question_Send_Service.class, question).create().startCommand(0, 1).get().TrackingCode;

        Robolectric.buildService(GetResponseScode_Service.class, new Intent().putExtra("SCode_Question", code)).create().startCommand(0, 1);
        assertEquals("خمس هدیه تولد", ShadowLog.getLogsForTag("ASDASDASDAS").get(0).msg);
    }
}
