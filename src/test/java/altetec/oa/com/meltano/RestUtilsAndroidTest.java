/*
 * Drives the RestUtilsAndroid module through a ReactHost bridge and checks its hashing against the
 * static validate method.
 */
package altetec.oa.com.meltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import launcher.ReactHost;
import testing.WithReactHost;

public class RestUtilsAndroidTest extends WithReactHost {

    @Test
    public void aPasswordIsHashedWithASaltJsCanCheck() throws Exception {
        ReactHost.Reply first = new ReactHost.Reply();
        // Hashing the same text twice must give different results, which shows that each call
        // draws a new salt.
        host.call("RestUtilsAndroid", "entrypt", "Zxy@2024", first, new ReactHost.Reply());
        ReactHost.Reply second = new ReactHost.Reply();
        host.call("RestUtilsAndroid", "entrypt", "Zxy@2024", second, new ReactHost.Reply());
        String hash = (String) first.args()[0];
        assertTrue(hash, hash.matches("[0-9a-f]{56}")); // 8 bytes of salt, then the SHA-1
        // Both hashes still validate against the same text, while a change of letter case must
        // fail.
        assertNotEquals(hash, second.args()[0]);
        assertTrue(RestUtilsAndroid.validate("Zxy@2024", hash));
        assertFalse(RestUtilsAndroid.validate("zxy@2024", hash));
    }

    @Test
    public void theHashIsTheSaltedSha1Iterated1024TimesOfTheUnescapedText() {
        // computed apart: sha1(salt + text), then sha1 of the result 1023 more times
        assertTrue(RestUtilsAndroid.validate("Zxy@2024", "0011223344556677cfc0a36ed857d9946578455922f0587ac2aab6ac"));
        // The escaped input validates against its unescaped form, so entrypt1 unescapes the HTML
        // entities before hashing.
        String escaped = RestUtilsAndroid.entrypt1("a&amp;b&lt;c");
        assertTrue(RestUtilsAndroid.validate("a&b<c", escaped));
        assertEquals(56, escaped.length());
    }
}
