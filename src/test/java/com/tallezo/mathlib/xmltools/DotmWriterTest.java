/*
 * Checks DotmWriter's output by parsing XML into dotm through XMLToolsTest.dotm and reading it
 * back with DagBuilder into linear text. Names written more than once must read back as the same
 * names. Different names that share a hash code must stay apart. Long strings and characters
 * written by their code must survive. A writer must also work without a reset first.
 */
package com.tallezo.mathlib.xmltools;

import static org.junit.Assert.assertEquals;

import com.tallezo.client.dag.DagBuilder;
import com.tallezo.mathlib.xmltools.util.DotmWriter;

import org.junit.Test;

/**
 * DotmWriter, as SAXDotmHandler drives it, read back by the client
 * library's DagBuilder.
 */
public class DotmWriterTest {

    static String linear(String xml) throws Exception {
        String dotm = XMLToolsTest.dotm(xml);
        // The dotm chars are all single bytes, so ISO-8859-1 hands DagBuilder exactly those bytes.
        return DagBuilder.lPrint(DagBuilder.createDag(dotm.getBytes("ISO-8859-1")));
    }

    @Test
    public void repeatedNamesAreBackReferences() throws Exception {
        String element = "_XML_Element(_XML_ElementType(\"b\"), [_XML_Attribute(_XML_AttrName(\"x\"), "
                + "_XML_AttrValue(\"%s\"))], [_XML_Text(\"\")])";
        // "b" and "x" appear twice, and both times they read back as the same names.
        assertEquals("_XML_Document(_XML_Element(_XML_ElementType(\"r\"), [], ["
                + String.format(element, "1") + ", " + String.format(element, "2") + "]))",
                linear("<r><b x=\"1\"></b><b x=\"2\"></b></r>"));
        // names with the same hash code are no back-references of each other
        assertEquals("_XML_Document(_XML_Element(_XML_ElementType(\"r\"), [], ["
                + "_XML_Element(_XML_ElementType(\"Aa\"), [_XML_Attribute(_XML_AttrName(\"BB\"), _XML_AttrValue(\"1\"))], []), "
                + "_XML_Element(_XML_ElementType(\"BB\"), [_XML_Attribute(_XML_AttrName(\"Aa\"), _XML_AttrValue(\"2\"))], [])]))",
                linear("<r><Aa BB=\"1\"/><BB Aa=\"2\"/></r>"));
    }

    @Test
    public void aWriterWritesBeforeItsFirstReset() {
        DotmWriter writer = new DotmWriter();
        writer.writeSTRING("x");
        DotmWriter reset = new DotmWriter();
        reset.reset();
        reset.writeSTRING("x");
        // A fresh writer must give the same text as one that was reset first.
        assertEquals(reset.toString(), writer.toString());
    }

    @Test
    public void longStringsAndEscapedCharacters() throws Exception {
        // a length past one character, spaces, and characters written by their code
        String text = "a b|c~d{e}" + "0123456789".repeat(7);
        // The text is 80 characters long, so its length can't fit in one character.
        assertEquals("_XML_Document(_XML_Element(_XML_ElementType(\"r\"), [], [_XML_Text(\"" + text + "\")]))",
                linear("<r>" + text + "</r>"));
    }
}
