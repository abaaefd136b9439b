/*
 * Exercises the response screens end to end under Robolectric. It covers the list of rulings after
 * a spoken question, the yes/no card and save button on a list item, the saved-responses archive
 * with its order, share and remove, the one-at-a-time ruling view, and scrolling a long ruling.
 * Most tests seed Response_tbl with Save_GetResponse before starting the activity. Host then runs
 * the main looper until each expected fragment is shown.
 */
package ir.lormevel.rullings_vsearch;

import static ir.lormevel.rullings_vsearch.Host.app;
import static ir.lormevel.rullings_vsearch.Host.shown;
import static ir.lormevel.rullings_vsearch.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.lormevel.query_sql.Save_GetResponse;
import ir.lormevel.services.SendID_Service;
import ir.lormevel.structures.GetReponse_Structure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponsesTest {
    /**
     * Makes the database file from the schema when it is missing and opens it read-write. DBTest
     * uses it as well, and each call returns a new connection.
     */
    public static SQLiteDatabase database() throws IOException {
        DB db = new DB(app());
        db.GetPackageName(app().getPackageName());
        db.CreateandOpenDataBase();
        return db.openDataBase();
    }

    /**
     * Seeds two rulings with IDs 7 and 8, in that order. The first title holds a *** between its
     * two parts, and both comments are HTML paragraphs.
     */
    static void saveRulings() {
        new Save_GetResponse().InsertData(new GetReponse_Structure("7", "نماز مسافر***شکسته خواندن نماز", "", "<p>دو رکعت</p>", "", "", 0, "", "", "", ""), app());
        new Save_GetResponse().InsertData(new GetReponse_Structure("8", "روزه مسافر", "", "<p>روزه نگیرد</p>", "", "", 0, "", "", "", ""), app());
    }

    static View item(RecyclerView list, int position) {
        // Item views exist only after a layout pass, so the helper scrolls to the position and
        // lets the looper run until the holder is bound, then returns its view.
        list.scrollToPosition(position);
        Host.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void spokenQuestionListsTheRulingsThatTheServiceFinds() {
        StartActivity activity = Host.start();
        activity.findViewById(R.id.btnSpeak).performClick();
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("حکم نماز مسافر")));
        // The recognizer's result is handed back as if the speech activity had answered, with a
        // single heard phrase in EXTRA_RESULTS.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, heard);
        Host.until(() -> shown(activity) instanceof ResponseList_Fragment);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        // The title's *** is expected to become whitespace between its two parts, followed by the
        // ruling text.
        assertTrue(text(item(list, 0), R.id.txtResult).matches("نماز مسافر\\s+شکسته خواندن نماز\\s+مسافری که بیش از هشت فرسخ.*\\s*"));
        assertTrue(text(item(list, 1), R.id.txtResult).startsWith("مسافری که نمازش شکسته است"));
    }

    @Test
    public void listCardsAnswerYesNoAndSaveTheChosenRuling() throws IOException {
        saveRulings();
        StartActivity activity = Host.start();
        // Calls the activity's method directly to open the list without speaking.
        activity.Get_ResponseShow();
        Host.until(() -> shown(activity) instanceof ResponseList_Fragment);
        activity.findViewById(R.id.txtYes).performClick();
        // Yes hides the question card; No opens the typed-question screen, and back returns to the
        // list.
        assertEquals(View.GONE, activity.findViewById(R.id.card_question_view).getVisibility());
        activity.findViewById(R.id.txtNo).performClick();
        Host.until(() -> shown(activity) instanceof Question_Send_Fragment);
        activity.onBackPressed();
        Host.until(() -> shown(activity) instanceof ResponseList_Fragment);

        // Item 1 is the second seeded ruling. Its save button must send ID 8 to SendID_Service and
        // then show the archive with that ruling's text, markup gone.
        item((RecyclerView) activity.findViewById(R.id.rvList), 1).findViewById(R.id.imgOk).performClick();
        Intent weight = shadowOf(app()).getNextStartedService();
        assertEquals(SendID_Service.class.getName(), weight.getComponent().getClassName());
        assertEquals("8", weight.getStringExtra("ID_RES"));
        Host.until(() -> shown(activity) instanceof ResponseArchive_Fragment);
        assertEquals("روزه نگیرد", text(item((RecyclerView) activity.findViewById(R.id.rvList), 0), R.id.txtArchive).trim());
    }

    @Test
    public void savedResponsesShowNewestFirstAndRemoveAndShare() throws IOException {
        // Rows are inserted oldest first, so the archive must show the second one at the top.
        for (String content : new String[]{"اول", "دوم"}) {
            ContentValues row = new ContentValues();
            row.put("content", content);
            database().insert("Response_archive", null, row);
        }
        StartActivity activity = Host.start();
        activity.ResponseArchive_Fragment();
        Host.until(() -> shown(activity) instanceof ResponseArchive_Fragment);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvList);
        assertEquals("دوم", text(item(list, 0), R.id.txtArchive));
        assertEquals("اول", text(item(list, 1), R.id.txtArchive));

        item(list, 1).findViewById(R.id.txtShare).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the row's content followed by two fixed lines, each after a blank
        // line.
        assertEquals("اول\n\nدستیار صوتی احکام\n\nhttps://share.example",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Removing the top item drops it from both the adapter and Response_archive, leaving only
        // the older row.
        item(list, 0).findViewById(R.id.txtRemove).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        Cursor rows = database().rawQuery("SELECT content FROM Response_archive", null);
        assertTrue(rows.moveToFirst());
        assertEquals("اول", rows.getString(0));
        assertEquals(1, rows.getCount());
    }

    @Test
    public void oneRulingAtATimeMovesSavesWeightAndShares() {
        saveRulings();
        StartActivity activity = Host.start();
        // No button is used to reach ResponseShow_Fragment; it is swapped into main_container
        // directly, with a back-stack entry.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new ResponseShow_Fragment()).addToBackStack(null).commit();
        Host.until(() -> shown(activity) instanceof ResponseShow_Fragment);
        assertEquals("نماز مسافر***شکسته خواندن نماز", text(activity.getWindow().getDecorView(), R.id.txt_Title));
        activity.findViewById(R.id.img_Next).performClick();
        assertEquals("روزه مسافر", text(activity.getWindow().getDecorView(), R.id.txt_Title));
        assertEquals("روزه نگیرد", text(activity.getWindow().getDecorView(), R.id.txt_show).trim());
        // Next on the last of the two rulings, then Preview, must land on the first ruling again.
        activity.findViewById(R.id.img_Next).performClick();
        activity.findViewById(R.id.img_Preview).performClick();
        assertEquals("نماز مسافر***شکسته خواندن نماز", text(activity.getWindow().getDecorView(), R.id.txt_Title));

        activity.findViewById(R.id.img_Ok).performClick();
        assertEquals("7", shadowOf(app()).getNextStartedService().getStringExtra("ID_RES"));
        activity.findViewById(R.id.img_Share).performClick();
        Intent shared = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends the title and the raw comment, markup kept, joined by a newline.
        assertEquals("نماز مسافر***شکسته خواندن نماز\n<p>دو رکعت</p>", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void longRulingScrollsUnderOneFinger() {
        // A comment of a hundred paragraphs gives the scroll view room to move.
        new Save_GetResponse().InsertData(new GetReponse_Structure("9", "نماز", "", "<p>نماز</p>".repeat(100), "", "", 0, "", "", "", ""), app());
        StartActivity activity = Host.start();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new ResponseShow_Fragment()).addToBackStack(null).commit();
        Host.until(() -> shown(activity) instanceof ResponseShow_Fragment);
        View scroll = activity.findViewById(R.id.scrView_Response);
        // The drag goes from y 400 up to 100, so a scroll view that follows one finger ends with a
        // positive scroll offset.
        Host.drag(scroll);
        assertTrue(scroll.getScrollY() > 0);
    }
}
