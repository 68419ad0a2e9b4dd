/*
 * Launches Flash and checks the screen it starts: Login with no stored user, CVHome after
 * signIn("5", "5"), and no screen but a "User Type Mismatch" toast after signIn("9", "7").
 */
package services.app.anik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FlashTest extends AppTest {

    Flash startFlash() {
        Flash f = Robolectric.buildActivity(Flash.class).setup().get();
        // Advances the main looper three seconds so that any task Flash posts with a delay of up
        // to that long runs before the test reads the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return f;
    }

    @Test
    public void withNoUserOpensLogin() {
        assertEquals(Login.class.getName(), next(startFlash()));
    }

    @Test
    public void withAStoredUserOpensTheHomeOfItsType() {
        signIn("5", "5");
        assertEquals(CVHome.class.getName(), next(startFlash()));
    }

    @Test
    public void withAnUnknownTypeShowsMismatch() {
        signIn("9", "7");
        Flash f = startFlash();
        assertEquals("User Type Mismatch", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(f));
    }
}
