/*
 * Hashes a string's bytes with the digest named by algorithm and renders the digest as lowercase
 * hex. md5Hex returns null when the platform lacks that algorithm, and its input must not be null.
 */
package com.dorvizo.baoxian.utils;

import com.dorvizo.baoxian.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static final String algorithm = StringDecoder.decode("BSFZ");

    public static String md5Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(input.getBytes());
            byte[] digest = md.digest();
            return bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            int val = b & 0xff;
            // Pads each byte to two digits: 0x0a gives "0a", and -1 (val 255) gives "ff".
            if (val < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }
}
