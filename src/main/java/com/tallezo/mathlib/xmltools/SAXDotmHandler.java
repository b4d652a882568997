package com.tallezo.mathlib.xmltools;

import com.tallezo.mathlib.xmltools.util.DotmWriter;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;

/**
 * SAXDotmHandler traverses through the nodes and elements of an XML
 * file and examines it's data. In the process of traversing the XML
 * file, it converts it into a .m file representation.
 */
public class SAXDotmHandler
    implements ContentHandler, ErrorHandler, LexicalHandler {

    // stream writing relates variables
    protected PrintWriter fOut;
    protected PrintWriter fErr;
    // buffer to hold general strings
    private StringBuffer fStringBuffer = new StringBuffer();
    // buffer to hold entity text
    private StringBuffer fStringBufferTxt = new StringBuffer();
    // buffer to hold entity error strings
    private StringBuffer fStringBufferEr = new StringBuffer();
    // buffer to hold text. The text is accumulated in this
    // buffer until startElement, endElement, etc is encountered
    private StringBuffer fTextBuffer = new StringBuffer();
    // writer to write into .m structure
    private DotmWriter fDotmWriter;
    // the depth level of the current element being parsed.
    // eg <p><name> </name></p> has the depth level of 2
    protected int fElementDepth;
    // qualified name of the QName
    protected QName fQName = new QName();
    // hashtable to hold the element qualified names 
    private HashMap fElementQNameTable = new HashMap();
    // hashtable to hold the attribute qualified names 
    private HashMap fAttrQNameTable = new HashMap();
    
    private int fEmptyList = 0;
    private boolean fInsideEntityReference = false;
    private boolean fInsideCDATASection = false;
    private boolean fInsideDTD = false;
    // true: attribute values come expanded, as a DOM or a plain SAX parser
    // gives them; false: they come as markup (from XMLAdapter or the Dotm
    // reader), whose entity references are read here
    private boolean fExpandedAttrValues = false;

    /***** Constants *****/
    private static final boolean DEBUG = false;

    private static Logger logger;

    /** Default constructor. */
    public SAXDotmHandler() {
        fDotmWriter = new DotmWriter();
    }

    /**
     * Sets the output character stream.
     */
    public void setOutputCharacterStream(Writer writer)
    {
        fOut = (writer instanceof PrintWriter)
            ? (PrintWriter)writer : new PrintWriter(writer);
    } // setOutputCharacterStream(Writer)

    /**
     * Sets the error character stream.
     */
    public void setErrorCharacterStream(Writer writer)
    {
        fErr = (writer instanceof PrintWriter)
            ? (PrintWriter)writer : new PrintWriter(writer);
    } // setErrorCharacterStream(Writer)

    /**
     * returns the DotmWriter instance.
     */
    public DotmWriter getDotmWriter() {
        return fDotmWriter;
    }

    /**
     * Sets whether attribute values come expanded or as markup.
     */
    public void setExpandedAttrValues(boolean expanded) {
        fExpandedAttrValues = expanded;
    }


    // XMLDocumentHandler Methods

    /**
     * Set the document locator, which allows the application to determine the
     * current position in the source document.
     *
     * @param locator The document locator.
     */
    public void setDocumentLocator (Locator locator) {
    } // setDocumentLocator(Locator)

    /**
     * Start Namespace scope.  Called on every namespace prefix declaration
     * encountered in a start tag.
     *
     * @param prefix xmlns prefix, or empty string if default namespace
     * @param uri corresponding Namespace URI
     */
    public void startPrefixMapping(String prefix,
                                   String uri)
    {
    } // startPrefixMapping(String, String)

    /**
     * End Namespace scope.
     *
     * @param prefix xmlns prefix, or empty string if default namespace
     */
    public void endPrefixMapping(String prefix)
    {
    } // endPrefixMapping(String)

    /**
     * Notify the start of a new document.
     *
     * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
     */
    public void startDocument()
        throws org.xml.sax.SAXException {

        fElementDepth = 0;
        fDotmWriter.reset();
        fElementQNameTable.clear();
        fAttrQNameTable.clear();
        fTextBuffer.delete(0, fTextBuffer.length());
        fDotmWriter.startFUNCTION("_XML_Document");
        fDotmWriter.startDag(29);
    } // startDocument

    /**
     * Notify the end of a document.
     *
     * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
     */
    public void endDocument()
        throws org.xml.sax.SAXException
    {
        flush();
        fElementDepth--;
        fDotmWriter.endDag(29, false);
        fDotmWriter.endFUNCTION();
        fOut.print(fDotmWriter.toString());
        fOut.flush();
    } // endDocument()

    /**
     * Notify the start of a new Element.
     * 
     * @param namespaceUri The element's namespace URI.
     * @param node The element's local part.
     * @param rawName The element's qualified name.
     * @param attributes The element's attributes.
     *
     * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
     */
    public void startElement(String namespaceUri,
                             String node,
                             String rawName,
                             Attributes attributes)
        throws org.xml.sax.SAXException {

        flush();
        fElementDepth++;
        fDotmWriter.startFUNCTION("_XML_Element");
        fDotmWriter.startDag(29, 3);

        // process prefix
        String prefix = null != node && !"".equals(node)
                          ? getPrefix(rawName) : null;

        // (localpart) process local part of the element name
        String localpart = ((null != node) && !"".equals(node))
                          ? node : getLocalName(rawName);
        fQName.setValues(prefix, localpart, rawName, namespaceUri);

        // (a) print prefix
        // (b) print localpart
        // (c) print the rawname
        printElementQName(fQName);

        if (attributes != null){
            int attributeCount = attributes.getLength();
            fDotmWriter.startDag(30, attributeCount);
            for (int i=0; i<attributeCount; i++) {

                // write the type of dag
                fDotmWriter.startFUNCTION("_XML_Attribute");
                // write the data of dag
                fDotmWriter.startDag(29, 2);

                // (a) print prefix
                // (b) print localpart
                // (c) print the rawname
                String rawAttrName = attributes.getQName(i);
                localpart = attributes.getLocalName(i);
                localpart = null != localpart && !"".equals(localpart)
                    ? localpart : getLocalName(rawAttrName);
                String attrUri = attributes.getURI(i);
                prefix = getPrefix(rawAttrName);
                if ("xmlns".equalsIgnoreCase(prefix)) {
                    localpart = getLocalName(rawAttrName);
                    attrUri = "";
                }
                fQName.setValues(prefix, localpart, rawAttrName, attrUri);
                printAttrQName(fQName);

                // (d) print the attribute normalized values
                fDotmWriter.startFUNCTION("_XML_AttrValue");
                fDotmWriter.startDag(29);
                printAttrValue(attributes.getValue(i));
                fDotmWriter.endDag(29, false);
                fDotmWriter.endFUNCTION();

                fDotmWriter.endDag(29, true);
                // write the Dag type that this previous Dag points to
                fDotmWriter.endFUNCTION();
            }
            fDotmWriter.endDag(30, true);
        }
        else {
            fDotmWriter.startDag(30, 0);
            fDotmWriter.endDag(30, true);
        }

        // processing all the children nodes
        fDotmWriter.startDag(30);
    } // startElement(String,String,String,Attributes)

    /**
     * Notify the end of an Element.
     */
    public void endElement(String namespaceUri, String node, String rawName)
        throws org.xml.sax.SAXException
    {
        flush();
        fElementDepth--;
        fDotmWriter.endDag(30, false);
        fDotmWriter.endDag(29, true);
        fDotmWriter.endFUNCTION();
    } // endElement(String,String,String)

    // ContentHandler Methods

    /**
     * Notifies of the presence of document level processing information.
     * 
     * @param target The processing instruction target.
     * @param data The processing instruction data (if any). May be null.
     *
     * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
     */
    public void processingInstruction(String target, String data)
        throws org.xml.sax.SAXException
    {
        flush();
        if (fInsideDTD)
        {
            // ignore the internalDTDSubset for the document
            return;
        }
        fDotmWriter.startFUNCTION("_XML_ProcessingInstruction");
        if (data != null && data.length()>0)
        {
            fDotmWriter.startDag(29, 2);
            fDotmWriter.writeSTRING(target);
            fDotmWriter.writeSTRING(data);
            fDotmWriter.endDag(29, true);
        }
        else
        {
            fDotmWriter.startDag(29, 1);
            fDotmWriter.writeSTRING(target);
            fDotmWriter.endDag(29, true);
        }
        fDotmWriter.endFUNCTION();
    } // processingInstruction(String,String)

    /**
     * Send character data to the output stream.
     *
     * @param ch The characters.
     * @param start The start position in the character array.
     * @param length The number of characters to use from the
     *               character array.
     *
     * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
     */
    public void characters(char[] ch,
                           int start,
                           int length)
        throws org.xml.sax.SAXException
    {
        if (fInsideDTD)
        {
             // ignore the internalDTDSubset for the document
            return;
        }
        if (fElementDepth == 0 ||
            fInsideEntityReference)
        {
            // outside of element or inside an entity, leave function
            return;
        }

        normalizeAndPrint(ch, start, length);
    } // characters(char[],int,int)

    /**
     * Ignorable whitespace. This method are called for every character
     * element content that is nothing but whitespace.
     *
     * @param ch The characters.
     * @param start The start position in the character array.
     * @param length The number of characters to use from the
     *               character array.
     *
     * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws org.xml.sax.SAXException
    {
        characters(ch, start, length);
    } // ignorableWhitespace(char[],int,int)

    // ErrorHandler methods

    /** Warning. */
    public void warning(SAXParseException e)
        throws SAXException
    {
        // print warning 
        fErr.print(e.getMessage());
        fErr.flush();
        throw e;
    } // warning(SAXParseException)

    /** Error. */
    public void error(SAXParseException e)
        throws SAXException
    {
        // print error
        fErr.print(e.getMessage());
        fErr.flush();
        throw e;
    } // error(SAXParseException)

    /** Fatal error. */
    public void fatalError(SAXParseException e)
        throws SAXException
    {
        // print fatal error 
        fErr.print(e.getMessage());
        fErr.flush();
        throw e;
    } // fatalError(SAXParseException)

    // LexicalHandler methods

    /**
     * The start of the DTD.
     *
     * @param rootElement The name of the root element.
     * @param publicId The public identifier.
     * @param systemId The system identifier.
     *
     * @throws SAXException Thrown by handler to signal an error.
     */
    public void startDTD(String rootElement,
                         String publicId, 
                         String systemId)
        throws SAXException
    {
        fDotmWriter.startFUNCTION("_XML_DTD");
        fDotmWriter.startDag(29);
        fDotmWriter.writeSTRING(rootElement);
        if (publicId != null) {
            fDotmWriter.writeSTRING(publicId);
        }
        else {
            fDotmWriter.writeSTRING("");
        }
        if (systemId != null) {
            fDotmWriter.writeSTRING(systemId);
        }
        else {
            fDotmWriter.writeSTRING("");
        }
        fInsideDTD = true;
    } // startDTD(String,String,String)

    /**
     * The end of the DTD.
     *
     * @throws SAXException Thrown by handler to signal an error.
     */
    public void endDTD()
        throws SAXException
    {
        fDotmWriter.endDag(29, false);
        fDotmWriter.endFUNCTION();
        fInsideDTD = false;
    } // endDTD()

    /**
     * The start of an entity.
     *
     * @param name The name of the entity.
     *
     * @throws SAXException Thrown by handler to signal an error.
     */
    public void startEntity(String name)
        throws SAXException
    {
        flush();
        if (fInsideDTD)
        {
             // ignore the internalDTDSubset for the document
            return;
        }
        fDotmWriter.startFUNCTION("_XML_Entity");
        fDotmWriter.startDag(29, 1);
        fDotmWriter.writeSTRING(name);
        fDotmWriter.endDag(29, true);
        fInsideEntityReference = true;
    } // startEntity(String)

    /**
     * The end of an entity.
     *
     * @param name The name of the entity that is ending.
     *
     * @throws SAXException Thrown by handler to signal an error.
     */
    public void endEntity(String name)
        throws SAXException
    {
        flush();
        if (fInsideDTD)
        {
             // ignore the internalDTDSubset for the document
            return;
        }
        fDotmWriter.endFUNCTION();
        fInsideEntityReference = false;
    } // endEntity(String)

    /**
     * An entity that the parser skipped, such as an undeclared one. It is
     * written as an _XML_Entity, as startEntity and endEntity write it.
     *
     * @param name The name of the skipped entity.
     *
     * @throws SAXException Thrown by handler to signal an error.
     */
    public void skippedEntity(String name)
        throws SAXException
    {
        startEntity(name);
        endEntity(name);
    } // skippedEntity(String)

    /**
     * Start CDATA section.
     *
     * @throws SAXException Thrown by handler to signal an error.
     */
    public void startCDATA()
        throws SAXException
    {
        flush();
        fElementDepth++;
        fDotmWriter.startFUNCTION("_XML_CDATA");
        fDotmWriter.startDag(29);
        fInsideCDATASection = true;
    } // startCDATA()

    /**
     * End CDATA section.
     *
     * @throws SAXException Thrown by handler to signal an error.
     */
    public void endCDATA()
        throws SAXException
    {
        fDotmWriter.writeSTRING(fTextBuffer.toString());
        fTextBuffer.delete(0, fTextBuffer.length());
        fElementDepth--;
        fDotmWriter.endDag(29, false);
        fDotmWriter.endFUNCTION();
        fInsideCDATASection = false;
    } // endCDATA()

    /**
     * The XML comment.
     *
     * @param ch An array holding the characters in the comment.
     * @param start The starting position in the array.
     * @param length The number of characters to use from the array.
     *
     * @throws SAXException Thrown by handler to signal an error.
     */
    public void comment(char[] ch,
                        int start,
                        int length)
        throws SAXException
    {
        flush();
        if (fInsideDTD)
        {
             // ignore the internalDTDSubset for the document
            return;
        }
        fDotmWriter.startFUNCTION("_XML_Comment");
        fDotmWriter.startDag(29, 1);
        fDotmWriter.writeSTRING(new String(ch, start, length));
        fDotmWriter.endDag(29, true);
        fDotmWriter.endFUNCTION();
    } // comment(char[],int,int)

    // TODO: do we really need this?
    public void attributeDecl(String eName, String aName, String type, String mode, String value)
        throws SAXException
    {
        flush();
        fDotmWriter.startFUNCTION("_XML_AttributeDecl");
        fDotmWriter.startDag(29, 5);
        fDotmWriter.writeSTRING(eName);           
        fDotmWriter.writeSTRING(aName);           
        fDotmWriter.writeSTRING(type);
        if (mode != null) {
            fDotmWriter.writeSTRING(mode);
        }
        else {
            fDotmWriter.writeSTRING("");
        }
        if (value != null) {
            fDotmWriter.writeSTRING(value);
        }
        else {
            fDotmWriter.writeSTRING("");
        }
        fDotmWriter.endDag(29, true);
        fDotmWriter.endFUNCTION();
    } // attributeDecl(String,String,String,String,String)

    // TODO: do we really need this?
    public void elementDecl(String name, String model)
        throws SAXException
    {
        flush();
        fDotmWriter.startFUNCTION("_XML_ElementDecl");
        fDotmWriter.startDag(29, 2);
        fDotmWriter.writeSTRING(name);           
        fDotmWriter.writeSTRING(model);           
        fDotmWriter.endDag(29, true);
        fDotmWriter.endFUNCTION();
    } // elementDecl(String,String):void

    // TODO: do we really need this?
    public void internalEntityDecl(String name, String text)
        throws SAXException
    {
        flush();
        fDotmWriter.startFUNCTION("_XML_InternalEntityDecl");
        fDotmWriter.startDag(29, 2);
        fDotmWriter.writeSTRING(name);           
        fDotmWriter.writeSTRING(text);           
        fDotmWriter.endDag(29, true);
        fDotmWriter.endFUNCTION();
    } // internalEntityDecl(String,String):void

    // TODO: do we really need this?
    public void externalEntityDecl(String name, String publicId, String systemId)
        throws SAXException
    {
        flush();
        fDotmWriter.startFUNCTION("_XML_ExternalEntityDecl");
        fDotmWriter.startDag(29, 3);
        fDotmWriter.writeSTRING(name);           
        if (publicId != null) {
            fDotmWriter.writeSTRING(publicId);
        }
        else {
            fDotmWriter.writeSTRING("");
        }
        fDotmWriter.writeSTRING(systemId);           
        fDotmWriter.endDag(29, true);
        fDotmWriter.endFUNCTION();
    } // externalEntityDecl(String,String,String):void

    protected void flush() {
        if (fTextBuffer.length() == 0) {
            return;
        }
        fDotmWriter.startFUNCTION("_XML_Text");
        fDotmWriter.startDag(29, 1);
        fDotmWriter.writeSTRING(fTextBuffer.toString());           
        fDotmWriter.endDag(29, true);
        fDotmWriter.endFUNCTION();
        fTextBuffer.delete(0, fTextBuffer.length());
    } // flush

    protected void normalizeAndPrint(char[] ch, 
                                     int start, 
                                     int length)
        throws SAXException {
        fStringBuffer.delete(0, fStringBuffer.length());
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (c < 0x80) {
                fStringBuffer.append(c);
            }
            else {
                if (fStringBuffer.length() != 0) {
                    fTextBuffer.append(fStringBuffer.toString());
                    fStringBuffer.setLength(0);
                    flush();
                } 
                // as long as char codes is present(other than '\0'),
                // print them out
                if (c != 0) {
                    // a surrogate pair is one character, written by its code point
                    int code = Character.isHighSurrogate(c) && i + 1 < start + length
                        ? Character.toCodePoint(c, ch[++i]) : c;
                    String charRef = "#x"+Integer.toHexString(code);
                    startEntity(charRef);
                    endEntity(charRef);
                }
            }
        }

        fTextBuffer.append(fStringBuffer.toString());
    } // normalizeAndPrint(char[],int,int)

    protected void normalizeAndPrint(boolean attrValue, char c) {
        switch (c) {
        default: {
            fStringBuffer.append(c);
        }
        }
    } // normalizeAndPrint(boolean,char):void

    protected void printAttrValue(String attrValue)
        throws SAXException
    {
        // normalizing the char buffer
        fStringBufferTxt.setLength(0);
        fStringBufferEr.setLength(0);

        /* 
         * we have to take care of entityRef that belongs to the 
         * attributeValue
         */
        boolean entityRef = false; // this boolean is used to indicate whether it is 
                                   // inside the entityReference, which looks a bit like 
                                   // &foo-bar; 

        if (attrValue.length()==0) {
            fDotmWriter.writeSTRING("");
            return;
        }
        if (fExpandedAttrValues) {
            fDotmWriter.writeSTRING(attrValue);
            return;
        }
         
        for (int i=0; i<attrValue.length(); i++)
        {
            char c = attrValue.charAt(i);
            if (c=='&') {
                // reference to the entity
                if (!entityRef) {
                    // entityReference case
                    entityRef=true;
                }
                else {
                    SAXParseException spe = 
                        new SAXParseException("Reference to the entity"+
                                              fStringBufferEr.toString()+
                                              "must end with the \';\' delimiter.",
                                              null);
                    fatalError(spe);
                }
            } // if last character is '&'
            else if (c==';') {
                if (entityRef) {
                    // the end of entityReference, reset entityRef
                    entityRef=false;
                    String str = fStringBufferEr.toString();
                    if (str.length()==0) {
                        SAXParseException spe =
                            new SAXParseException("The entity name must immediately"+
                                                  "follow the \'&\' in the entity"+
                                                  " reference.",
                                                  null);
                        fatalError(spe);
                    }
                    else {
                        if ("amp".equals(str)) {
                            fStringBufferTxt.append('&');
                        }
                        else if ("lt".equals(str)) {
                            fStringBufferTxt.append('<');
                        }
                        else if ("gt".equals(str)) {
                            fStringBufferTxt.append('>');
                        }
                        else if ("quot".equals(str)) {
                            fStringBufferTxt.append('\"');
                        }
                        else if ("apos".equals(str)) {
                            fStringBufferTxt.append('\'');
                        }
                        else {
                            // first, print the pending text, then the entityRef
                            if (fStringBufferTxt.length() != 0 ) {
                                fDotmWriter.writeSTRING(fStringBufferTxt.toString());
                                fStringBufferTxt.setLength(0);
                            }
                            startEntity(str);
                            endEntity(str);
                        }
                    }
                    fStringBufferEr.setLength(0);
                }
                else {
                    // by choosing not to treat ';', as a special charachter,
                    // we avoid throwing error
                    fStringBufferTxt.append(c);
                }
            } // else if last character is ';'
            else {
                if (entityRef) {
                    fStringBufferEr.append(c);
                }
                else {
                    fStringBufferTxt.append(c);
                }
            }
        }
 
        // more error checks
        if (entityRef) {
            SAXParseException spe =
                new SAXParseException("reference to the entity"+
                                      fStringBufferEr.toString()+
                                      "must end with the ';' delimiter",
                                      null);
            fatalError(spe);
        }
        else {
            // print the attributeValue that doesn't
            // have any entityReference
            if (fStringBufferTxt.length() != 0) {
                fDotmWriter.writeSTRING(fStringBufferTxt.toString());
            }
        }
    } // printAttrValue()

    protected void printElementQName(QName qName) {
        // first, try to find out if the element name exist in the table or not
        if (fElementQNameTable.containsKey(qName)) {
            // if it exists, then use a backref
            fDotmWriter.writeBACKREF((Integer)fElementQNameTable.get(qName));
        }
        else {
            // otherwise, print it out
            int index = fDotmWriter.getDagCount()+1;
            fDotmWriter.startFUNCTION("_XML_ElementType");
            fDotmWriter.startDag(29);

            // (a) print the localpart
            if (qName.localpart != null && !"".equals(qName.localpart)) {
                fDotmWriter.writeSTRING(qName.localpart);
            }
            else {
                fDotmWriter.writeSTRING(qName.rawname);
            }

            // (b) print the prefix part
            if (qName.prefix != null && !"".equals(qName.prefix)) {
                fDotmWriter.writeSTRING(qName.prefix);
            }

            // (c) print the uri part
            if (qName.uri != null && !"".equals(qName.uri)) {
                fDotmWriter.writeSTRING(qName.uri);
            }
            else if ("xmlns".equalsIgnoreCase(qName.prefix)) {
                // xmlns attribute has no uri
                fDotmWriter.writeSTRING("");
            }

            fDotmWriter.endDag(29, false);
            fDotmWriter.endFUNCTION();
            // a copy as the key: qName is reused for the next names
            QName key = new QName();
            key.setValues(qName.prefix, qName.localpart, qName.rawname, qName.uri);
            fElementQNameTable.put(key, new Integer(index));
        }
    } // printElementQName(QName)

    protected void printAttrQName(QName qName) {
        // first, try to find out if the attribute name exist in the table or not
        if (fAttrQNameTable.containsKey(qName)) {
            // if it exists, then use a backref
            fDotmWriter.writeBACKREF((Integer)fAttrQNameTable.get(qName));
        }
        else {
            // otherwise, print it out
            int index = fDotmWriter.getDagCount()+1;
            fDotmWriter.startFUNCTION("_XML_AttrName");
            fDotmWriter.startDag(29);

            // (a) print the localpart
            if (qName.localpart != null && !"".equals(qName.localpart)) {
                fDotmWriter.writeSTRING(qName.localpart);
            }
            else {
                fDotmWriter.writeSTRING(qName.rawname);
            }

            // (b) print the prefix part
            if (qName.prefix != null && !"".equals(qName.prefix)) {
                fDotmWriter.writeSTRING(qName.prefix);
            }

            // (c) print the uri part
            if (qName.uri != null && !"".equals(qName.uri)) {
                fDotmWriter.writeSTRING(qName.uri);
            }
            else if ("xmlns".equalsIgnoreCase(qName.prefix)) {
                // xmlns attribute has no uri
                fDotmWriter.writeSTRING("");
            }

            fDotmWriter.endDag(29, false);
            fDotmWriter.endFUNCTION();
            // a copy as the key: qName is reused for the next names
            QName key = new QName();
            key.setValues(qName.prefix, qName.localpart, qName.rawname, qName.uri);
            fAttrQNameTable.put(key, new Integer(index));
        }
    } // printAttrQName(QName)

    protected String getPrefix(String rawName) {
        String prefix = null;
        int colon = rawName.indexOf(':');
        if (colon > 0) {
            prefix = rawName.substring(0, colon);
        }
        return prefix;
    } // getPrefix(String):String

    protected String getLocalName(String rawName) {
        return rawName.substring(rawName.indexOf(':')+1);
    } // getLocalName(String):String

    /**
     * This class represents a XML qualified name. The qualified name
     * consists of a prefix, localpart binded to a uri.
     */

    public class QName implements Cloneable {

        //
        // Data
        //

        /** The prefix. */
        public String prefix;

        /** The localpart. */
        public String localpart;

        /** The rawname. */
        public String rawname;

        /** The URI. */
        public String uri;

        //
        // Constructors
        //

        /** Constructs a QName. */
        public QName() {
            clear();
        }

        //
        // Public methods
        //

        /** Sets the values of the qualified name. */
        public void setValues(String prefix, String localpart,
                              String rawname, String uri) {
            this.prefix = prefix;
            this.localpart = localpart;
            this.rawname = rawname;
            this.uri = uri;
        }

        /** Clears the values of the qualified name. */
        public void clear() {
            prefix = null;
            localpart = null;
            rawname = null;
            uri = null;
        }

        public int hashCode() {
            if (uri==null ||"".equals(uri)) {
                return rawname.hashCode();
            }
            return uri.hashCode()+localpart.hashCode();
        }

        public boolean equals(Object other) {
            if (other instanceof QName) {
                QName name = (QName)other;
                if (name.uri==null ||"".equals(name.uri)) {
                    if (uri==null ||"".equals(uri)) {
                        return name.rawname.equals(rawname);
                    }
                    else {
                        return false;
                    }
                }
                return name.uri.equals(uri) && name.localpart.equals(localpart);
            }
            return false;
        }

        /** Returns a string representation of this object. */
        public String toString() {
            StringBuffer str = new StringBuffer();
            boolean comma = false;
            if (prefix != null) {
                str.append("prefix: \"").append(prefix).append('"');
                comma = true;
            }
            if (localpart != null) {
                if (comma) {
                    str.append(", ");
                }
                str.append("localpart: \"").append(localpart).append('"');
                comma = true;
            }
            if (rawname != null) {
                if (comma) {
                    str.append(", ");
                }
                str.append("rawname: \"").append(rawname).append('"');
                comma = true;
            }
            if (uri != null) {
                if (comma) {
                    str.append(", ");
                }
                str.append("uri: \"").append(uri).append('"');
            }
            return str.toString();
        }

    } // class QName

} // class SAXDotmHandler
