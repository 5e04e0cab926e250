/*
 * Joins the two ids with a colon, hashes the UTF-8 bytes with MD5 and returns the digest as
 * lowercase hex.
 */
package device;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A stable id of this device for the licence server, made from its Android id and device id. */
public final class HardwareId {
    private HardwareId() {
    }

    /** The hex MD5 of both ids, or "" when both are empty. */
    public static String create(String androidId, String deviceId) {
        // Only both empty gives ""; one empty id still hashes, so "abc" and "" hash "abc:". A null
        // id throws NullPointerException here.
        if (androidId.isEmpty() && deviceId.isEmpty()) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits, so the result is always 32
            // characters.
            for (byte b : MessageDigest.getInstance("MD5").digest((androidId + ":" + deviceId).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
