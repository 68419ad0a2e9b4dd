package services.app.anik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.WebService;

/**
 * Runs each test's activities against a web service stand-in of its own, on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static WebService ws;

    @Before
    public void startService() throws Exception {
        ws = new WebService(0);
        System.setProperty("anik.host", "http://127.0.0.1:" + ws.getPort() + "/");
    }

    @After
    public void stopService() {
        ws.stop();
    }

    /** Stores a signed-in user as Login does. */
    static void signIn(String uid, String typeid) {
        new MyDb(RuntimeEnvironment.getApplication()).updateUser(uid, "Name", typeid, "", "");
    }

    /** Runs the main looper until done holds, for ten seconds at the most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until no dialog is left showing, then checks that a toast told of the failed request. */
    static void awaitFailureShown() throws InterruptedException {
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error is "));
    }

    /** Opens a screen of a user of type typeid with the service stopped, once its requests have failed. */
    static <T extends Activity> T openWithTheServiceDown(Class<T> screen, String typeid) throws InterruptedException {
        signIn(typeid, typeid);
        ws.stop();
        T a = Robolectric.buildActivity(screen).setup().get();
        awaitFailureShown();
        return a;
    }

    /** Picks a date in the picker that a tap on the activity's et_date opens; month counts from 0. */
    static void pickDate(Activity a, int year, int month, int day) {
        a.findViewById(R.id.et_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view under root whose text is text. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertTrue("no " + text, v != null);
        v.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** The number of items in a's spinner, or -1 while it has no adapter. */
    static int count(Activity a, int spinner) {
        Spinner s = a.findViewById(spinner);
        return s.getAdapter() == null ? -1 : s.getAdapter().getCount();
    }

    /** The class name of the next activity that a started. */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
