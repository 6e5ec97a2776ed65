/*
 * Encrypts text with AES/CBC/PKCS5Padding and returns it Base64-encoded. encryptText hashes the
 * passphrase into a 32-character hex key, draws a random 16-character hex IV, prepends a further
 * random 16-character hex string to the plaintext, and passes all three to crypt. crypt reuses one
 * Cipher and the instance's key and IV buffers, so one instance should not serve two threads at
 * once.
 */
package app.api;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cryptor {
    private enum CryptMode {ENCRYPT, DECRYPT};

    /**
     * The 32-byte key and 16-byte IV buffers match AES-256 and the AES block size; crypt copies
     * into them on every call.
     */
    private Cipher cipher = null;
    private byte[] key = new byte[32];
    private byte[] iv = new byte[16];

    public Cryptor() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    /**
     * SHA-256 yields 32 bytes, formatted as 64 lowercase hex characters, two per byte. A length of
     * 32 returns the first 32 characters, and any length above 64 returns all 64.
     */
    private static String hashToHex(String input, int length) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        byte[] keyBytes = input.getBytes("UTF-8");
        digest.update(keyBytes);

        byte[] hashed = digest.digest();
        StringBuilder sb = new StringBuilder();

        for (byte value : hashed) {
            sb.append(String.format("%02x", value));
        }
        if(length>sb.toString().length()){
            return sb.toString();
        }else{
            return sb.toString().substring(0,length);
        }
    }

    /**
     * Caps the copied byte counts at the buffer sizes, so a 40-byte key string copies only its
     * first 32 bytes. Decrypt mode expects Base64 input; encrypt mode returns raw cipher bytes for
     * the caller to encode.
     */
    private byte[] crypt(String text, String keyStr, CryptMode cryptMode, String ivStr)
            throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        int keyLen = keyStr.getBytes("UTF-8").length;
        if (keyLen > key.length) {
            keyLen = key.length;
        }
        int ivLen = ivStr.getBytes("UTF-8").length;
        if (ivLen > iv.length) {
            ivLen = iv.length;
        }

        System.arraycopy(keyStr.getBytes("UTF-8"), 0, key, 0, keyLen);
        System.arraycopy(ivStr.getBytes("UTF-8"), 0, iv, 0, ivLen);

        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        if (cryptMode.equals(CryptMode.ENCRYPT)) {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

            return cipher.doFinal(text.getBytes("UTF-8"));
        } else {
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] decodedValue = Base64.decode(
                    text.getBytes(),
                    Base64.DEFAULT
            );

            return cipher.doFinal(decodedValue);
        }
    }

    public String encryptText(String plainText, String key)
            throws Exception {

        return Base64.encodeToString(crypt(randomHexString() + plainText, hashToHex(key, 32), CryptMode.ENCRYPT, randomHexString()),
                Base64.DEFAULT);
    }

    /**
     * 16 random bytes give 32 hex characters, of which the first 16 are returned; as ASCII they
     * fill the 16-byte IV buffer exactly.
     */
    public String randomHexString() {
        SecureRandom rand = new SecureRandom();
        byte bytes[] = new byte[16];
        rand.nextBytes(bytes);

        StringBuilder sb = new StringBuilder();

        for (byte value : bytes) {
            sb.append(String.format("%02x", value));
        }
        if(16>sb.toString().length()){
            return sb.toString();
        }else{
            return sb.toString().substring(0,16);
        }
    }
}
