/*
 * Hashes the url's bytes in the platform default charset, giving a fixed-length key made only of
 * hex digits, usable as a file name.
 */
package com.app.lib.image.cache;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns an image url into its cache key: the MD5 of the url as 32 lower-case hex digits.
 */
public final class FileNameGenerator {

    public static String generate(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            // Signum 1 keeps the number non-negative and %032x pads with zeros, so a digest with
            // leading zero bytes still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
