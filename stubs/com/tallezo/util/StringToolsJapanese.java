/*
 * Stand-in for the kernel's client library, which can't be had here: the
 * Shift_JIS decoding of a string whose chars are bytes.
 */
package com.tallezo.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringToolsJapanese {

    /** The string's chars taken as bytes, decoded as Shift_JIS. */
    public static String shiftJISDecode(String text, boolean flag) {
        return new String(text.getBytes(StandardCharsets.ISO_8859_1), Charset.forName("Shift_JIS"));
    }
}
