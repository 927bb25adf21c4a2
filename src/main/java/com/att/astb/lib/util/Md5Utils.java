/*
 * Returns the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes. md5Hex encodes the text
 * and passes the bytes to digestHex, which hashes them and writes each digest byte as two hex
 * digits. A null input, or a missing encoding or algorithm, yields null after the stack trace is
 * printed.
 */
package com.att.astb.lib.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 Hash utility class
 */
public final class Md5Utils {

    public static String md5Hex(String message) {
        try {
            return (null != message) ? digestHex(message.getBytes("UTF-8")) : null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calculate MD5 Hash
     *
     * @param digest byte[]
     * @return String MD5
     */
    private static synchronized String digestHex(byte[] digest) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(digest);
            byte[] hash = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // OR-ing with 0xFFFFFF00 always gives eight hex digits, so substring(6) keeps the
                // last two with any leading zero; for example, byte 0x0A becomes ffffff0a and is
                // kept as 0a.
                builder.append(Integer.toHexString((b & 0xFF) | 0xFFFFFF00).substring(6));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
