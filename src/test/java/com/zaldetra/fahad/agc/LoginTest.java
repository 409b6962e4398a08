/*
 * Drives the Login screen against the test server and checks what the session holds afterwards.
 * The stored base URL points the screen's request at that server. A correct membership number and
 * password must open MainActivity and store the member's card, id, name and email, with the
 * password not kept as typed. A wrong password must show the server's message and store nothing,
 * and a blank field must be refused.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.zaldetra.fahad.agc.Activities.Login;
import com.zaldetra.fahad.agc.Activities.MainActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Harness {
    private Login login;

    @Before
    public void openLogin() {
        // Stored before the screen starts, so the sign-in request goes to the test server's
        // newagcdir path.
        session.storeBaseUrl(server.base() + "newagcdir/");
        login = start(Login.class);
    }

    private void signInWith(String membershipNo, String password) {
        ((EditText) login.findViewById(R.id.membershipNo)).setText(membershipNo);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void rightPasswordStoresTheMemberAndOpensHome() throws Exception {
        ((CheckBox) login.findViewById(R.id.keepMeLogin)).setChecked(true);
        signInWith("AGC 1001", "fairway");
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        HashMap<String, String> user = session.getUserData();
        assertEquals("AGC 1001", user.get("memberCard"));
        assertEquals("101", user.get("memberId"));
        assertEquals("Sara Khan", user.get("memberName"));
        assertEquals("sara@club.example", user.get("Email"));
        assertNotEquals("fairway", user.get("password"));
        assertTrue(session.isCheckedBox());
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        signInWith("AGC 1001", "rough");
        // Waited for rather than read at once, because the reply only arrives after the click has
        // returned.
        awaitToast("Membership No. OR Password is Incorrect");
        assertNull(session.getUserData().get("memberCard"));
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void emptyFieldIsRefused() {
        signInWith("AGC 1001", "");
        // Read with no wait because the blank password is refused on the click itself, before any
        // request is made.
        assertEquals("Required All Fields", ShadowToast.getTextOfLatestToast());
    }
}
