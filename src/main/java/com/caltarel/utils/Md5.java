/*
 * Hashes strings with MD5 and writes the digest as hex; md5HexUpper and getVal reuse md5Hex.
 */
package com.caltarel.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as hex strings (passwords, signatures, cache names). */
public class Md5 {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            // The mask turns the signed byte into 0..255, so %02x gives exactly two digits, e.g.
            // byte -1 becomes "ff", for 32 characters in all.
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5HexUpper(String s) {
        return md5Hex(s).toUpperCase();
    }

    public static String getVal(String s) {
        return md5Hex(s);
    }
}
