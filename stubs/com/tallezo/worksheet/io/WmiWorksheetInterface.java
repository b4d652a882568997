/*
 * Stand-in for the worksheet reader and writer of the host's user
 * interface, a host program that is not rebuilt here. For the formats "mw"
 * and "xml" a worksheet is XML already, so its text goes out as it is;
 * anything else (the classic "mws" text format, or text that is not XML)
 * is not converted by this stand-in.
 */
package com.tallezo.worksheet.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class WmiWorksheetInterface {

    public static void convert(File file, String format, StringBuffer out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            convert(new String(in.readAllBytes(), StandardCharsets.UTF_8), format, out);
        }
    }

    public static void convert(String worksheet, String format, StringBuffer out) throws IOException {
        if (!"mw".equals(format) && !"xml".equals(format)) {
            throw new IOException("this stand-in does not convert the format \"" + format + "\"");
        }
        if (!worksheet.trim().startsWith("<")) {
            throw new IOException("this stand-in does not convert text that is not XML");
        }
        out.append(worksheet);
    }
}
