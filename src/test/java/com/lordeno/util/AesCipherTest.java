/*
 * Checks that AesCipher under API.ENC_KEY yields a cipher text without newlines that decrypts back
 * to the URL. It also checks that the text still decrypts once URL decoding has turned its '+'
 * into spaces and they are put back, and that empty or malformed input decrypts to an empty
 * string.
 */
package com.lordeno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void cipherTextSurvivesTheWayItTravelsAndFailuresReadAsEmpty() {
        String url = "http://localhost:18080/streams/city-news-east.wav";
        String cipher = AesCipher.encrypt(API.ENC_KEY, url).toString();
        assertFalse(cipher.contains("\n"));
        assertEquals(url, AesCipher.decrypt(API.ENC_KEY, cipher).toString());

        // Sent unencoded in a query or form, each '+' arrives as a space; callers put it back.
        String withPlus = cipher;
        // Loops until an encryption holds a '+', so it ends only if encrypt can give different
        // text for the same input.
        while (!withPlus.contains("+")) {
            withPlus = AesCipher.encrypt(API.ENC_KEY, url).toString();
        }
        String arrived = URLDecoder.decode(withPlus, StandardCharsets.UTF_8);
        assertEquals(url, AesCipher.decrypt(API.ENC_KEY, arrived.replace(" ", "+")).toString());

        assertEquals("", AesCipher.decrypt(API.ENC_KEY, "").toString());
        assertEquals("", AesCipher.decrypt(API.ENC_KEY, "not base64 at all!").toString());
        assertEquals("", AesCipher.decrypt(API.ENC_KEY, "AAAA").toString());
    }
}
