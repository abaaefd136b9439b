/*
 * Robolectric tests of StartActivity's question-and-tracking-code flow. typeQuestion fills and
 * sends the question form. Question_Send_Service must then start with the form's values, and
 * Archive_Fragment must list a numeric code with today's Persian date. Tapping that row opens
 * ResponseScode_Fragment, which fetches the answer. Other tests seed rows with Save_TackingCode
 * and Save_Response_TrackingCode and call Get_Response_Scode directly, covering status texts, a
 * code without a row, scrolling and pinch-zoom, and offline behaviour. A further test checks
 * DateConverter on its own.
 */
package ir.lormevel.rullings_vsearch;

import static ir.lormevel.rullings_vsearch.Host.app;
import static ir.lormevel.rullings_vsearch.Host.shown;
import static ir.lormevel.rullings_vsearch.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.PersianCalendar;

import ir.lormevel.persian.date.CivilDate;
import ir.lormevel.persian.date.DateConverter;
import ir.lormevel.persian.date.PersianDate;
import ir.lormevel.query_sql.Save_Response_TrackingCode;
import ir.lormevel.query_sql.Save_TackingCode;
import ir.lormevel.services.Question_Send_Service;
import ir.lormevel.structures.Condition_TrackingCode_Structure;
import ir.lormevel.structures.TrackingCode_Structure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackingCodesTest {
    /**
     * Opens the question form from a fresh StartActivity, fills every field and presses send,
     * leaving the caller to check what followed. The spinners are set by position, not by value.
     */
    static StartActivity typeQuestion(String question, String email) {
        StartActivity activity = Host.start();
        activity.findViewById(R.id.ImgKeyBoard).performClick();
        Host.until(() -> shown(activity) instanceof Question_Send_Fragment);
        ((EditText) activity.findViewById(R.id.edtQuestion)).setText(question);
        ((EditText) activity.findViewById(R.id.edtSubject)).setText("طهارت");
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((Spinner) activity.findViewById(R.id.spnAge)).setSelection(20);
        ((Spinner) activity.findViewById(R.id.spnSex)).setSelection(1);
        activity.findViewById(R.id.btnSend).performClick();
        return activity;
    }

    /**
     * Waits first for the archive fragment and then for the RecyclerView to hold a row, since rows
     * can appear after the fragment does. Returns the first row's view.
     */
    static View firstCode(StartActivity activity) {
        Host.until(() -> shown(activity) instanceof Archive_Fragment);
        RecyclerView codes = (RecyclerView) activity.findViewById(R.id.rvList);
        Host.until(() -> codes.getChildCount() > 0);
        return codes.getChildAt(0);
    }

    @Test
    public void typedQuestionIsListedWithItsCodeAndTodaysPersianDate() {
        StartActivity activity = typeQuestion("وضو با آب سرد", "user@mail.example");
        Intent sent = shadowOf(app()).peekNextStartedService();
        assertEquals(Question_Send_Service.class.getName(), sent.getComponent().getClassName());
        // Age position 20 must be sent as "30", and sex position 1 as the Male string.
        assertEquals("30", sent.getStringExtra("SPINNER"));
        assertEquals(app().getString(R.string.Male), sent.getStringExtra("SEX"));

        View code = firstCode(activity);
        // Only the code's form is checked, all digits, because its value is chosen by the server.
        assertTrue(text(code, R.id.txtTracking_Code).matches("\\d+"));
        PersianCalendar today = new PersianCalendar();
        // ICU's PersianCalendar counts months from 0, hence the +1. The list shows year/month/day
        // with no zero padding.
        assertEquals(today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH),
                text(code, R.id.txtDateTime));
    }

    @Test
    public void questionWithoutEmailGetsNoCodeAndStaysOnTheForm() {
        StartActivity activity = typeQuestion("وضو با آب سرد", "");
        // With an empty email no service may be started. Twenty Host.step calls then give any
        // delayed navigation the chance to happen before the form is checked to still be shown.
        Host.until(() -> shadowOf(app()).peekNextStartedService() == null);
        for (int i = 0; i < 20; i++)
            Host.step();
        assertTrue(shown(activity) instanceof Question_Send_Fragment);
    }

    @Test
    public void typedQuestionOfflineWarnsAndSendsNothing() {
        StartActivity activity = Host.start();
        activity.findViewById(R.id.ImgKeyBoard).performClick();
        Host.until(() -> shown(activity) instanceof Question_Send_Fragment);
        // The network is cleared after the form is open, so the send path takes its offline
        // branch. It must start no service and show both a "NO NETWORK" toast and a dialog.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSend).performClick();
        assertNull(shadowOf(app()).peekNextStartedService());
        assertEquals("NO NETWORK", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void persianDatesAcrossNewYearAndLeapYear() {
        // Each row holds a Gregorian year, month and day for CivilDate, then the Persian year,
        // month and day expected. Together the rows cover a Persian year's first and last days,
        // the 30th day that ends a leap year, and the step from the sixth month's 31st day to the
        // seventh month's 1st.
        int[][] cases = {{2026, 3, 21, 1405, 1, 1}, {2026, 3, 20, 1404, 12, 29}, {2025, 3, 20, 1403, 12, 30},
                {2026, 12, 17, 1405, 9, 26}, {2021, 3, 20, 1399, 12, 30}, {2026, 9, 22, 1405, 6, 31}, {2026, 9, 23, 1405, 7, 1}};
        for (int[] c : cases) {
            PersianDate date = DateConverter.civilToPersian(new CivilDate(c[0], c[1], c[2]));
            // Compares the joined strings so that a failure prints the whole date.
            assertEquals(c[3] + "/" + c[4] + "/" + c[5], date.getYear() + "/" + date.getMonth() + "/" + date.getDayOfMonth());
        }
    }

    @Test
    public void tappedCodeShowsTheAnswerThatTheServiceFetches() {
        StartActivity activity = typeQuestion("وضو با آب سرد", "user@mail.example");
        firstCode(activity).performClick();
        Host.until(() -> shown(activity) instanceof ResponseScode_Fragment);
        View screen = activity.getWindow().getDecorView();
        // The answer text arrives after the fragment is shown, so the test polls for it. The
        // question and subject must match what typeQuestion entered.
        Host.until(() -> text(screen, R.id.txt_Response).equals("وضو گرفتن با آب گرم اشکال ندارد."));
        assertEquals("وضو با آب سرد", text(screen, R.id.txt_Question));
        assertEquals("طهارت", text(screen, R.id.txt_Subject));
    }

    @Test
    public void statusCodesShowTheirTexts() {
        new Save_TackingCode().InsertData(new TrackingCode_Structure("555", "1405/9/26", "سوال", "a@mail.example", "موضوع"), app());
        StartActivity activity = Host.start();
        activity.Get_Response_Scode("1", "555", "1405/9/26", "a@mail.example");
        // Runs the main-thread tasks queued by Get_Response_Scode, so the answer screen exists
        // before the first broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // Each pair is a stored status and the name of the string resource expected in
        // txt_Response. 0, -1, 23 and 24 have their own texts, and the other values tried here, 7
        // and "empty", both show Wait.
        String[][] cases = {{"0", "Zero"}, {"-1", "Mines"}, {"23", "Session"}, {"24", "NoResponse"}, {"7", "Wait"},
                {"empty", "Wait"}};
        for (String[] c : cases) {
            // Each pass stores a new status row for code 555 and sends the "Reciver" broadcast. It
            // then idles the looper so the receiver has updated the text before the check.
            new Save_Response_TrackingCode().InsertData(new Condition_TrackingCode_Structure(c[0], "555"), app());
            app().sendBroadcast(new Intent("Reciver"));
            shadowOf(Looper.getMainLooper()).idle();
            // The expected text is found by resource name, so each name in cases must exist as a
            // string resource.
            int expected = app().getResources().getIdentifier(c[1], "string", app().getPackageName());
            assertEquals(c[0], app().getString(expected), text(activity.getWindow().getDecorView(), R.id.txt_Response));
        }
    }

    /**
     * Builds a two-finger event with finger 0 at the origin and finger 1 at (spread, 0), so the
     * distance between the fingers equals spread.
     */
    static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        fingers[1].id = 1;
        at[1].x = spread;
        return MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void codeWithNoRowShowsTheCodeWithoutAnAnswer() {
        StartActivity activity = Host.start();
        activity.Get_Response_Scode("9", "999", "1405/9/26", "a@mail.example");
        Host.until(() -> shown(activity) instanceof ResponseScode_Fragment);
        assertEquals("999", text(activity.getWindow().getDecorView(), R.id.txtTracking_Code_Response));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.txt_Response));
    }

    @Test
    public void oneFingerScrollsTheAnswerAndPinchScalesItWithinItsBounds() {
        // A hundred extra lines make the text taller than its scroll view, so a drag has room to
        // move it.
        String longAnswer = "پاسخ" + "\nپاسخ".repeat(100);
        new Save_TackingCode().InsertData(new TrackingCode_Structure("557", "1405/9/26", "سوال", "a@mail.example", "موضوع"), app());
        new Save_Response_TrackingCode().InsertData(new Condition_TrackingCode_Structure(longAnswer, "557"), app());
        StartActivity activity = Host.start();
        activity.Get_Response_Scode("3", "557", "1405/9/26", "a@mail.example");
        Host.until(() -> shown(activity) instanceof ResponseScode_Fragment);
        View scroll = activity.findViewById(R.id.scrView);
        TextView answer = (TextView) activity.findViewById(R.id.txt_Response);
        assertEquals(longAnswer, answer.getText().toString());
        Host.drag(scroll);
        assertTrue(scroll.getScrollY() > 0);

        // Shifting 1 into the pointer-index bits marks the second finger, index 1, going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        scroll.dispatchTouchEvent(pinch(secondDown, 100));
        scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300));
        // Spreading the fingers from 100 to 300 must leave the text at 25. Collapsing them from
        // 2000 to 0 must leave it at 23.1, not near zero, so the size does not follow the finger
        // distance in proportion.
        assertEquals(25f, answer.getTextSize(), 0.01f);
        scroll.dispatchTouchEvent(pinch(secondDown, 2000));
        scroll.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 0));
        assertEquals(23.1f, answer.getTextSize(), 0.01f);
    }

    @Test
    public void answerOfflineOffersMobileDataAndLeavesOnPause() {
        new Save_TackingCode().InsertData(new TrackingCode_Structure("556", "1405/9/26", "سوال", "a@mail.example", "موضوع"), app());
        // The activity is kept behind its controller so the test can pause it later.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        Host.until(() -> shown(activity) instanceof VoiceFragments);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.Get_Response_Scode("2", "556", "1405/9/26", "a@mail.example");
        Host.until(() -> shown(activity) instanceof ResponseScode_Fragment);
        assertNull(shadowOf(app()).peekNextStartedService());
        assertEquals("NO NETWORK", ShadowToast.getTextOfLatestToast());

        // The second choice of the offered network dialog must lead to the wireless settings
        // action.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Host.chooseNetwork(1));
        // Pausing the activity must bring the screen back to VoiceFragments.
        controller.pause();
        Host.until(() -> shown(activity) instanceof VoiceFragments);
    }
}
