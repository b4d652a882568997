package com.tallezo.mathlib.xmltools;

import com.tallezo.client.dag.BranchDag;
import com.tallezo.client.dag.Dag;
import com.tallezo.client.dag.DagBuilder;
import com.tallezo.util.RuntimeLocale;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.xerces.impl.XMLEntityHandler;
import org.apache.xerces.impl.XMLEntityManager;
import org.apache.xerces.impl.XMLEntityScanner;
import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.util.NamespaceSupport;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.util.XMLAttributesImpl;
import org.apache.xerces.util.XMLChar;
import org.apache.xerces.util.XMLStringBuffer;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLDTDContentModelHandler;
import org.apache.xerces.xni.XMLDTDHandler;
import org.apache.xerces.xni.XMLDocumentHandler;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLComponent;
import org.apache.xerces.xni.parser.XMLComponentManager;
import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.apache.xerces.xni.parser.XMLDTDScanner;
import org.apache.xerces.xni.parser.XMLDocumentScanner;
import org.apache.xerces.xni.parser.XMLInputSource;

public class XMLDotmScanner
    implements XMLComponent, XMLDocumentScanner, XMLDTDScanner, XMLEntityHandler
{

    // public constants

    // features

    protected static final boolean XERCES_2_3_COMPATIBLE = true;
    protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
    protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
    protected static final String NOTIFY_CHAR_REFS_FEATURE_ID = "http://apache.org/xml/features/scanner/notify-char-refs";
    protected static final String APPLY_ENCODING_FEATURE_ID = "http://tallezo.com/xml/features/apply-encoding";
    /** Features required and recognized by this component. */
    private static final String[] RECOGNIZED_FEATURES =
    {
        NAMESPACES_FEATURE_ID,
        VALIDATION_FEATURE_ID,
        NOTIFY_CHAR_REFS_FEATURE_ID,
        APPLY_ENCODING_FEATURE_ID
    };
    /** Feature defaults. */
    private static final Boolean[] FEATURE_DEFAULTS = { Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE };
    protected static final String SYMBOL_TABLE = "http://apache.org/xml/properties/internal/symbol-table";
    protected static final String ERROR_REPORTER = "http://apache.org/xml/properties/internal/error-reporter";
    protected static final String ENTITY_MANAGER = "http://apache.org/xml/properties/internal/entity-manager";
    /** Properties required and recognized by this component. */
    private static final String[] RECOGNIZED_PROPERTIES = { SYMBOL_TABLE, ERROR_REPORTER };
    /** Property defaults. */
    private static final Object[] PROPERTY_DEFAULTS = { null, null, null };

    private static final String DEFAULT_ENCODING = "ISO-8859-1";

    // protected data

    // symbols
    protected String fAttributeSymbol, fAttributeNameSymbol, fAttributeValueSymbol;
    protected String fCommentSymbol;
    protected String fCDATASymbol, fCDATASectionSymbol;
    protected String fDocumentSymbol;
    protected String fElementSymbol, fElementNameSymbol;
    protected String fEntitySymbol;
    protected String fPISymbol;
    protected String fTextSymbol;
    protected String fDTDSymbol;

    // data source

    protected byte[] fDotmData;

    protected XMLDataStructureScanner fDataStructureScanner =
        new XMLDataStructureScanner();

    // handlers

    protected XMLDocumentHandler fDocumentHandler;
    protected XMLDTDHandler fDTDHandler;
    protected XMLDTDContentModelHandler fDTDContentModelHandler;

    // other stuff

    protected DotmLocator fXMLLocator;
    protected XMLErrorReporter fErrorReporter;
    protected SymbolTable fSymbolTable;
    protected XMLInputSource fInputSource;
    protected NamespaceContext fNamespaceContext = new NamespaceSupport();
    protected HashMap fQNameTable = new HashMap();
    private XMLAttributesImpl fAttributes = new XMLAttributesImpl();
    protected boolean fValidation = false;
    protected boolean fNotifyCharRefs = false;
    protected QName fCurrentElement;
    protected ElementStack fElementStack = new ElementStack();
    private QName fElementQName = new QName();
    private QName fAttributeQName = new QName();
    protected boolean fNamespaces = true;
    protected boolean fApplyEncoding = false;

    private XMLString fString = new XMLString();
    private char[] fNullString = { '\000' };

    private XMLString fString2 = new XMLString();
    private StringBuffer fStringBuffer = new StringBuffer();

    private XMLStringBuffer fXMLStringBuffer = new XMLStringBuffer();
    private XMLStringBuffer fXMLStringBuffer2 = new XMLStringBuffer();

    /** Markup depth. */
    protected int fMarkupDepth;

    protected XMLEntityManager fEntityManager;
    protected XMLEntityScanner fEntityScanner;
    /** Stack of markup depths for each entity. */
    protected int [] fEntityStack = new int [4];
    /** Depth of this stack. */
    protected int fEntityDepth;
    protected boolean fUnresolvedEntitiesFound;

    // debugging

    /** Debugging. */
    private static final boolean DEBUG = false;

    private static Logger logger;

    // XMLComponent methods

    public void reset( XMLComponentManager componentManager )
        throws XMLConfigurationException
    {
        fSymbolTable = (SymbolTable) componentManager.getProperty(SYMBOL_TABLE);
        fErrorReporter = (XMLErrorReporter) componentManager.getProperty(ERROR_REPORTER);
        fEntityManager = (XMLEntityManager) componentManager.getProperty(ENTITY_MANAGER);
        fEntityScanner = fEntityManager.getEntityScanner();

        fNamespaceContext.reset();

        // install Dotm message formatter
        fErrorReporter.putMessageFormatter(DotmMessageFormatter.DOTM_DOMAIN, new DotmMessageFormatter());

        // Initialize symbols
        fAttributeSymbol = fSymbolTable.addSymbol("_XML_Attribute");
        fAttributeNameSymbol = fSymbolTable.addSymbol("_XML_AttrName");
        fAttributeValueSymbol = fSymbolTable.addSymbol("_XML_AttrValue");
        fCDATASymbol = fSymbolTable.addSymbol("CDATA"); // FIXME: should this come from the "standard vocab" header?
        fCDATASectionSymbol = fSymbolTable.addSymbol("_XML_CDATA");
        fCommentSymbol = fSymbolTable.addSymbol("_XML_Comment");
        fDocumentSymbol = fSymbolTable.addSymbol("_XML_Document");
        fElementSymbol = fSymbolTable.addSymbol("_XML_Element");
        fElementNameSymbol = fSymbolTable.addSymbol("_XML_ElementType");
        fEntitySymbol = fSymbolTable.addSymbol("_XML_Entity");
        fPISymbol = fSymbolTable.addSymbol("_XML_ProcessingInstruction");
        fTextSymbol = fSymbolTable.addSymbol("_XML_Text");
        fDTDSymbol = fSymbolTable.addSymbol("_XML_DTD");

        // reset other things
        fQNameTable.clear();
        fXMLLocator = new DotmLocator();
        fEntityDepth = 0;
    }

    public void setProperty(String propertyId, Object value)
        throws XMLConfigurationException
    {
        if (propertyId.startsWith("http://apache.org/xml/properties/")) {
            String property = propertyId.substring("http://apache.org/xml/properties/".length());
            if (property.equals("internal/symbol-table")) {
                fSymbolTable = (SymbolTable)value;
            }
            else if (property.equals("internal/error-reporter")) {
                fErrorReporter = (XMLErrorReporter)value;
            }
        }
    } // setProperty(String,Object)

    public void setFeature(String featureId, boolean value)
        throws XMLConfigurationException
    {
        if (VALIDATION_FEATURE_ID.equals(featureId)) {
            fValidation = value;
        }
        else if (NOTIFY_CHAR_REFS_FEATURE_ID.equals(featureId)) {
            fNotifyCharRefs = value;
        }
        else if (NAMESPACES_FEATURE_ID.equals(featureId)) {
            fNamespaces = value;
        }
        else if (APPLY_ENCODING_FEATURE_ID.equals(featureId)) {
            fApplyEncoding = value;
        }

    } // setFeature(String,boolean)

    public String[] getRecognizedFeatures() {
        return RECOGNIZED_FEATURES;
    } // getRecognizedFeatures():String[]

    public String[] getRecognizedProperties() {
        return RECOGNIZED_PROPERTIES;
    } // getRecognizedProperties():String[]

    public Boolean getFeatureDefault(String featureId) {
        for (int i = 0; i < RECOGNIZED_FEATURES.length; i++) {
            if (RECOGNIZED_FEATURES[i].equals(featureId)) {
                return FEATURE_DEFAULTS[i];
            }
        }
        return null;
    } // getFeatureDefault(String):Boolean

    public Object getPropertyDefault(String propertyId) {
        for (int i = 0; i < RECOGNIZED_PROPERTIES.length; i++) {
            if (RECOGNIZED_PROPERTIES[i].equals(propertyId)) {
                return PROPERTY_DEFAULTS[i];
            }
        }
        return null;
    } // getPropertyDefault(String):Object


    // XMLEntityHandler methods


    /**
     * This method notifies the start of an entity. The document entity
     * has the pseudo-name of "[xml]"; the DTD has the pseudo-name of "[dtd]";
     * parameter entity names start with '%'; and general entities are just
     * specified by their name.
     *
     * @param name       The name of the entity.
     * @param identifier The resource identifier of the entity.
     * @param encoding   The auto-detected IANA encoding name of the entity
     *                   stream. This value will be null in those situations
     *                   where the entity encoding is not auto-detected (e.g.
     *                   internal entities or a document entity that is
     *                   parsed from a java.io.Reader).
     * @throws org.apache.xerces.xni.XNIException
     *          Thrown by handler to signal an error.
     */
    public void startEntity(String name, XMLResourceIdentifier identifier,
                            String encoding, Augmentations augs)
        throws XNIException
    {
        // keep track of the entity depth to make sure the scanner
        // ends up in a valid state
        if (fEntityDepth == fEntityStack.length) {
            int[] entityarray = new int[fEntityStack.length * 2];
            System.arraycopy(fEntityStack, 0, entityarray, 0, fEntityStack.length);
            fEntityStack = entityarray;
        }
        fEntityStack[fEntityDepth] = fMarkupDepth;
        fEntityDepth++;

        // call handlers
        if (fDocumentHandler != null) {
            fDocumentHandler.characters(fString, null);
        }

        // call handlers
        if (fDocumentHandler != null && !name.equals("[xml]")) {
            fDocumentHandler.startGeneralEntity(name, identifier, encoding, null);
        }


    }

    public void endEntity(String name, Augmentations augs)
        throws XNIException
    {
        fEntityDepth--;
    }

    public void setInputSource(XMLInputSource inputSource)
        throws IOException
    {
        fDotmData = buildDotmData(inputSource);
        fInputSource = new XMLInputSource (null, null, null, new ByteArrayInputStream(fDotmData),
                                           DEFAULT_ENCODING);

        fEntityManager.setEntityHandler(null);
        fEntityManager.startDocumentEntity(fInputSource);
        fEntityManager.setEntityHandler(this);
    } // setInputSource(XMLInputSource)

    // XMLDocumentScanner methods

    public void setDocumentHandler(XMLDocumentHandler documentHandler)
    {
        fDocumentHandler = documentHandler;
    } // setDocumentHandler(XMLDocumentHandler)

    public XMLDocumentHandler getDocumentHandler()
    {
        return fDocumentHandler;
    } // getDocumentHandler():XMLDocumentHandler

    /**
     * Scans a document. This method will return when the
     * scanning of the current document is complete.
     * <p>
     * The &quot;complete&quot; parameter is ignored; the scanner
     * always scans a complete document in one pass.
     *
     * @param complete True if the scanner should scan the document
     *                 completely, pushing all events to its registered
     *                 document handler. A value of false indicates
     *                 that that the scanner should only scan enough
     *                 for the next event.
     *
     * @returns True if the document was scanned without errors, false otherwise.
     */
    public boolean scanDocument(boolean complete)
        throws IOException, XNIException
    {
        boolean result = true;
        Dag dag = DagBuilder.createDag(fDotmData);
        String nodeType;
        Dag[] childNodes;
        int rootSeen = 0;
        int dtdSeen = 0;

        fDocumentHandler.startDocument(fXMLLocator, DEFAULT_ENCODING, fNamespaceContext, null);

        nodeType = fDataStructureScanner.getNodeType(dag);

        // dag: _XML_Document([ _XML_DTD(..), _XML_Element(..)..])
        // we should have a Document top-level node
        if (nodeType != fDocumentSymbol) {
            reportFatalErrorDotm("DocumentExpected", new Object[] { dag });
            return false;
        }

        // extract the document children: an element, DTD stuff, PIs, and comments
        childNodes = fDataStructureScanner.getChildNodes(dag);
        for (int i = 0; i < childNodes.length; i++) {
            nodeType = fDataStructureScanner.getNodeType(childNodes[i]);
            if (nodeType == fElementSymbol) {
                if (rootSeen != 0) {
                    reportFatalErrorDotm("AlreadySeenRootElement", null);
                    result = false;
                }
                else {
                    rootSeen = 1;
                    scanElement(childNodes[i]);
                }
            }
            else if (nodeType == fDTDSymbol) {
                if (dtdSeen != 0) {
                    reportFatalErrorDotm("AlreadySeenDTD", null);
                    result = false;
                }
                else {
                    dtdSeen = 1;
                    scanDTD(childNodes[i]);
                }
            }
            else if (nodeType == fPISymbol) {
                scanPIData(childNodes[i]);
            }
            else if (nodeType == fCommentSymbol) {
                scanComment(childNodes[i]);
            }
            // whatever it is, it's a node we weren't expecting.
            else {
                if (rootSeen != 0) {
                    reportFatalErrorDotm("InvalidTopLevelDataStructureB", new Object[] { childNodes[i] });
                } else {
                    reportFatalErrorDotm("InvalidTopLevelDataStructureA", new Object[] { childNodes[i] });
                }
                result = false;
            }
        }

        fDocumentHandler.endDocument(null);
        return result;
    } // scanDocument(boolean):boolean

    // XMLDTDScanner methods


    public boolean scanDTDInternalSubset(boolean complete, boolean standalone, boolean hasExternalSubset)
        throws IOException, XNIException
    {
        return false;
    } // scanDTDInternalSubset(boolean):boolean

    public boolean scanDTDExternalSubset(boolean complete)
        throws IOException, XNIException
    {
        return false;
    } // scanDTDExternalSubset(boolean):boolean

    /**
     * Sets the DTD handler.
     *
     * @param dtdHandler The DTD handler.
     */
    public void setDTDHandler(XMLDTDHandler dtdHandler) {
        fDTDHandler = dtdHandler;
    } // setDTDHandler(XMLDTDHandler)

    /**
     * Returns the DTD handler.
     */
    public XMLDTDHandler getDTDHandler() {
        return fDTDHandler;
    } // getDTDHandler():XMLDTDHandler

    /**
     * Sets the DTD content model handler.
     *
     * @param dtdContentModelHandler The DTD content model handler.
     */
    public void setDTDContentModelHandler(XMLDTDContentModelHandler dtdContentModelHandler) {
        fDTDContentModelHandler = dtdContentModelHandler;
    } // setDTDContentModelHandler(XMLDTDContentModelHandler)

    /**
     * Returns the DTD content model handler.
     */
    public XMLDTDContentModelHandler getDTDContentModelHandler() {
        return fDTDContentModelHandler;
    } // getDTDContentModelHandler():XMLDTDContentModelHandler




    protected byte[] buildDotmData(XMLInputSource inputSource)
        throws IOException
    {

            InputStream is = new BufferedInputStream(inputSource.getByteStream());
            return is.readAllBytes();
    } // buildDotmData():byte[]

    protected void dispatch(Dag dag)
        throws IOException, XNIException
    {
        String nodeType = fDataStructureScanner.getNodeType(dag);
        if (nodeType == fElementSymbol) {
            scanElement(dag);
        }
        else if (nodeType == fTextSymbol) {
            scanCharacters(dag);
        }
        else if (nodeType == fPISymbol) {
            scanPIData(dag);
        }
        else if (nodeType == fCommentSymbol) {
            scanComment(dag);
        }
        else if (nodeType == fCDATASectionSymbol) {
            scanCDATASection(dag);
        }
        else if (nodeType == fEntitySymbol) {
            scanEntityReference(dag);
        }
        else {
            // not a valid node type
            reportFatalErrorDotm("InvalidElementContent", new Object[] { dag });
        }
    }

    protected void scanDTD(Dag dataStructure)
        throws IOException, XNIException
    {
        Dag [] childNodes = fDataStructureScanner.getChildNodes(dataStructure);
        if (childNodes.length != 3) {
            reportFatalErrorDotm("InvalidNumberOfArgumentsInDTD", new Object[] { dataStructure });
        }
        String rootElementName = fDataStructureScanner.getStringValue(childNodes[0]);
        String publicId = fDataStructureScanner.getStringValue(childNodes[1]);
        String systemId = fDataStructureScanner.getStringValue(childNodes[2]);

        if (fDocumentHandler != null)
            fDocumentHandler.doctypeDecl(rootElementName, "".equals(publicId) ? null : publicId, "".equals(systemId) ? null : systemId, null);

        scanDTDInternalSubset(null);
    } // scanDTD()

    protected void scanDTDInternalSubset(Dag dataStructure) {

        fDTDHandler.startDTD(fXMLLocator, null);
        // scan internal subset (or rather, the DTD declarations within the internal subset)
        fDTDHandler.endDTD(null);
    } // scanDTDInternalSubset(Dag)

    protected void scanCharacters(Dag dataStructure)
        throws IOException, XNIException
    {
        Dag [] childNodes;
        String stringValue;
        char[] charValue;

        childNodes = fDataStructureScanner.getChildNodes(dataStructure);
        if (childNodes.length != 1) {
            // bad data structure; blow-up
            reportFatalErrorDotm("InvalidTextDataStructure", new Object[] { dataStructure });
        }
        stringValue = fDataStructureScanner.getStringValue(childNodes[0]);


        if (stringValue == null) {
            fString.setValues(null, 0, 0);
        }
        else if ("".equals(stringValue)) {
            fString.setValues(fNullString, 0, 0);
        }
        else {
            charValue = fDataStructureScanner.getCharValue(childNodes[0], true);
            fString.setValues(charValue, 0, charValue.length);
        }

        if (fDocumentHandler != null)
            fDocumentHandler.characters(fString, null);

    } // scanCharacters(Dag)

    protected void scanPIData(Dag dataStructure)
        throws IOException,  XNIException
    {
        Dag [] childNodes;
        String target;
        char[] charValue;

        childNodes = fDataStructureScanner.getChildNodes(dataStructure);
        fString.clear();

        switch (childNodes.length) {

        case 0:
            // blow-up: no target
            reportFatalErrorDotm("PITargetNameMissing", new Object[] { dataStructure });
            break;

        case 2:
            // capture data
            charValue = fDataStructureScanner.getCharValue(childNodes[1], false);
            fString.setValues(charValue, 0, charValue.length);

        case 1:
            target = fDataStructureScanner.getStringValue(childNodes[0]);

            if (target == null || "".equals(target)) {
                // blow-up
                reportFatalErrorDotm("PITargetNameEmpty", new Object[] { dataStructure });
            }
            else if (target.equalsIgnoreCase("xml")) {
                reportFatalErrorDotm("ReservedPITarget", new Object[] { dataStructure });
            }

            if (fDocumentHandler != null)
                fDocumentHandler.processingInstruction(target, fString, null);
            break;

        default:
            reportFatalErrorDotm("InvalidNumberOfArgumentsInPI", new Object[] { dataStructure });
            break;

        }

    } // scanPIData(Dag)

    protected void scanCDATASection(Dag dataStructure)
        throws IOException, XNIException
    {
        Dag [] childNodes;
        char[] contents;

        childNodes = fDataStructureScanner.getChildNodes(dataStructure);
        if (childNodes.length != 1) {
            // bad data structure; do something
            reportFatalErrorDotm("InvalidNumberOfArgumentsInCDATA", new Object[] { dataStructure });
        }

        contents = fDataStructureScanner.getCharValue(childNodes[0], false);
        fString.setValues(contents, 0, contents.length);

        if (fDocumentHandler != null) {
            fDocumentHandler.startCDATA(null);
            fDocumentHandler.characters(fString, null);
            fDocumentHandler.endCDATA(null);
        }
    } // scanCDATASection(Dag)

    protected int scanCharReferenceValue(String charRefString, XMLString out)
        throws IOException, XNIException {

        boolean hex = false;
        int c = -1;

        int pos = 1;
        if (charRefString.charAt(pos) == 'x') {
            pos++;
            hex = true;
        }

        try {
            c = Integer.parseInt(charRefString.substring(pos), hex ? 16 : 10);
        } catch (NumberFormatException e) {
            ;
        }

        // number must be a valid XML character
        if (!XMLChar.isValid(c)) {
            reportFatalErrorXML("InvalidCharRef", new Object[]{Integer.toString(c, 16)});
        }

        // char value or surrogates
        if (!XMLChar.isSupplemental(c)) {

            // just need to set the char value in the output buffer
            if (out != null)
                out.setValues(new char[] { (char) c }, 0, 1);

        } else {

            // set the surrogates in the output buffer
            if (out != null) {
                out.setValues(new char[] { XMLChar.highSurrogate(c), XMLChar.lowSurrogate(c) }, 0, 2);
            }
        }

        return c;
    } // scanCharReference()

    protected void scanEntityReference(Dag dataStructure)
        throws IOException, XNIException
    {
        Dag [] childNodes;
        String entityName;

        childNodes = fDataStructureScanner.getChildNodes(dataStructure);
        if (childNodes.length != 1) {
            // bad data structure; blow up
            reportFatalErrorDotm("InvalidNumberOfArgumentsInEntityReference", new Object[] { dataStructure });
        }
        entityName = fDataStructureScanner.getStringValue(childNodes[0]);

        fString.clear();
        // FIXME: need to scan the entity reference here; maybe a bit
        //        tricky since I can't build a buffer of tokens to scan
        //        over
        if (entityName.charAt(0) == '#') {
            if (scanCharReferenceValue(entityName, fString) != -1) {
                if (fDocumentHandler != null) {
                    if (fNotifyCharRefs)
                        fDocumentHandler.startGeneralEntity(entityName, fXMLLocator, DEFAULT_ENCODING, null);
                    fDocumentHandler.characters(fString, null);
                    if (fNotifyCharRefs)
                        fDocumentHandler.endGeneralEntity(entityName, null);
                }
            }
        }
        else if (fDocumentHandler != null) {
            if ("amp".equals(entityName)) {
                fString.setValues(new char[] { '&' }, 0, 1);
                fDocumentHandler.characters(fString, null);
                return;
            }
            else if ("lt".equals(entityName)) {
                fString.setValues(new char[] { '<' }, 0, 1);
                fDocumentHandler.characters(fString, null);
                return;
            }
            else if ("gt".equals(entityName)) {
                fString.setValues(new char[] { '>' }, 0, 1);
                fDocumentHandler.characters(fString, null);
                return;
            }
            else if ("quot".equals(entityName)) {
                fString.setValues(new char[] { '"' }, 0, 1);
                fDocumentHandler.characters(fString, null);
                return;
            }
            else if ("apos".equals(entityName)) {
                fString.setValues(new char[] { '\'' }, 0, 1);
                fDocumentHandler.characters(fString, null);
                return;
            }
            // this is a general entity; send it on to the
            // document handler with no content
            fDocumentHandler.startGeneralEntity(entityName, fXMLLocator, DEFAULT_ENCODING, null);
            fDocumentHandler.endGeneralEntity(entityName, null);
        }

    } // scanEntityReference(Dag)

    protected void scanComment(Dag dataStructure)
        throws IOException, XNIException
    {
        Dag [] childNodes;
        char[] commentText;

        childNodes = fDataStructureScanner.getChildNodes(dataStructure);
        if (childNodes.length != 1) {
            // bad data structure
            reportFatalErrorDotm("InvalidNumberOfArgumentsInComment", new Object[] { dataStructure });
        }
        commentText = fDataStructureScanner.getCharValue(childNodes[0], false);
        fString.setValues(commentText, 0, commentText.length);

        // consecutive dashes in comment is an error
        for (int i = 0; i < commentText.length - 1; i++) {
            if (commentText[i] == '-' && commentText[i+1] == '-') {
                reportFatalErrorXML("DashDashInComment", null);
            }
        }
        // comment ending in dash is an error
        if (commentText.length > 0 && commentText[commentText.length-1] == '-') {
            reportFatalErrorXML("DashDashInComment", null);
        }

        if (fDocumentHandler != null)
            fDocumentHandler.comment(fString, null);

    } // scanComment(Dag)

    /**
     * Scans an element.
     * <p>
     * <strong>Note:</strong> This method uses the fElementQName and
     * fAttributeQName variables. The contents of these variables will
     * be destroyed.
     * <pre>
     * Element ::= EmptyElemTag | STag content ETag
     * EmptyElemTag ::= &lt;Name (S Attribute)* S? '/&gt;'
     * STag ::= '&lt;' Name (S Attribute)* S? '&gt;'
     * Attribute ::= Name Eq AttValue
     * Eq ::= S? '=' S?
     * ETag ::= '&lt;/' Name S? '&gt;'
     * Name ::= Letter | '_' | '&gt;' (NameChar)*
     * </pre>
     * The content of an element is a list whose members are each one of the following:
     * a string of character data (i.e., a _XML_Text node), a CDATA section
     * (i.e., _XML_CDATA node), a processing instruction
     * (i.e., a _XML_ProcessingInstruction node), a comment
     * (i.e., a _XML_Comment node), an entity reference
     * (i.e., _XML_Entity node), or an element
     * (i.e., a _XML_Element node).
     * <p>
     * Thus, the definition for the _XML_Element node looks like:
     * <pre>
     *   _XML_Element(string, list(attributes), list(node types))
     * </pre>
     */
    protected void scanElement(Dag dag) throws IOException, XNIException {

        //
        // Record current markup depth.
        //
        fMarkupDepth++;

        Dag[] childNodes = fDataStructureScanner.getChildNodes(dag);
        if (childNodes.length < 1) {
            // Element missing name
            reportFatalErrorDotm("ElementNameMissing", new Object[]{dag});
        }

        scanQName(childNodes[0],
                  fElementQName,
                  fElementNameSymbol);

        // now the attributes dynamic array

        int i = 0;

        // clear attribute list
        fAttributes.removeAllAttributes();

        if (childNodes.length < 2) {
            // AttributesMissing
            reportFatalErrorDotm("AttributesMissing", new Object[]{dag});
        }
        Dag[] members = fDataStructureScanner.getListMembers(childNodes[1]);
        for (i = 0; i < members.length; i++) {
            scanAttribute(fAttributes, members, i);
        }

        if (childNodes.length < 3) {
            // content model missing
            reportFatalErrorDotm("ContentModelMissing", new Object[]{dag});
        }
        members = fDataStructureScanner.getListMembers(childNodes[2]);
        if (members.length == 0) {
            handleEmptyElement(fElementQName, fAttributes);
        } else {
            handleStartElement(fElementQName, fAttributes);
            for (i = 0; i < members.length; i++) {
                dispatch(members[i]);
            }
            // At this point, we /should/ be done with this guy because
            // we have exhausted all of the content of the element.
            handleEndElement(fElementQName);
        }

        // Markup depth.
        fMarkupDepth--;
    } // scanElement()

    protected void handleStartElement(QName element, XMLAttributes attributes)
        throws XNIException
    {
        fCurrentElement = fElementStack.pushElement(element);
        if (fDocumentHandler != null) {
            fDocumentHandler.startElement(element, attributes, null);
        }
    }

    protected void handleEmptyElement(QName element, XMLAttributes attributes)
        throws XNIException
    {
        fDocumentHandler.emptyElement(element, attributes, null);
    }

    protected void handleEndElement(QName element)
        throws XNIException
    {
        fElementStack.popElement(element);
        if (fDocumentHandler != null) {
            fDocumentHandler.endElement(element, null);
        }
    }

    protected void scanAttribute(XMLAttributes attributes, Dag[] dags, int position)
        throws IOException, XNIException
    {
        Dag dag = dags[position];
        String nodeType = fDataStructureScanner.getNodeType(dag);
        if (nodeType != fAttributeSymbol) {
            reportFatalErrorDotm("InvalidAttribute", new Object[]{dag});
        }

        Dag[] childNodes = fDataStructureScanner.getChildNodes(dag);
        int length = childNodes.length;
        if (length < 1) {
            reportFatalErrorDotm("AttributeNameMissing", new Object[]{dag});
        }
        scanQName(childNodes[0], fAttributeQName, fAttributeNameSymbol);

        int attributeIndex = fAttributeQName.uri != null &&
                             !fAttributeQName.uri.equals("") ?
                             attributes.getIndex(fAttributeQName.uri, fAttributeQName.localpart) :
                             attributes.getIndex(fAttributeQName.rawname);
        if (attributeIndex != -1 && attributeIndex < position) {
            // attribute not unique
            reportFatalErrorXML("AttributeNotUnique",
                                new Object[]{fElementQName.rawname,
                                             fAttributeQName.rawname});
        }

        if (length < 2) {
            // attribute missing <attribute> value
            reportFatalErrorDotm("AttributeValueMissing", new Object[]{dag});
        }

        scanAttributeValue(childNodes[1], fString, fString2);
        // add this attribute to the list
        // I don't think I need to look up the attribute type here...
        attributes.addAttribute(fAttributeQName, fCDATASymbol, null);
        attributes.setValue(position, fString2.toString());
        attributes.setNonNormalizedValue(position, fString2.toString());
        attributes.setSpecified(position, true);

    } // scanAttribute()

    protected void scanAttributeValue(Dag attributeValue, XMLString value, XMLString nonNormalizedValue)
        throws IOException, XNIException
    {
        String nodeType = fDataStructureScanner.getNodeType(attributeValue);
        if (nodeType != fAttributeValueSymbol) {
            reportFatalErrorDotm("InvalidAttributeValue", new Object[] { attributeValue });
        }

        fXMLStringBuffer.clear();
        fXMLStringBuffer2.clear();
        Dag[] childNodes = fDataStructureScanner.getChildNodes(attributeValue);
        Dag child;
        String stringValue;
        int c;
        for (int i = 0; i < childNodes.length; i++) {
            child = childNodes[i];
            // type 7: string dag
            if (child.getType() == 7) {
                stringValue = fDataStructureScanner.getStringValue(child);
                for (int j = 0; j < stringValue.length(); j++) {
                    c = stringValue.charAt(j);
                    if (c == '&') {
                        fXMLStringBuffer.append("&amp;");
                        fXMLStringBuffer2.append("&amp;");
                    }
                    else {
                        fXMLStringBuffer.append((char)c);
                        fXMLStringBuffer2.append((char)c);
                    }
                }
            }
            else if (fDataStructureScanner.getNodeType(child) == fEntitySymbol) {
                Dag[] entityChild = fDataStructureScanner.getChildNodes(child);
                if (entityChild.length != 1) {
                    reportFatalErrorDotm("InvalidAttributeValue", new Object[]{attributeValue});
                }
                stringValue = fDataStructureScanner.getStringValue(entityChild[0]);
                if (stringValue.charAt(0) == '#') {
                    // the char, or its surrogate pair
                    c = scanCharReferenceValue(stringValue, value);
                    fXMLStringBuffer.append(value);
                    fXMLStringBuffer2.append(value);
                }
                else {
                    fXMLStringBuffer2.append('&');
                    fXMLStringBuffer2.append(stringValue);
                    fXMLStringBuffer2.append(';');
                }
            }
            else {
                // TODO: throw an appropriate exception (in Util)
                // about an invalided _XML_AttrValue data structure
                reportFatalErrorDotm("InvalidAttributeValue", new Object[]{attributeValue});
            }
        }

        value.setValues(fXMLStringBuffer);
        nonNormalizedValue.setValues(fXMLStringBuffer2);

    } // scanAttributeValue

    protected void scanQName(Dag nameDag, QName qName, String dagNodeType)
        throws IOException, XNIException
    {
        // is the QName is already in the table?
        if (fQNameTable.containsKey(nameDag)) {
            String parts[] = (String[])fQNameTable.get(nameDag);
            qName.setValues(parts[0], parts[1], parts[2], parts[3]);
            return;
        }

        String nodeType = fDataStructureScanner.getNodeType(nameDag);
        if (nodeType != dagNodeType) {
            if (dagNodeType == fAttributeNameSymbol) {
                reportFatalErrorDotm("InvalidAttributeName", new Object[]{nameDag});
            } else {
                reportFatalErrorDotm("InvalidElementName", new Object[]{nameDag});
            }
        }

        Dag[] childNodes = fDataStructureScanner.getChildNodes(nameDag);
        String localPart, prefix, rawName, uri;
        String[] parts;
        switch (childNodes.length) {
        case 1:
            // localPart names cannot be empty
            localPart = fDataStructureScanner.getStringValue(childNodes[0]);
            if (localPart == null || "".equals(localPart)) {
                if (dagNodeType == fAttributeNameSymbol) {
                    reportFatalErrorDotm("EmptyLocalPartInAttributeName", new Object[]{nameDag});
                } else {
                    reportFatalErrorDotm("EmptyLocalPartInElementName", new Object[]{nameDag});
                }
            } else {
                localPart = fSymbolTable.addSymbol(localPart);
            }

            // no prefix and no URI in this form
            qName.setValues(null, localPart, localPart, null);

            // add to the table so scan QName is faster next time
            parts = new String[4]; // prefix, localpart, rawname, uri
            parts[0] = null; parts[1] = localPart; parts[2] = localPart;
            parts[3] = null;
            fQNameTable.put(nameDag, parts);

            break;

        case 2:
            // localPart names cannot be empty
            localPart = fDataStructureScanner.getStringValue(childNodes[0]);
            if (localPart == null || "".equals(localPart)) {
                if (dagNodeType == fAttributeNameSymbol) {
                    reportFatalErrorDotm("EmptyLocalPartInAttributeName", new Object[]{nameDag});
                } else {
                    reportFatalErrorDotm("EmptyLocalPartInElementName", new Object[]{nameDag});
                }
            } else {
                localPart = fSymbolTable.addSymbol(localPart);
            }

            uri = fDataStructureScanner.getStringValue(childNodes[1]);
            if (uri != null && !"".equals(uri)) {
                uri = fSymbolTable.addSymbol(uri);
            }

            // namespaces
            if (fNamespaces) {
                qName.setValues(null, localPart, localPart, uri);
            }
            else {
                qName.setValues(null, localPart, localPart, null);
            }

            // add to the table so scan QName is faster next time
            parts = new String[4]; // prefix, localpart, rawname, uri
            parts[0] = null; parts[1] = localPart; parts[2] = localPart;
            parts[3] = fNamespaces ? uri : null;
            fQNameTable.put(nameDag, parts);

            break;

        case 3:
            // localPart names cannot be empty
            localPart = fDataStructureScanner.getStringValue(childNodes[0]);
            if (localPart == null || "".equals(localPart)) {
                if (dagNodeType == fAttributeNameSymbol) {
                    reportFatalErrorDotm("EmptyLocalPartInAttributeName", new Object[]{nameDag});
                } else {
                    reportFatalErrorDotm("EmptyLocalPartInElementName", new Object[]{nameDag});
                }
            } else {
                localPart = fSymbolTable.addSymbol(localPart);
            }

            prefix = fDataStructureScanner.getStringValue(childNodes[1]);
            if (prefix != null && !"".equals(prefix)) {
                prefix = fSymbolTable.addSymbol(prefix);
            }

            uri = fDataStructureScanner.getStringValue(childNodes[2]);
            if (uri != null && !"".equals(uri)) {
                uri = fSymbolTable.addSymbol(uri);
            }

            rawName = fSymbolTable.addSymbol(new StringBuffer().append(prefix).append(":").append(localPart).toString());

            // namespaces
            if (fNamespaces) {
                qName.setValues(prefix, localPart, rawName, uri);
                // add to the table so scan QName is faster next time
                parts = new String[4]; // prefix, localpart, rawname, uri
                parts[0] = prefix; parts[1] = localPart; parts[2] = rawName;
                parts[3] = uri;
                fQNameTable.put(nameDag, parts);
            }
            // without namespaces the raw name is used as the local part
            else {
                qName.setValues(null, rawName, rawName, null);
                // add to the table so scan QName is faster next time
                parts = new String[4]; // prefix, localpart, rawname, uri
                parts[0] = null; parts[1] = rawName; parts[2] = rawName;
                parts[3] = null;
                fQNameTable.put(nameDag, parts);
            }

            break;

        default:
            // bad data structure.
            if (dagNodeType == fAttributeNameSymbol) {
                reportFatalErrorDotm("InvalidAttributeName", new Object[]{nameDag});
            } else {
                reportFatalErrorDotm("InvalidElementName", new Object[]{nameDag});
            }
        }
    } // scanQName(Dag, QName, String)

    protected void reportFatalErrorDotm(String msgId, Object[] args)
        throws XNIException
    {
        fErrorReporter.reportError(DotmMessageFormatter.DOTM_DOMAIN, msgId, args, XMLErrorReporter.SEVERITY_FATAL_ERROR);
    }

    /**
     * To be able to use the same error message formatters, we need to be able
     * to report instances of XML well-formedness errors.
     */
    protected void reportFatalErrorXML(String msgId, Object[] args) throws XNIException {
        fErrorReporter.reportError("http://www.w3.org/TR/1998/REC-xml-19980210", msgId, args, XMLErrorReporter.SEVERITY_FATAL_ERROR);
    }

    protected String toDotm(Dag dag) {
        return "DAG";
    }

    // CLASSES

    protected class DotmLocator implements XMLLocator, XMLResourceIdentifier {

        String fPublicId = null;
        String fBaseSystemId = null;
        String fLiteralSystemId = null;
        String fExpandedSystemId = null;

        public DotmLocator() {
        }

      // XMLLocator methods

           public int getColumnNumber() {
               return 0;
           } // getColumnNumber():int


          /** Line number; always 0. */
          public int getLineNumber() {
              // FIXME
              return 0;
          } // getLineNumber():int

          /** Base system id; always null. */
          public String getBaseSystemId() {
              // FIXME
              return null;
          } // getBaseSystemId():String

          public void setBaseSystemId(String baseURI) {
              fBaseSystemId = baseURI;
          }

          /** Literal system id; always null. */
          public String getLiteralSystemId() {
              return null;
          } // getLiteralSystemId():String

          public void setLiteralSystemId(String systemId) {
              fLiteralSystemId = systemId;
          }

          /** Getter for field fPublicId. */
          public String getPublicId() {
              return fPublicId;
          } // getPublicId():String

          public void setPublicId(String publicId) {
              fPublicId = publicId;
          }

          /** Expanded system id. */
          public String getExpandedSystemId() {
              return fExpandedSystemId;
          } // getExpandedSystemId():String

          public void setExpandedSystemId(String systemId) {
              fExpandedSystemId = systemId;
          }

          /** Character offset; always 0. */
          public int getCharacterOffset() {
              return 0;
          } // getCharacterOffset():int

          /** Encoding; always null. */
          public String getEncoding() {
              return null;
          } // getEncoding():String

          /** XML version; always null. */
          public String getXMLVersion() {
              return null;
          } // getXMLVersion():String

          /** Namespace; always null. */
          public String getNamespace() {
              return null;
          } // getNamespace():String

          public void setNamespace(String namespace) {
          }

    } // protected class DotmLocator

    protected static class ElementStack {

        protected QName[] fElements = new QName[10];
        protected int fSize;

        public ElementStack() {
            for (int i = 0; i < fElements.length; i++) {
            fElements[i] = new QName();
            }
        }

        public QName pushElement(QName element) {
            if (fSize == fElements.length) {
            QName[] array = new QName[fElements.length * 2];
            System.arraycopy(fElements, 0, array, 0, fSize);
            fElements = array;
            for (int i = fSize; i < fElements.length; i++) {
                fElements[i] = new QName();
            }
            }
            fElements[fSize].setValues(element);
            return fElements[fSize++];
        }

        public void popElement(QName element) {
            element.setValues(fElements[--fSize]);
        }

        public void clear() {
            fSize = 0;
        }

    } // protected static class ElementStack

    protected class MapleStringTokenizer {
        private String baseString;
        private int length;
        private int counter;

        public MapleStringTokenizer(String baseString) {
            this.baseString = baseString;
            this.length = baseString.length();
            this.counter = 0;
        }

        public boolean hasMoreMapleCharacters() {
            if(counter < length)
                return true;
            else
                return false;
        }
    }; //protected class MapleStringTokenizer

    public class XMLDataStructureScanner {

        public String getNodeType(Dag dag) {
            // type 18: function dag, type 8: name dag
            if (dag.getType() != 18) {
                reportFatalErrorDotm("InvalidDataStructure", new Object[] {dag});
                // make compiler happy
                return null;
            }
            Dag child = dag.getChild(0);
            if (child.getType() != 8) {
                reportFatalErrorDotm("InvalidDataStructure", new Object[] {dag});
                // make compiler happy
                return null;
            }
            return fSymbolTable.addSymbol(child.getData());
        }

        public Dag[] getChildNodes(Dag dag) {
            // type 18: function dag, type 29: expression sequence dag
            if (dag.getType() != 18) {
                reportFatalErrorDotm("InvalidDataStructure", new Object[] {dag});
                // make compiler happy
                return null;
            }
            Dag child = dag.getChild(1);
            if (child.getType() != 29) {
                reportFatalErrorDotm("InvalidDataStructure", new Object[] {dag});
                // make compiler happy
                return null;
            }
            return ((child instanceof BranchDag) ? ((BranchDag) child).getChildrenAsArray() : null);
        }

        public Dag[] getListMembers(Dag dag) {
            // type 30: list dag
            if (dag.getType() != 30) {
                reportFatalErrorDotm("ListExpected", new Object[] {dag});
                // make compiler happy
                return null;
            }

            return ((dag instanceof BranchDag) ? ((BranchDag) dag).getChildrenAsArray() : null);
        }

        public String getStringValue(Dag stringData) {
            // type 7: string dag
            if (stringData.getType() != 7) {
                reportFatalErrorDotm("StringExpected", new Object[] {stringData});
                // make compiler happy
                return null;
            }
            String result = stringData.getData();
            if (fApplyEncoding)
                return RuntimeLocale.getKernelEncoder().fromUnicode(result);
            else
                return result;
        }

        protected char[] getCharValue(Dag stringData, boolean enforceConstraints) {
            StringBuffer sb;
            char[] charValue;
            int c;

            String stringValue = getStringValue(stringData);
            if (stringValue == null) {
                return null;
            }

            if (!enforceConstraints) {
                charValue = new char[stringValue.length()];
                stringValue.getChars(0, charValue.length, charValue, 0);
            }

            // escape ampersands, and return an equivalent char array.
            else {
                sb = new StringBuffer();
                for (int i = 0; i < stringValue.length(); i++) {
                    c = stringValue.charAt(i);
                    if (c == '&') {
                        sb.append("&amp;");
                    }
                    else {
                        sb.append((char)c);
                    }
                }
                charValue = new char[sb.length()];
                sb.getChars(0, charValue.length, charValue, 0);
            }
            return charValue;
        }

    } // XMLDataStructureScanner

}
