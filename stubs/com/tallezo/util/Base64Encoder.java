/*
 * Stand-in for the kernel's client library, which can't be had here:
 * Base64 decoding, done by java.util.Base64.
 */
package com.tallezo.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Encoder {

    /** The decoded bytes, one char for each byte. */
    public static String decode(String text) throws IOException {
        try {
            byte[] bytes = Base64.getDecoder().decode(text.replaceAll("\\s", ""));
            return new String(bytes, StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64: " + e.getMessage());
        }
    }
}
