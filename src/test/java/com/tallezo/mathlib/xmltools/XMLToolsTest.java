/*
 * Tests the XMLTools jobs through their Impl methods, which return "0:" and a result, or "1:" and
 * a message. They check that parsing gives dotm and that dotm turns back into the same XML text.
 * They also cover parsing a file from a base directory, normalizing, XSLT transforms, preloading a
 * DTD, and building a DOM or dotm. The dotm helper asserts success and strips the status, so a
 * failed parse fails the test at once. The error test checks the status-one messages, and the last
 * two check that documents don't leak into each other and that empty elements are closed.
 */
package com.tallezo.mathlib.xmltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The dotm jobs, called as the host calls them.
 */
public class XMLToolsTest {

    // prefixed and plain attributes, '&' and '<', a comment, CDATA, a
    // processing instruction, a DOCTYPE and an undeclared entity
    static final String DOCUMENT = "<!DOCTYPE doc SYSTEM \"doc.dtd\">\n<?app mode=\"x\"?>\n"
            + "<doc xmlns:p=\"urn:p\" p:id=\"1\" plain=\"a &amp; b &lt; c\"><!-- a comment -->"
            + "<![CDATA[x < y & z]]>t &amp; u &lt; v<p:item p:id=\"2\"/>&undeclared;</doc>";

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    static String dotm(String xml) {
        String result = XMLTools.parseStringImpl(xml, false, true, true);
        assertTrue(result, result.startsWith("0:"));
        return result.substring(2);
    }

    @Test
    public void parseThenToStringGivesTheDocumentBack() {
        String dotm = dotm(DOCUMENT);
        // The DOCTYPE, processing instruction, prefixes, escapes, comment, CDATA and undeclared
        // entity all come back unchanged.
        assertEquals("0:" + DOCUMENT, XMLTools.toStringImpl(dotm, false, false));
        // The second flag adds an XML declaration naming ISO-8859-1.
        assertEquals("0:<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + DOCUMENT,
                XMLTools.toStringImpl(dotm, true, false));
    }

    @Test
    public void toStringAppliesTheExportEncodingOnlyWhenAsked() {
        // a string that holds \u00e9, and character references past 16 bits
        String dotm = dotm("<a t=\"\u00e9\"/>");
        // Without the export encoding, é stays one char.
        assertEquals("0:<a t=\"\u00e9\"/>", XMLTools.toStringImpl(dotm, false, false));
        // the export encoding (here the JVM's, UTF-8): its bytes, one char for each byte
        assertEquals("0:<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a t=\"\u00c3\u00a9\"/>",
                XMLTools.toStringImpl(dotm, true, true));
        // The character reference &#128512; is past 16 bits, and comes back as its two UTF-16
        // chars in both the attribute and the text.
        assertEquals("0:<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a t=\"\ud83d\ude00\">\ud83d\ude00</a>",
                XMLTools.toStringImpl(dotm("<a t=\"&#128512;\">&#128512;</a>"), true, true));
    }

    @Test
    public void parseFileTakesARelativePathFromTheBaseDirectory() throws Exception {
        File file = fFolder.newFile("doc.xml");
        Files.write(file.toPath(), DOCUMENT.getBytes("ISO-8859-1"));
        // The relative name is resolved against the base directory.
        assertEquals("0:" + dotm(DOCUMENT),
                XMLTools.parseFileImpl("doc.xml", fFolder.getRoot().getPath(), false, true, true));
    }

    @Test
    public void normalizeGivesBackTheDocumentOfItsInput() {
        String dotm = dotm(DOCUMENT);
        // Normalizing the dotm of a parsed document returns the same dotm.
        assertEquals("0:" + dotm, XMLTools.normalizeImpl(dotm));
    }

    @Test
    public void transformWithAStylesheetThatCountsElements() {
        String xsl = dotm("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"/\"><count><xsl:value-of select=\"count(//*)\"/></count>"
                + "</xsl:template></xsl:stylesheet>");
        String result = XMLTools.transformImpl(xsl, true, dotm("<a><b/><c><d/></c></a>"), true, null);
        assertEquals("0:" + dotm("<count>4</count>"), result);
        // a predefined entity is its character: x, then the entity apos
        String valueOf = dotm("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"/\"><out><xsl:value-of select=\"/a\"/></out></xsl:template></xsl:stylesheet>");
        String apos = dotm("<a>x&e;</a>").replace("'\"e=", "'%apos=");
        // value-of gives x, then the entity as its apostrophe.
        assertEquals("0:" + dotm("<out>x'</out>"), XMLTools.transformImpl(valueOf, true, apos, true, null));
    }

