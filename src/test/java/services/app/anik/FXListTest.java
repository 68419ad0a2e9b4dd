/*
 * Drives FXList against the test web service. answer() seeds answers straight into the service,
 * open() signs in FX user 4 and picks a date counted back from today, and showThenRemove shows a
 * day and then deletes a day. The tests check the rendered page, the toasts, and which answers
 * survive.
 */
package services.app.anik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FXListTest extends AppTest {

    /** The date daysAgo days before today, as the app writes it. */
    static Calendar day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c;
    }

    static String mdy(Calendar c) {
        // The answers are stored month first. For example, March 5 2026 gives 03-05-2026.
        return String.format(Locale.US, "%02d-%02d-%d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR));
    }

    void answer(int questionId, int userId, int fxId, String date) throws Exception {
        ws.answers.add(new JSONObject("{\"AnswerId\":1,\"QuestionId\":" + questionId + ",\"UserId\":" + userId
                + ",\"YesNo\":\"Yes\",\"Amount\":250,\"Answer\":\"Loans\",\"CreatedDate\":\"" + date
                + "\",\"BachatGatId\":1,\"VillageId\":1,\"CVId\":5,\"FXId\":" + fxId + "}"));
    }

    /** An FX's answer list, with its groups loaded and the date daysAgo chosen. */
    FXList open(int daysAgo) throws InterruptedException {
        signIn("4", "4");
        FXList fx = Robolectric.buildActivity(FXList.class).setup().get();
        Spinner shg = fx.findViewById(R.id.sp_shg);
        await(() -> shg.getAdapter() != null);
        // The group spinner must have its three entries before a date is picked.
        assertEquals(3, shg.getAdapter().getCount());
        Calendar c = day(daysAgo);
        pickDate(fx, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return fx;
    }

    /** Shows fx's answers, then picks the date daysAgo and removes its answers. */
    void showThenRemove(FXList fx, int daysAgo) throws InterruptedException {
        click(fx, "Show answers");
        // Waiting for the page ensures that the show request finished before the date changes.
        await(() -> shadowOf((WebView) fx.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
        Calendar c = day(daysAgo);
        pickDate(fx, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(fx, "Remove answers");
        // The confirm button of the "Do you want to remove?" dialog sends the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(fx::isFinishing);
    }

    @Test
    public void theAnswersOfADateShowWithTheirQuestionsAndNames() throws Exception {
        // Three answers dated today, with different user and FX ids, and one dated yesterday. The
        // page must contain two question texts and lack the other two.
        answer(17, 3, 4, mdy(day(0)));
        answer(1, 4, 0, mdy(day(0)));
        answer(18, 3, 9, mdy(day(0)));
        answer(19, 3, 4, mdy(day(1)));
        FXList fx = open(0);
        click(fx, "Show answers");
        WebView web = fx.findViewById(R.id.web);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Savings collected") && page.contains("Was the group meeting held?"));
        assertTrue(!page.contains("Loan disbursed") && !page.contains("Loan recovered"));
        assertTrue(page.contains("Jijau") && page.contains("Wagholi") && page.contains("250"));
        Calendar c = day(0);
        // The page shows the date day first, while answers store it month first.
        assertTrue(page.contains(String.format(Locale.US, "%02d-%02d-%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR))));
    }

    @Test
    public void aDateWithNoneSaysSo() throws Exception {
        answer(17, 3, 4, mdy(day(1)));
        FXList fx = open(0);
        click(fx, "Show answers");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Record Available!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingTodaysAnswersEmptiesThatDate() throws Exception {
        answer(17, 3, 4, mdy(day(0)));
        answer(18, 3, 4, mdy(day(1)));
        showThenRemove(open(0), 0);
        assertEquals("Remove Done....", ShadowToast.getTextOfLatestToast());
        // Only yesterday's answer may remain after today's date is removed.
        assertEquals(1, ws.answers.size());
        assertEquals(mdy(day(1)), ws.answers.get(0).getString("CreatedDate"));
    }

    @Test
    public void removingDeletesTheDatePickedAndNotTheOneShownBefore() throws Exception {
        answer(17, 3, 4, mdy(day(0)));
        answer(18, 3, 4, mdy(day(7)));
        // The page was shown for seven days ago, but today was picked before removing, so only
        // today's answer goes.
        showThenRemove(open(7), 0);
        assertEquals(1, ws.answers.size());
        assertEquals(mdy(day(7)), ws.answers.get(0).getString("CreatedDate"));
    }

    @Test
    public void anUnreachableServiceIsToldAndFreesTheScreen() throws Exception {
        openWithTheServiceDown(FXList.class, "4");
    }

    @Test
    public void onlyTodayAndTheTwoDaysBeforeMayBeRemoved() throws Exception {
        for (int daysAgo : new int[]{7, 3}) {
            // Resetting makes sure the toast checked below came from this attempt.
            ShadowToast.reset();
            click(open(daysAgo), "Remove answers");
            assertEquals("Sorry..You Can Only Remove Data From Last Two Days !", ShadowToast.getTextOfLatestToast());
        }
        ShadowAlertDialog.reset();
        // Two days back is the oldest date allowed, so the confirm dialog appears instead of the
        // refusal toast.
        click(open(2), "Remove answers");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Do you want to remove?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
