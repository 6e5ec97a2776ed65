/*
 * Decrypts the output of Cryptor.encryptText independently, using the standard JCE
 * AES/CBC/PKCS5Padding cipher, and expects the original text after the first block. The key is the
 * first 32 lowercase hex characters of the password's SHA-256, taken as UTF-8 bytes. Thirty-two
 * bytes select AES-256.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptorTest {

    @Test
    public void encryptTextGivesAes256CbcOfARandomBlockAndTheTextUnderTheHashedKey() throws Exception {
        String sealed = new Cryptor().encryptText("wallpaper 42", "secret");

        // Each digest byte becomes two lowercase hex digits, so the 32-byte hash gives 64
        // characters.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest("secret".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is random and not sent: it only garbles the first block, the random prefix.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        byte[] plain = cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT));
        // The first 16 bytes are the random block that the wrong IV garbles, so the text starts at
        // byte 16.
        assertEquals("wallpaper 42", new String(Arrays.copyOfRange(plain, 16, plain.length), StandardCharsets.UTF_8));
    }
}
