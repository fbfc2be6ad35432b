/*
 * Checks DE's session and per-user state. isLogin is true only when the user id, C2_ACCESS_TOKEN
 * and SSO_TOKEN are all non-empty. Values stored for one user are not seen by another user or by
 * the plain lookup. Clearing the user id leaves an empty password.
 */
package core.eamp.cc.base.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DETest {

    @Test
    public void aSessionNeedsTheTokenTheUserAndTheSsoToken() {
        // An empty user id alone keeps isLogin false, even with both tokens set.
        DE.setUserId("");
        DE.setGlobalVar("C2_ACCESS_TOKEN", "a");
        DE.setGlobalVar("SSO_TOKEN", "s");
        assertFalse(DE.isLogin());
        DE.setUserId("u1");
        assertTrue(DE.isLogin());
        DE.setGlobalVar("SSO_TOKEN", "");
        assertFalse(DE.isLogin());
    }

    @Test
    public void perUserValuesAreKeptApartAndSigningOutForgetsThePassword() {
        // The three-argument form stores the value under user u1 only, so lookups for u2 or with
        // no user give null.
        DE.setGlobalVar("SP_LOGIN_CODE", "PWD_WEAK", "u1");
        assertEquals("PWD_WEAK", DE.getGlobalVar("SP_LOGIN_CODE", "u1"));
        assertNull(DE.getGlobalVar("SP_LOGIN_CODE", "u2"));
        assertNull(DE.getGlobalVar("SP_LOGIN_CODE"));

        DE.setUserId("u1");
        DE.setUserPassword("secret");
        // Clearing the user id makes the password read as an empty string, not null.
        DE.setUserId("");
        assertEquals("", DE.getUserPassword());
    }
}
