/*
 * Hashes the UTF-8 bytes of the text and writes each digest byte as two hex digits, so every
 * result is 64 characters long.
 */
package com.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a password into the form the server stores and compares: the SHA-256 digest as
 * lower-case hex, so the plain text never leaves the device.
 */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    public static String encrypt(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero and prints the byte as unsigned: 10 gives 0a, and -1
                // gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
