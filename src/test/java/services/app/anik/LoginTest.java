/*
 * Fills Login's name and password fields, taps Login and checks the outcome. A seeded pair stores
 * the user in MyDb and opens its home. A wrong password toasts and stores nothing. A stopped ws
 * leaves the screen with no next one.
 */
package services.app.anik;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    Login login(String name, String password) throws InterruptedException {
        Login l = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) l.findViewById(R.id.et_username)).setText(name);
        ((EditText) l.findViewById(R.id.et_pass)).setText(password);
        click(l, "Login");
        // The login result arrives asynchronously, so this waits until the activity is finishing
        // (success) or some toast has shown (failure). Checking at once would see neither.
        await(() -> l.isFinishing() || ShadowToast.getLatestToast() != null);
        return l;
    }

    @Test
    public void aSeededUserIsStoredAndOpensTheHomeOfItsType() throws InterruptedException {
        Login l = login("um", "um1");
        assertEquals(UMHome.class.getName(), next(l));
        // The stored row for the um account holds "3" at positions 1 and 3, matching the UMHome it
        // opened.
        assertEquals("3", new MyDb(RuntimeEnvironment.getApplication()).getUser().elementAt(1));
        assertEquals("3", new MyDb(RuntimeEnvironment.getApplication()).getUser().elementAt(3));
    }

    @Test
    public void aWrongPasswordShowsUserNotFound() throws InterruptedException {
        Login l = login("um", "wrong");
        assertEquals("User Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(l));
        // "0" at position 1 means the failed login stored no user.
        assertEquals("0", new MyDb(RuntimeEnvironment.getApplication()).getUser().elementAt(1));
    }

    @Test
    public void anUnreachableServiceIsToldAndFreesTheScreen() throws InterruptedException {
        // ws is stopped before the screen opens, so the login request cannot connect.
        ws.stop();
        Login l = login("um", "um1");
        awaitFailureShown();
        assertEquals(null, next(l));
    }
}
