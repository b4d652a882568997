/*
 * Tests WorksheetComparator's process and compare jobs on worksheets built by
 * WorksheetTest.worksheet, checking the whole printed result string. process checks one
 * worksheet's stored outputs against what its inputs compute. compare checks two worksheets with
 * the same inputs against each other. The file variants must give the same string as the string
 * variants. The failing cases check the MapleException messages, and the last two tests drive
 * WorksheetScanner, WorksheetDataScanner and WorksheetData directly to see how inputs are cut up.
 */
package com.tallezo.mathlib.worksheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tallezo.externalcall.MapleException;
import com.tallezo.mathlib.xmltools.XMLTools;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The comparison jobs, called as the host calls them.
 */
public class WorksheetComparatorTest {

    /**
     * A two-argument procedure that tests its arguments for equality; every job gets it right
     * after the worksheet text.
     */
    static final String INIT = "proc (u, v) evalb(u = v) end proc;";

    /** The Base64 of the dotm of the integer 4. */
    static final String FOUR = "IiU=";

    /**
     * The tail of every result when no updated documents are asked for: two lists of one empty
     * string each, then the bracket closing the whole result.
     */
    static final String NO_DOCUMENTS = "[[\"\"], [\"\"]]]";

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    /**
     * All flags false and all strings null, so the worksheet is only checked and never rewritten.
     */
    static String process(String worksheet) {
        return WorksheetComparator.processString(worksheet, INIT, false, false, null, false, null, null, null);
    }

    static String compare(String worksheet1, String worksheet2) {
        return WorksheetComparator.compareStrings(worksheet1, worksheet2, INIT, false, false,
                false, false, null, null, false, false, null, null, null, null, null, null);
    }

    @Test
    public void processReportsWhereTheStoredOutputDiffers() throws Exception {
        // The sample worksheet has two groups and its stored 3 equals x + 1 with x = 2, so no
        // group differs: [2, 0]. An empty worksheet gives [0, 0].
        assertEquals("[[2, 0], [], " + NO_DOCUMENTS, process(WorksheetTest.worksheet(WorksheetTest.THREE, "")));
        assertEquals("[[0, 0], [], " + NO_DOCUMENTS, process("<Worksheet/>"));
        // the group, its output counts, then the stored item beside the computed one
        String differs = "[[2, 1], [[2, [2, 1], [\"4;\", \"3;\"], [\"\", \" \"]]], " + NO_DOCUMENTS;
        assertEquals(differs, process(WorksheetTest.worksheet(FOUR, "")));
        File file = fFolder.newFile("w.mw");
        Files.write(file.toPath(), WorksheetTest.worksheet(FOUR, "").getBytes("UTF-8"));
        // The same text read from a UTF-8 file must give the identical result.
        assertEquals(differs, WorksheetComparator.processFile(file.getPath(), INIT, false, false, null, false,
                null, null, null));
    }

    @Test
    public void updatingAddsTheWarningBeforeTheDifferingGroupsInput() throws Exception {
        // Updating is on, so the result's first document list holds the rewritten worksheet as
        // dotm text.
        String result = WorksheetComparator.processString(WorksheetTest.worksheet(FOUR, ""), INIT, true,
                true, "diff", true, "output differs", "[0,0,0]", "[255,0,0]");
        // The dotm sits between the first [[" and the closing "], [""]]], with its quotes and
        // backslashes escaped, so those escapes are undone before it is turned back into XML.
        int start = result.indexOf("[[\"") + 3;
        String document1 = result.substring(start, result.indexOf("\"], [\"\"]]]", start))
                .replace("\\\"", "\"").replace("\\\\", "\\");
        String xml = XMLTools.toStringImpl(document1, false, false);
        // The warning Text-field goes in as the first child of the differing group's Input. Its
        // bookmark is the prefix "diff" plus the count 1, and its text is "# " before the message.
        assertTrue(xml, xml.contains("<Input><Text-field bookmark=\"diff1\" layout=\"Normal\" prompt=\"&gt; \""
                + " style=\"Comparator Warning\"># output differs</Text-field><Text-field style=\"Maple Input\">"
                + "x + 1;</Text-field></Input>"));
        // The warning's Font style is also added to the worksheet's styles.
        assertTrue(xml, xml.contains("name=\"Comparator Warning\""));
    }

