/*
 * Stand-in for the kernel's client library, which can't be had here: the
 * encodings of the running system, taken from the JVM's default charset and
 * locale.
 */
package com.tallezo.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class RuntimeLocale {

    /** The encoder of the strings that the kernel holds. */
    public static Encoder getKernelEncoder() {
        return new Encoder(Charset.defaultCharset());
    }

    /** The encoder of exported text. */
    public static Encoder getExportEncoder() {
        return new Encoder(Charset.defaultCharset());
    }

    public static boolean isJapanese() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public static class Encoder {

        private final Charset fCharset;

        Encoder(Charset charset) {
            fCharset = charset;
        }

        /** The string's bytes in this encoding, one char for each byte. */
        public String fromUnicode(String text) {
            return new String(text.getBytes(fCharset), StandardCharsets.ISO_8859_1);
        }

        public String getName() {
            return fCharset.name();
        }
    }
}
