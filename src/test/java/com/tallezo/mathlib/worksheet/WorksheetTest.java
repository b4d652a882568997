/*
 * Tests Worksheet's read, from-string, to-string and convert jobs. Each returns "0:" and a result
 * on success, or "1:" and a message on failure. The worksheet helper builds a two-group worksheet;
 * the tests then check that a file and a string give the same dotm, even under another platform
 * charset or a Japanese locale. They also check that the dotm turns back into the same text and
 * that failures report the cause.
 */
package com.tallezo.mathlib.worksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallezo.mathlib.xmltools.XMLTools;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The worksheet jobs, called as the host calls them.
 */
public class WorksheetTest {

    /** The Base64 of the dotm of the integer 3 (INTPOS, then 3). */
    static final String THREE = "IiQ=";

    /**
     * A worksheet whose inputs are x := 2: and x + 1;, the second with the
     * stored math output given (Base64 dotm) and a text output.
     */
    static String worksheet(String mathOutput, String textOutput) {
        // Only the second group has an Output: the given Base64 text in an Equation, then a
        // Text-field with the text output.
        return "<Worksheet><Styles><Font executable=\"true\" name=\"Maple Input\"/></Styles>"
                + "<Group><Input><Text-field style=\"Maple Input\">x := 2:</Text-field></Input></Group>"
                + "<Group><Input><Text-field style=\"Maple Input\">x + 1;</Text-field></Input>"
                + "<Output><Equation>" + mathOutput + "</Equation>"
                + "<Text-field style=\"Text\">" + textOutput + "</Text-field></Output></Group></Worksheet>";
    }

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void readFileAndFromStringGiveTheSameDotm() throws Exception {
        String text = worksheet(THREE, "done");
        Files.write(fFolder.newFile("w.mw").toPath(), text.getBytes("UTF-8"));
        String fromString = Worksheet.fromStringImpl(text, "mw");
        assertTrue(fromString, fromString.startsWith("0:"));
        // With "mw", fromStringImpl gives the same dotm as XMLTools.parseStringImpl with flags
        // false, true, true, apart from the two-character status.
        assertEquals("0:" + XMLTools.parseStringImpl(text, false, true, true).substring(2), fromString);
        // readFileImpl takes a name relative to the base directory given second.
        assertEquals(fromString, Worksheet.readFileImpl("w.mw", fFolder.getRoot().getPath(), "mw"));
    }

    @Test
    public void readFileGivesTheSameDotmWhateverThePlatformCharset() throws Exception {
        File file = fFolder.newFile("w.mw");
        Files.write(file.toPath(), worksheet(THREE, "caf\u00e9").getBytes("UTF-8"));
        // the host's call, in a JVM whose platform charset is not UTF-8
        Process host = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"), "HostCall",
                Worksheet.class.getName(), "readFileImpl", file.getPath(), "", "mw").start();
        // Decoding as ISO-8859-1 maps each printed byte to one char, so the output can be compared
        // char for char with the in-process result.
        String printed = new String(host.getInputStream().readAllBytes(), "ISO-8859-1").trim();
        assertEquals(Worksheet.readFileImpl(file.getPath(), "", "mw"), printed);
    }

    @Test
    public void toStringGivesTheWorksheetBack() {
        String text = worksheet(THREE, "done");
        String dotm = Worksheet.fromStringImpl(text, "mw").substring(2);
        // The text comes back exactly, after an XML declaration naming ISO-8859-1.
        assertEquals("0:<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + text, Worksheet.toStringImpl(dotm, "mw"));
    }

    @Test
    public void convertGivesTheSameDotmBack() {
        String dotm = Worksheet.fromStringImpl(worksheet(THREE, "done"), "mw").substring(2);
        // Converting an mw dotm to mw gives the same dotm back.
        assertEquals("0:" + dotm, Worksheet.convertImpl(dotm, "mw"));
    }

    @Test
    public void aMissingOrBadFileOrARefusedFormatGiveStatusOne() throws Exception {
        File missing = new File(fFolder.getRoot(), "none.mw");
        // The message is the base directory joined with the name, then the reason, after status 1.
        assertEquals("1:" + missing.getPath() + " (No such file or directory)",
                Worksheet.readFileImpl("none.mw", fFolder.getRoot().getPath(), "mw"));
        File file = fFolder.newFile("bad.mw");
        Files.write(file.toPath(), "<Worksheet><a></Worksheet>".getBytes("UTF-8"));
        assertEquals("1:The element type \"a\" must be terminated by the matching end-tag \"</a>\".",
                Worksheet.readFileImpl("bad.mw", fFolder.getRoot().getPath(), "mw"));
        String dotm = Worksheet.fromStringImpl(worksheet(THREE, "done"), "mw").substring(2);
        // The dotm of an mw worksheet can't be written in the "mws" form, so the status is 1.
        assertTrue(Worksheet.toStringImpl(dotm, "mws").startsWith("1:"));
    }

    @Test
    public void onAJapaneseSystemTheFileNameIsDecodedAsShiftJIS() throws Exception {
        String text = worksheet(THREE, "done");
        Files.write(new File(fFolder.getRoot(), "\u8868.mw").toPath(), text.getBytes("UTF-8"));
        // the kernel hands the name as its Shift_JIS bytes, one char for each byte
        String name = new String("\u8868.mw".getBytes(Charset.forName("Shift_JIS")), "ISO-8859-1");
        Locale locale = Locale.getDefault();
        // With the Japanese locale, the kernel's bytes are decoded as Shift_JIS. The old locale is
        // restored in finally so later tests are not affected.
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals(Worksheet.fromStringImpl(text, "mw"),
                    Worksheet.readFileImpl(name, fFolder.getRoot().getPath(), "mw"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