    @Test
    public void commentsArePassedOver() {
        // 1 + 1; with the stored output 2 ("IiM=", the Base64 of its dotm), after a group holding a comment
        String worksheet = WorksheetTest.worksheet("IiM=", "").replace("x := 2:", "# setup").replace("x + 1;", "1 + 1;");
        // The group holding only a comment still counts among the two groups but raises no
        // difference.
        assertEquals("[[2, 0], [], " + NO_DOCUMENTS, process(worksheet));
        // a comment line before the input of the same group
        worksheet = WorksheetTest.worksheet(WorksheetTest.THREE, "").replace(">x + 1;",
                "># note</Text-field><Text-field style=\"Maple Input\">x + 1;");
        // A comment line ahead of the input in the same group is passed over too, so the result is
        // unchanged.
        assertEquals("[[2, 0], [], " + NO_DOCUMENTS, process(worksheet));
    }

    @Test
    public void compareReportsADifferingTextOutput() throws Exception {
        // Both worksheets store the same math output; only their text outputs, "three" and "four",
        // differ.
        String worksheet1 = WorksheetTest.worksheet(WorksheetTest.THREE, "three");
        String worksheet2 = WorksheetTest.worksheet(WorksheetTest.THREE, "four");
        String differs = "[[2, 1], [[2, [2, 2], [\"three\", \"four\"]]], " + NO_DOCUMENTS;
        assertEquals(differs, compare(worksheet1, worksheet2));
        File file1 = fFolder.newFile("one.mw");
        File file2 = fFolder.newFile("two.mw");
        Files.write(file1.toPath(), worksheet1.getBytes("UTF-8"));
        Files.write(file2.toPath(), worksheet2.getBytes("UTF-8"));
        assertEquals(differs, WorksheetComparator.compareFiles(file1.getPath(), file2.getPath(), INIT,
                false, false, false, false, null, null, false, false, null, null, null, null, null, null));
    }

    @Test
    public void differentInputsAnInputTheKernelCantTakeOrAnUnreadableWorksheetEndInAMapleException() {
        String worksheet = WorksheetTest.worksheet(WorksheetTest.THREE, "");
        try {
            // The inputs differ (x + 1 against x + 2), so no comparison is made and a
            // MapleException is thrown.
            compare(worksheet, worksheet.replace("x + 1;", "x + 2;"));
            fail();
        } catch (MapleException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("both worksheets are expectedto have the same maple input"));
        }
        try {
            // "x + ;" can't be parsed by the kernel; offset 4 is the ';', counting from 0.
            process(worksheet.replace("x + 1;", "x + ;"));
            fail();
        } catch (MapleException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("at offset 4, unexpected ;"));
        }
        // a worksheet that can't be read: the exception gives its cause
        File missing = new File(fFolder.getRoot(), "none.mw");
        // When the file can't be read, the exception message is the cause's own text: its class
        // name, then its message.
        assertEquals("java.io.FileNotFoundException: " + missing.getPath() + " (No such file or directory)",
                assertThrows(MapleException.class, () -> WorksheetComparator.processFile(missing.getPath(), INIT,
                        false, false, null, false, null, null, null)).getMessage());
        // Text in the brace form is not XML, so reading it fails, and the message starts with the
        // IOException that caused it.
        String classic = "{VERSION 6 0 \"IBM INTEL NT\" \"6.0\" }";
        String message = assertThrows(MapleException.class, () -> process(classic)).getMessage();
        assertTrue(message, message.startsWith("java.io.IOException: "));
    }

    @Test
    public void inputsLoseTrailingCommentsAndTheTextOfNonExecutableFonts() throws Throwable {
        WorksheetScanner scanner = new WorksheetScanner();
        WorksheetDataScanner dataScanner = new WorksheetDataScanner();
        scanner.setWorksheetHandler(dataScanner);
        // The scanner is reset before it scans, with the data handler already attached.
        scanner.reset();
        scanner.scan(WorksheetComparator.loadFromString("<Worksheet><Group><Input>"
                + "<Text-field style=\"2D Input\">x := 1;# note</Text-field><Font executable=\"false\">z;</Font>"
                + "<Font executable=\"true\">y;</Font></Input></Group></Worksheet>"));
        WorksheetData data = dataScanner.getWorksheetData();
        data.resetIterator();
        data.goToNextExecutionGroup();
        // The trailing "# note" is dropped, the text in the non-executable Font ("z;") is left
        // out, and each remaining statement is its own string.
        assertArrayEquals(new String[] {"x := 1;", "y;"}, data.getCurrentInput());
    }

    @Test
    public void splitInputGivesOneStringForEachStatement() {
        // Splitting happens after each statement's terminator, and the space between statements is
        // dropped.
        assertArrayEquals(new String[] {"a := 1;", "b := a + 1;"},
                new WorksheetData().splitInput("a := 1; b := a + 1;"));
    }
}
