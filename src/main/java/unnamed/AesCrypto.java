/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a 16-byte key built
 * from a fixed string. encryptString turns UTF-8 text into ciphertext and then into Base64, and
 * decryptString runs the same steps backwards. Both string methods pass the same padded bytes as
 * key and IV to the byte-level methods. They report any exception to ErrorReporter and return null
 * instead of throwing.
 */
package unnamed;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesCrypto {

    /**
     * Returns null when Base64 decoding, decryption or UTF-8 decoding fails. A wrong key or
     * corrupted input usually shows up here as a BadPaddingException.
     */
    public static String decryptString(Context context, String base64Chiper) {
        String decryptedString = null;
        try {
            // Despite its name, this holds the ciphertext bytes decoded from the Base64 input, not
            // a key.
            byte[] decodedKey = Base64.decodeBase64(base64Chiper);
            // The padded key also serves as the IV.
            byte[] key = AesCrypto.padKey("YOUR_AES_KEY");
            byte[] decrypted = decryptBytes(decodedKey, key, key);
            decryptedString = new String(decrypted, "UTF-8");
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return decryptedString;
    }

    /**
     * Builds a fresh Cipher on every call, so no cipher state is shared between calls. keyBytes
     * must be 16, 24 or 32 bytes long and vector must be 16 bytes, or init throws.
     */
    public static byte[] decryptBytes(final byte[] decodedKey, final byte[] keyBytes, final byte[] vector) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(vector);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        // doFinal removes the PKCS5 padding. Input whose length is not a multiple of 16 raises
        // IllegalBlockSizeException, and a bad final pad raises BadPaddingException.
        return cipher.doFinal(decodedKey);
    }

    // Copies the UTF-8 bytes of the key into a 16-byte array, truncating or zero-padding.
    private static byte[] padKey(String key) throws UnsupportedEncodingException {
        // A 16-byte array selects AES-128. For example, a 5-byte string yields its 5 bytes
        // followed by 11 zeros, and a 20-byte string keeps only its first 16 bytes.
        byte[] keyBytes = new byte[16];
        byte[] stringBytes = key.getBytes("UTF-8");
        System.arraycopy(stringBytes, 0, keyBytes, 0, Math.min(stringBytes.length, keyBytes.length));
        return keyBytes;
    }

    /**
     * A null message makes getBytes throw NullPointerException, which is caught and reported, so
     * the method returns null.
     */
    public static String encryptString(Context context, String message) {
        String encryptedString = null;
        try {
            byte[] messageBytes = message.getBytes("UTF-8");
            byte[] key = AesCrypto.padKey("YOUR_AES_KEY");
            byte[] encrypted = encryptBytes(messageBytes, key, key);
            encryptedString = Base64.encodeBase64String(encrypted);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return encryptedString;
    }

    /**
     * PKCS5 padding always adds between 1 and 16 bytes, so 10 input bytes give 16 bytes of
     * ciphertext and 16 input bytes give 32.
     */
    public static byte[] encryptBytes(final byte[] messageBytes, final byte[] keyBytes, final byte[] vector) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(vector);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(messageBytes);
    }
}
