package com.lordeno.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC exchange with the server. The key is the SHA-256 of the shared secret; the cipher
 * text is Base64 of a random 16-byte IV followed by the encrypted bytes. toString() gives the
 * cipher text of an encryption or the plain text of a decryption, and "" when either failed.
 */
public class AesCipher {
    private final String data;

    private AesCipher(String data) {
        this.data = data;
    }

    public static AesCipher encrypt(String key, String plainText) {
        try {
            // A fresh IV each call, so the same text encrypts differently every time. The receiver
            // takes the IV from the first 16 bytes.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // copyOf zero-extends the array and arraycopy fills the tail, giving IV then cipher
            // bytes. Example: a 5-byte text pads to 16, so out is 32 bytes, which is 44 Base64
            // chars.
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return new AesCipher(Base64.encodeToString(out, Base64.NO_WRAP));
        } catch (Exception e) {
            return new AesCipher("");
        }
    }

    public static AesCipher decrypt(String key, String cipherText) {
        try {
            // DEFAULT also accepts input with line breaks.
            byte[] in = Base64.decode(cipherText, Base64.DEFAULT);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16));
            // Input shorter than 16 bytes makes the length negative and throws. A wrong key
            // usually fails the padding check. Both end as "".
            byte[] plain = cipher.doFinal(in, 16, in.length - 16);
            return new AesCipher(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new AesCipher("");
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // A key string of any length becomes 32 bytes, which selects AES-256.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    @Override
    public String toString() {
        return data;
    }
}
