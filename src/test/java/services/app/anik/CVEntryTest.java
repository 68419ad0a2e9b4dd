/*
 * Drives CVEntry against the test web service and inspects the answers it records. filled() signs
 * in user 5, waits for both spinners to get adapters, picks a date and fills the text fields. Each
 * test then ticks groups, saves or uploads, and checks what the service stored.
 */
package services.app.anik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CVEntryTest extends AppTest {

    /** A CV's form with its lists loaded, a date and every amount filled. */
    CVEntry filled() throws InterruptedException {
        signIn("5", "5");
        CVEntry cv = Robolectric.buildActivity(CVEntry.class).setup().get();
        // count is -1 until a spinner has an adapter, so >= 0 means both lists have arrived.
        await(() -> count(cv, R.id.sp_cv_village) >= 0 && count(cv, R.id.sp_cv_SHG) >= 0);
        // Months count from 0, so 2 is March. CVEntry writes this date as 03-05-2026, which the
        // tests below expect.
        pickDate(cv, 2026, 2, 5);
        ((EditText) cv.findViewById(R.id.et_ques_baitakitil_vishay)).setText("Loans \"new\"");
        int[] amounts = {R.id.et_recordlikhanamt, R.id.et_recoveryamt, R.id.et_debenturereturnamt, R.id.debantureparat};
        for (int id : amounts) {
            ((EditText) cv.findViewById(id)).setText("50");
        }
        return cv;
    }

    @Test
    public void twoTickedGroupsPostFivePlusThreeAnswersEach() throws Exception {
        CVEntry cv = filled();
        assertEquals(1, count(cv, R.id.sp_cv_village));
        assertEquals(2, count(cv, R.id.sp_cv_SHG));
        click(cv, "Add bachat gat");
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) cv.findViewById(R.id.sp_ques4)).setSelection(1);
        ((EditText) cv.findViewById(R.id.et_recordlikhanamt)).setText("");
        click(d.getWindow().getDecorView(), "Jijau");
        click(d.getWindow().getDecorView(), "Savitri");
        click(d.getWindow().getDecorView(), "Done");
        click(cv, "Save");
        await(cv::isFinishing);
        // Five answers go out once with the first ticked group, then three per ticked group: 5 + 3
        // + 3 = 11.
        assertEquals(11, ws.answers.size());
        List<String> got = new ArrayList<>();
        for (JSONObject a : ws.answers) {
            got.add(a.getInt("QuestionId") + "/" + a.getInt("BachatGatId"));
            assertEquals("03-05-2026", a.getString("CreatedDate"));
        }
        // Questions 4 to 8 are sent for group 1 only, then questions 1 to 3 for group 1 and then
        // for group 2.
        assertEquals(Arrays.asList("4/1", "5/1", "6/1", "7/1", "8/1", "1/1", "2/1", "3/1", "1/2", "2/2", "3/2"), got);
        // Index 6 is the question 1 answer of group 1. The quotes in the typed text must reach the
        // service unchanged.
        assertEquals("Loans \"new\"", ws.answers.get(6).getString("Answer"));
        // et_recordlikhanamt was emptied before saving, and the first answer posts Amount 0 while
        // the next one keeps 50.
        assertEquals(0, ws.answers.get(0).getInt("Amount"));
        assertEquals(50, ws.answers.get(1).getInt("Amount"));
    }

    @Test
    public void anUnreachableServiceIsToldAndLeavesTheFormUsable() throws Exception {
        CVEntry cv = openWithTheServiceDown(CVEntry.class, "5");
        click(cv, "Add bachat gat");
        // After the failed load there are no groups, so opening the group picker only toasts.
        assertEquals("SHG Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noTickedGroupPostsNothing() throws Exception {
        CVEntry cv = filled();
        click(cv, "Save");
        // The toast is checked right after the click, with no wait, and no answer has reached the
        // service.
        assertEquals("Please Add Bahatgut !!", ShadowToast.getTextOfLatestToast());
        assertTrue(ws.answers.isEmpty());
    }

    @Test
    public void aPickedPhotoReachesTheServiceWithTheGroupAndDate() throws Exception {
        CVEntry cv = filled();
        ((Spinner) cv.findViewById(R.id.sp_cv_SHG)).setSelection(1);
        click(cv, "Upload photos");
        UploadPhotos up = Robolectric.buildActivity(UploadPhotos.class, shadowOf(cv).getNextStartedActivity()).setup().get();
        click(up, "Choose a photo to send");
        Intent pick = shadowOf(up).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/photo/1");
        // The shadow resolver serves these three bytes for the URI, so the test can compare the
        // stored image byte for byte.
        shadowOf(up.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        await(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ws.photos.size());
        assertEquals("5 2 03-05-2026", ws.photos.get(0).uid + " " + ws.photos.get(0).shg + " " + ws.photos.get(0).date);
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, ws.photos.get(0).image));
        // A cancelled pick must add nothing. The looper is idled so that any upload it started
        // would have run.
        shadowOf(up).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ws.photos.size());
    }
}
