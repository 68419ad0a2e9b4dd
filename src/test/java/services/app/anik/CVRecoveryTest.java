/*
 * Drives CVRecovery and ViewRecovery against the test web service. filled() signs in user 5, waits
 * for the two group buttons, picks a date and fills the three amounts. The tests tick groups by
 * their text, save, and check the recoveries the service keeps, including how ViewRecovery then
 * lists them.
 */
package services.app.anik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CVRecoveryTest extends AppTest {

    /** A CV's recovery form with its group buttons loaded, a date and the three amounts filled. */
    CVRecovery filled() throws InterruptedException {
        signIn("5", "5");
        CVRecovery r = Robolectric.buildActivity(CVRecovery.class).setup().get();
        TableLayout tbl = r.findViewById(R.id.tbl);
        // The table's two children are the group buttons. Clicking a name ticks that group, and
        // clicking it again unticks it.
        await(() -> tbl.getChildCount() == 2);
        // Month 10 counts from 0, so this is November 30. CVRecovery sends it as 2026-11-30.
        pickDate(r, 2026, 10, 30);
        ((EditText) r.findViewById(R.id.et_month_rec)).setText("500");
        ((EditText) r.findViewById(R.id.et_loan_processing)).setText("20");
        ((EditText) r.findViewById(R.id.et_od)).setText("75");
        return r;
    }

    @Test
    public void twoTickedGroupsPostOneRecoveryThatViewRecoveryLists() throws Exception {
        CVRecovery r = filled();
        click(r, "Jijau");
        click(r, "Savitri");
        click(r, "Save");
        await(r::isFinishing);
        // Two ticked groups still make one recovery, with both ids in its RecoveryBachatgat array.
        assertEquals(1, ws.recoveries.size());
        JSONObject rec = ws.recoveries.get(0);
        assertEquals("2026-11-30", rec.getString("CreatedDate"));
        assertEquals(500, rec.getInt("MonthlyAmount"));
        JSONArray groups = rec.getJSONArray("RecoveryBachatgat");
        assertEquals("1 2", groups.getJSONObject(0).getInt("BachatGatId") + " " + groups.getJSONObject(1).getInt("BachatGatId"));

        // The menu item opens ViewRecovery, and its intent is replayed to build that activity.
        shadowOf(r).clickMenuItem(1);
        ViewRecovery v = Robolectric.buildActivity(ViewRecovery.class, shadowOf(r).getNextStartedActivity()).setup().get();
        TableLayout tbl = v.findViewById(R.id.tbl);
        // Two children here means the header row plus the one recovery.
        await(() -> tbl.getChildCount() == 2);
        ViewGroup row = (ViewGroup) tbl.getChildAt(1);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            cells.append(((TextView) row.getChildAt(i)).getText().toString().trim()).append("|");
        }
        // The column order is date, groups, monthly, OD and loan processing, so OD 75 comes before
        // processing 20 even though they were entered in the other order.
        assertEquals("2026-11-30|1, 2|500|75|20|", cells.toString());
    }

    @Test
    public void amountsEnteredInTheDialogAreTheOnesPosted() throws Exception {
        CVRecovery r = filled();
        click(r, "Savitri");
        click(r, "Enter amounts in a dialog");
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) d.findViewById(R.id.et_month_rec)).setText("900");
        ((EditText) d.findViewById(R.id.et_loan_processing)).setText("30");
        ((EditText) d.findViewById(R.id.et_od)).setText("40");
        click(d, "Save");
        await(r::isFinishing);
        JSONObject rec = ws.recoveries.get(0);
        // The dialog's 900, 40 and 30 replace the form's 500, 75 and 20. They are printed as
        // monthly, OD, processing.
        assertEquals("900 40 30", rec.getInt("MonthlyAmount") + " " + rec.getInt("ODAmount") + " " + rec.getInt("LoanProcessingAmount"));
    }

    @Test
    public void noTickedGroupPostsNothing() throws Exception {
        CVRecovery r = filled();
        click(r, "Jijau");
        // The second click unticks the group, so no group is left to post.
        click(r, "Jijau");
        click(r, "Save");
        assertEquals("Please Choose the Bhachat Gut!", ShadowToast.getTextOfLatestToast());
        assertTrue(ws.recoveries.isEmpty());
    }

    @Test
    public void viewRecoveryWithNoneSaysSo() throws Exception {
        // This user has no recoveries on a freshly started service, so the list comes back empty.
        signIn("6", "5");
        Robolectric.buildActivity(ViewRecovery.class).setup();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Record Available!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServiceIsToldAndFreesTheScreen() throws Exception {
        openWithTheServiceDown(CVRecovery.class, "5");
    }
}
