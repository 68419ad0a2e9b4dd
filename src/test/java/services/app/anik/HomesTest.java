/*
 * Checks the navigation of the four role homes and of ListUser. Buttons are tapped by label and
 * the started screens' class names are compared in order. It also checks that the two detail
 * screens show their layout text.
 */
package services.app.anik;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomesTest extends AppTest {

    /** Taps each named button of home's screen and gives the class names of the screens they open. */
    static List<String> opened(Class<? extends Activity> home, String... buttons) {
        // Every tap goes to this one activity instance, in the order the labels are given.
        Activity a = Robolectric.buildActivity(home).setup().get();
        List<String> out = new ArrayList<>();
        for (String b : buttons) {
            click(a, b);
            // next(a) is read right after each tap, so entry i of the list belongs to button i.
            out.add(next(a));
        }
        return out;
    }

    /**
     * Names keep the argument order, so assertEquals matches screen i with button i. The same
     * screens opened in another order still fail.
     */
    static List<String> names(Class<?>... classes) {
        List<String> out = new ArrayList<>();
        for (Class<?> c : classes) {
            out.add(c.getName());
        }
        return out;
    }

    @Test
    public void eachHomeOpensTheScreensOfItsRole() {
        assertEquals(names(TAEntry.class, ListUser.class), opened(TAHome.class, "TA entry", "Users"));
        assertEquals(names(UMEntry.class, UMDetails.class), opened(UMHome.class, "UM entry", "UM details"));
        assertEquals(names(FXList.class, FXDetails.class), opened(FXHome.class, "Answers", "FX details"));
        assertEquals(names(CVEntry.class, CVRecovery.class), opened(CVHome.class, "CV entry", "Recovery"));
    }

    @Test
    public void listUserOpensTheFourHomes() {
        assertEquals(names(CVHome.class, FXHome.class, UMHome.class, TAHome.class),
                opened(ListUser.class, "CV", "FX", "UM", "TA"));
    }

    @Test
    public void detailScreensShowTheirLayouts() {
        assertEquals("FX details", text(FXDetails.class));
        assertEquals("UM details", text(UMDetails.class));
    }

    static String text(Class<? extends Activity> screen) {
        // android.R.id.content holds the view passed to setContentView. Its first child is the
        // layout root, which must be a TextView or the cast on the next line throws
        // ClassCastException.
        ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
