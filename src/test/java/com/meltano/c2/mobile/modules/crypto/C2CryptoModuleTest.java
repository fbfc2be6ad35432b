/*
 * Calls the C2CryptoModule encrypt methods through the test host and compares their base64 output
 * with fixed vectors. DES replies with the ciphertext alone, while AES replies with a code map and
 * then the ciphertext. Keys of a length the ciphers can't take leave both replies with no
 * arguments.
 */
package com.meltano.c2.mobile.modules.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import launcher.Drive;
import launcher.ReactHost;
import testing.WithReactHost;

public class C2CryptoModuleTest extends WithReactHost {

    @Test
    public void desAndAesGiveTheKnownCiphertexts() throws Exception {
        // vectors from openssl: des-ede3 (ECB) and aes-128-cbc with the key as IV, PKCS#5 padding, base64
        ReactHost.Reply des = new ReactHost.Reply();
        host.call("C2CryptoModule", "desEncrypt", "政协云2024", "UTF-8", "zxy-mobile-crypto-key-24", des);
        // The trailing newline is part of the base64 text as the module returns it.
        assertArrayEquals(new Object[]{"H32cP01T5JOVJH29HTw8oA==\n"}, des.args());

        ReactHost.Reply aes = new ReactHost.Reply();
        host.call("C2CryptoModule", "aesEncrypt", "政协云2024", "1234567890abcdef", aes);
        assertEquals("112201", ((com.facebook.react.bridge.ReadableMap) aes.args()[0]).getString("code"));
        assertEquals("dgUTJbDn0LPsnHKPKAVKCQ==\n", aes.args()[1]);
    }

    @Test
    public void aKeyOfTheWrongLengthGetsAnAnswerWithoutACiphertext() throws Exception {
        ReactHost.Reply aes = new ReactHost.Reply();
        // Nine characters fits neither a 16-byte AES-128 key nor a 24-byte triple-DES key.
        host.call("C2CryptoModule", "aesEncrypt", "政协云2024", "short-key", aes);
        ReactHost.Reply des = new ReactHost.Reply();
        host.call("C2CryptoModule", "desEncrypt", "政协云2024", "UTF-8", "short-key", des);
        // Idle first so that any late reply would be recorded before the check.
        Drive.idle(100);
        assertArrayEquals(new Object[0], aes.args());
        assertArrayEquals(new Object[0], des.args());
    }
}
