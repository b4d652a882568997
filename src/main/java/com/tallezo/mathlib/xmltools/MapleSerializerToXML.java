package com.tallezo.mathlib.xmltools;

import java.io.IOException;
import java.io.Writer;

import org.apache.xalan.serialize.Encodings;
import org.apache.xalan.serialize.SerializerToXML;
import org.xml.sax.SAXException;

/**
 * MapleSerializerToXML writes the XML text of a document read from Dotm.
 * XMLDotmScanner hands it text and attribute values whose '&amp;' is
 * already written as markup, so '&amp;' is written as it comes and every
 * other character is escaped as SerializerToXML does. An entity reported
 * with no content is written as its reference.
 */
public class MapleSerializerToXML
    extends SerializerToXML
{
    /** true: no XML declaration is written */
    public boolean noXMLHeader = false;

    // the encoding that the XML declaration names
    private String fEncoding;

    /**
     * Sets the encoding that the XML declaration names.
     */
    public void setEncoding(String encoding) {
        fEncoding = encoding;
    }

    /**
     * Starts each document afresh, so that nothing of an earlier
     * document (its DOCTYPE, say) appears in this one.
     */
    public void startDocument()
        throws SAXException
    {
        Writer writer = getWriter();
        CopyFrom(new SerializerToXML());
        setWriter(writer);
        m_inEntityRef = false;
        m_encoding = fEncoding;
        m_maxCharacter = Encodings.getLastPrintable(fEncoding);
        m_shouldNotWriteXMLHeader = noXMLHeader;
        super.startDocument();
    } // startDocument()

    /**
     * Writes the reference of an entity, which comes with no content.
     */
    public void startEntity(String name)
        throws SAXException
    {
        if (!"[dtd]".equals(name)) {
            entityReference(name);
        }
        super.startEntity(name);
    } // startEntity(String)

    /**
     * Writes '&amp;' as it comes: it already starts a reference.
     */
    protected int accumDefaultEntity(char ch, int i, char[] chars, int len,
                                     boolean escLF)
        throws SAXException
    {
        if (ch != '&') {
            return super.accumDefaultEntity(ch, i, chars, len, escLF);
        }
        try {
            m_writer.write(ch);
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
        return i + 1;
    } // accumDefaultEntity(char,int,char[],int,boolean):int

} // class MapleSerializerToXML
