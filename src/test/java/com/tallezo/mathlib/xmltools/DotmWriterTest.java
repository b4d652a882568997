package com.tallezo.mathlib.xmltools;

import static org.junit.Assert.assertEquals;

import com.tallezo.client.dag.DagBuilder;

import org.junit.Test;

/**
 * DotmWriter, as SAXDotmHandler drives it, read back by the client
 * library's DagBuilder.
 */
public class DotmWriterTest {

    static String linear(String xml) throws Exception {
        String dotm = XMLToolsTest.dotm(xml);
        return DagBuilder.lPrint(DagBuilder.createDag(dotm.getBytes("ISO-8859-1")));
    }

    @Test
    public void repeatedNamesAreBackReferences() throws Exception {
        String element = "_XML_Element(_XML_ElementType(\"b\"), [_XML_Attribute(_XML_AttrName(\"x\"), "
                + "_XML_AttrValue(\"%s\"))], [_XML_Text(\"\")])";
        assertEquals("_XML_Document(_XML_Element(_XML_ElementType(\"r\"), [], ["
                + String.format(element, "1") + ", " + String.format(element, "2") + "]))",
                linear("<r><b x=\"1\"></b><b x=\"2\"></b></r>"));
    }

    @Test
    public void longStringsAndEscapedCharacters() throws Exception {
        // a length past one character, spaces, and characters written by their code
        String text = "a b|c~d{e}" + "0123456789".repeat(7);
        assertEquals("_XML_Document(_XML_Element(_XML_ElementType(\"r\"), [], [_XML_Text(\"" + text + "\")]))",
                linear("<r>" + text + "</r>"));
    }
}
