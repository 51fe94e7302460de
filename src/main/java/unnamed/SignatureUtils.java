/*
 * Checks a Signature against expected fingerprints. It hashes the signature's text as UTF-8 with
 * MD5 and SHA-1 and compares the upper-case hex digests.
 */
package unnamed;

import android.content.pm.Signature;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    private static String tag = SignatureUtils.class.getSimpleName();
    private static char[] hexChars = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two digits per byte, high nibble first. Masking before the shift keeps negative bytes
     * in range, e.g. -1 (0xFF) gives "FF" and 10 gives "0A".
     */
    private static String toHex(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(hexChars[(b & 0xF0) >> 4]);
            builder.append(hexChars[b & 0x0F]);
        }
        return builder.toString();
    }

    private static byte[] digest2(byte[] bytes, String algorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(bytes);
    }

    private static String md5(String text) {
        String result;
        try {
            result = toHex(digest2(text.getBytes("utf-8"), "md5"));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            result = "00000000000000000000000000000000";
        }
        return result;
    }

    private static String sha1(String text) {
        String result;
        try {
            result = toHex(digest2(text.getBytes("utf-8"), "sha1"));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            result = "0000000000000000000000000000000000000000";
        }
        return result;
    }

    public static boolean verify(Signature signature, String md5, String sha1) {
        String charsString = signature.toCharsString();
        // A match on either hash is enough. Case is ignored, so lower-case expected values also
        // match.
        return md5.equalsIgnoreCase(md5(charsString)) || sha1.equalsIgnoreCase(sha1(charsString));
    }
}
