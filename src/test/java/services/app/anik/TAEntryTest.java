/*
 * Signs in with "2", fills TAEntry's date and its eighteen amount fields, and taps Save. A full
 * form must post exactly one TA record with the expected keys. A blank field must post nothing and
 * show a toast.
 */
package services.app.anik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TAEntryTest extends AppTest {
    /**
     * Order matters: field i gets i + 10. So the first field (record writing fees) holds 10 and
     * the last (cash in hand, index 17) holds 27, the two values asserted below.
     */
    static final int[] FIELDS = {R.id.et_recordwritingfees, R.id.et_lpfcollection, R.id.et_debenturecollection,
            R.id.etshareamoutcollection, R.id.et_sttionarysale, R.id.et_registrationfees, R.id.et_odrecovery,
            R.id.et_loanshgno, R.id.et_loanamount, R.id.et_debenturerefund_shgno, R.id.et_debenturefundamount,
            R.id.et_sharepaymentshg, R.id.et_sharepaymentamount, R.id.et_advancepayment, R.id.et_stafpayment,
            R.id.et_adminpayment, R.id.et_cashdepositbank, R.id.et_cashinhand};

    TAEntry filled() {
        signIn("2", "2");
        TAEntry ta = Robolectric.buildActivity(TAEntry.class).setup().get();
        // The month is zero-based, so 11 is December, and CreatedDate comes out month-day-year as
        // "12-05-2026".
        pickDate(ta, 2026, 11, 5);
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) ta.findViewById(FIELDS[i])).setText("" + (i + 10));
        }
        return ta;
    }

    @Test
    public void aFilledFormPostsOneRecord() throws Exception {
        TAEntry ta = filled();
        click(ta, "Save");
        await(ta::isFinishing);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ws.taRecords.size());
        JSONObject r = ws.taRecords.get(0);
        // UserId matches the 2 passed to signIn in filled.
        assertEquals(2, r.getInt("UserId"));
        assertEquals("12-05-2026", r.getString("CreatedDate"));
        assertEquals(10, r.getInt("RecordWritingFees"));
        assertEquals(27, r.getInt("CashInHand"));
        assertEquals("Yes", r.getString("SystemUpdate"));
    }

    @Test
    public void aBlankFieldPostsNothing() throws Exception {
        TAEntry ta = filled();
        ((EditText) ta.findViewById(R.id.et_loanamount)).setText(" ");
        click(ta, "Save");
        // The assertions run straight after the tap. This relies on the check toasting before any
        // request is sent.
        assertEquals("Please Fill All Fields Carefully", ShadowToast.getTextOfLatestToast());
        assertTrue(ws.taRecords.isEmpty());
    }
}
