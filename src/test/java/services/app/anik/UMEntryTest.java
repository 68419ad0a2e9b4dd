/*
 * Signs in with "3" and waits for UMEntry's four spinner lists to load. It then picks entries, a
 * date and field values, and checks that Save posts twelve answers, questions 17 to 28, all
 * sharing the chosen ids and date. An empty amount, null group and village ids, or a stopped
 * service must each post nothing.
 */
package services.app.anik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UMEntryTest extends AppTest {

    /** A UM's form with its lists loaded, the second CV, third village and fourth group chosen. */
    UMEntry filled() throws InterruptedException {
        signIn("3", "3");
        UMEntry um = Robolectric.buildActivity(UMEntry.class).setup().get();
        // The lists load asynchronously. Selections are made only after count gives a non-negative
        // value for all four spinners.
        await(() -> count(um, R.id.sp_cv) >= 0 && count(um, R.id.sp_fx) >= 0
                && count(um, R.id.sp_village) >= 0 && count(um, R.id.sp_shg) >= 0);
        ((Spinner) um.findViewById(R.id.sp_cv)).setSelection(1);
        ((Spinner) um.findViewById(R.id.sp_village)).setSelection(2);
        ((Spinner) um.findViewById(R.id.sp_shg)).setSelection(3);
        // Month 0 is January, so every answer's CreatedDate is "01-09-2026".
        pickDate(um, 2026, 0, 9);
        // The six amount fields each get 100. anEmptyAmountPostsNothing empties one of them to
        // show that Save then refuses.
        int[] amounts = {R.id.et_ques17amt, R.id.et_ques18ques, R.id.et_ques19amt, R.id.et_ques20amt, R.id.et_ques21amt, R.id.et_ques22amt};
        for (int id : amounts) {
            ((EditText) um.findViewById(id)).setText("100");
        }
        ((EditText) um.findViewById(R.id.et_baithakitvishay)).setText("Savings");
        ((EditText) um.findViewById(R.id.et_karyavillage)).setText("Shirur");
        ((EditText) um.findViewById(R.id.et_karyashg)).setText("Ahilya");
        return um;
    }

    @Test
    public void theListsFillAndAFilledFormPostsTwelveAnswers() throws Exception {
        UMEntry um = filled();
        // Each selection in filled is the last entry of its list: position 1 of two CVs, 2 of
        // three villages and 3 of four groups. The single FX stays at position 0. These choices
        // give CVId 6, FXId 4, VillageId 3 and BachatGatId 4 below.
        assertEquals(2, count(um, R.id.sp_cv));
        assertEquals(1, count(um, R.id.sp_fx));
        assertEquals(3, count(um, R.id.sp_village));
        assertEquals(4, count(um, R.id.sp_shg));
        click(um, "Save");
        await(um::isFinishing);
        assertEquals(12, ws.answers.size());
        for (int i = 0; i < 12; i++) {
            JSONObject a = ws.answers.get(i);
            // Answer i is question 17 + i. So get(4) and get(5) are questions 21 and 22, get(6) is
            // question 23 and get(9) is question 26.
            assertEquals(17 + i, a.getInt("QuestionId"));
            assertEquals(3, a.getInt("UserId"));
            assertEquals(6, a.getInt("CVId"));
            assertEquals(4, a.getInt("FXId"));
            assertEquals(3, a.getInt("VillageId"));
            assertEquals(4, a.getInt("BachatGatId"));
            assertEquals("01-09-2026", a.getString("CreatedDate"));
        }
        // Question 18 carries an empty Answer text.
        assertEquals("", ws.answers.get(1).getString("Answer"));
        assertEquals(100, ws.answers.get(4).getInt("Amount"));
        assertEquals(100, ws.answers.get(5).getInt("Amount"));
        assertEquals("Savings", ws.answers.get(6).getString("Answer"));
        // Question 26 joins the group and village names, with two spaces before "Village".
        assertEquals("SHG :Ahilya  Village : Shirur", ws.answers.get(9).getString("Answer"));
    }

    @Test
    public void anEmptyAmountPostsNothing() throws Exception {
        UMEntry um = filled();
        ((EditText) um.findViewById(R.id.et_ques19amt)).setText("");
        click(um, "Save");
        assertEquals("Please Fill All Fileds Carefully.", ShadowToast.getTextOfLatestToast());
        assertTrue(ws.answers.isEmpty());
    }

    @Test
    public void groupAndVillageListsThatNeverCameBlockTheForm() throws Exception {
        UMEntry um = filled();
        // Null ids stand for group and village lists that never arrived. Save must reject them
        // just as it rejects an empty field.
        um.SHGId = null;
        um.villageid = null;
        click(um, "Save");
        assertEquals("Please Fill All Fileds Carefully.", ShadowToast.getTextOfLatestToast());
        assertTrue(ws.answers.isEmpty());
    }

    @Test
    public void anUnreachableServiceIsToldAndFreesTheScreen() throws Exception {
        openWithTheServiceDown(UMEntry.class, "3");
    }
}