    @Test
    public void preloadGrammarReadsTheDTD() throws Exception {
        File dtd = fFolder.newFile("doc.dtd");
        Files.write(dtd.toPath(), "<!ELEMENT doc ANY>\n<!ENTITY greet \"hello\">\n".getBytes("ISO-8859-1"));
        // true when the DTD is read, false when the file is missing.
        assertTrue(XMLTools.preloadGrammarInternal(dtd.getPath()));
        assertFalse(XMLTools.preloadGrammarInternal(new File(fFolder.getRoot(), "none.dtd").getPath()));
    }

    @Test
    public void buildDOMThenToXMLAndToDotm() throws Exception {
        String xml = "<doc a=\"1 &amp; 2\">t\u00e9<e/></doc>";
        Document dom = XMLTools.buildDOM(dotm(xml));
        assertEquals("doc", dom.getDocumentElement().getTagName());
        // toXMLString writes a UTF-8 declaration and keeps é as one char and &amp; escaped.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml, XMLTools.toXMLString(dom));
        // Turning the DOM back into dotm gives the same dotm as parsing the text.
        assertEquals(dotm(xml), XMLTools.toDotmString(dom));
    }

    @Test
    public void dotmBuilderWritesTheDotmOfWhatItParses() throws Exception {
        XMLDotmBuilder builder = new XMLDotmBuilder();
        builder.setSAXDotmHandler(new SAXDotmHandler());
        StringWriter out = new StringWriter();
        builder.setOutputCharacterStream(out);
        builder.setErrorCharacterStream(new StringWriter());
        builder.parse(new InputSource(new StringReader("<doc a=\"1 &amp; 2\">t<!--c--></doc>")));
        // The builder writes to the stream the bare dotm, with no status prefix.
        assertEquals(dotm("<doc a=\"1 &amp; 2\">t<!--c--></doc>"), out.toString());
    }

    @Test
    public void errorsGiveStatusOneAndTheMessage() throws Exception {
        String xsl = dotm("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>");
        // The parser's message for the unclosed b comes back after status 1.
        assertEquals("1:The element type \"b\" must be terminated by the matching end-tag \"</b>\".",
                XMLTools.parseStringImpl("<a><b></a>", false, true, true));
        // the dotm of the lone name x: NAME, length 1, "x", GARBAGE
        assertEquals("1:This structure is not a valid XML data structure: x",
                XMLTools.toStringImpl("(\"xY", true, false));
        // the dotm of f(x), a function that is no _XML_Document
        assertEquals("1:An _XML_Document structure was expected, not: f(x)",
                XMLTools.toStringImpl("2(\"fY=#(\"xY", true, false));
        // no errors of the call before, and those that no handler records
        File missing = new File(fFolder.getRoot(), "none.xml");
        // With the fourth argument false, the third is a file name resolved against the fifth, so
        // the missing file's path appears in the message.
        assertEquals("1:" + missing.getPath() + " (No such file or directory)",
                XMLTools.transformImpl(xsl, true, "none.xml", false, fFolder.getRoot().getPath()));
        // with no locale set, the default one's messages
        assertEquals(new DotmMessageFormatter().formatMessage(Locale.getDefault(), "BadMessageKey", null),
                new DotmMessageFormatter().formatMessage(null, "BadMessageKey", null));
    }

    @Test
    public void eachDocumentStartsAfresh() {
        // The first document has a DOCTYPE.
        XMLTools.toStringImpl(dotm(DOCUMENT), false, false);
        // Nothing of that DOCTYPE may appear in the next document written.
        assertEquals("0:<q>x</q>", XMLTools.toStringImpl(dotm("<q>x</q>"), false, false));
    }

    @Test
    public void anEmptyElementComesBackWellFormed() {
        String xml = XMLTools.toStringImpl(dotm("<a><b></b></a>"), false, false).substring(2);
        // An element with no content is written in its short form, <b/>.
        assertEquals("<a><b/></a>", xml);
    }
}
