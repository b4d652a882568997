package com.tallezo.mathlib.xmltools;

import com.tallezo.mathlib.util.Util;
import com.tallezo.util.RuntimeLocale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;

import org.apache.log4j.Logger;
import org.apache.xalan.serialize.SerializerToXML;
import org.apache.xerces.impl.XMLEntityManager;
import org.apache.xerces.parsers.DOMParserImpl;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.parsers.StandardParserConfiguration;
import org.apache.xerces.util.ErrorHandlerWrapper;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XMLTools is a collection of static java methods which
 * support various features of the Dotm format.
 */
public class XMLTools {
    // constant values for features
    protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
    protected static final String ALLOW_JAVA_ENCODINGS_FEATURE_ID = "http://apache.org/xml/features/allow-java-encodings";
    protected static final String WHITESPACE_FEATURE_ID = "http://apache.org/xml/features/dom/include-ignorable-whitespace";
    protected static final String NAMESPACE_PREFIXES_FEATURE_ID = "http://xml.org/sax/features/namespace-prefixes";
    protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
    protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
    protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";
    protected static final String NOTIFY_CHAR_REFS_FEATURE_ID = "http://apache.org/xml/features/scanner/notify-char-refs";
    protected static final String LOAD_EXTERNAL_DTD_FEATURE_ID = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    // Feature which controls whether the export encoding is applied
    // when reading Dotm input.
    protected static final String APPLY_ENCODING_FEATURE_ID = "http://tallezo.com/xml/features/apply-encoding";

    // constant values for properties
    protected static final String LEXICAL_HANDLER_PROPERTY_ID = "http://xml.org/sax/properties/lexical-handler";
    protected static final String DECLARATION_HANDLER_PROPERTY_ID = "http://xml.org/sax/properties/declaration-handler";

    // Default values for the parse options
    protected static final String DEFAULT_PARSER_CONFIG = "org.apache.xerces.parsers.StandardParserConfiguration";
    // Individual tables
    protected static final String SYMBOL_TABLE = "http://apache.org/xml/properties/internal/symbol-table";
    protected static final String GRAMMAR_POOL = "http://apache.org/xml/properties/internal/grammar-pool";

    // Property used to share the cached entity manager
    public static final String ENTITY_MANAGER_PROPERTY = "http://apache.org/xml/properties/internal/entity-manager";

    // Necessary to attach an outside error checker to the DOM Builder configuration
    public static final String ERROR_HANDLER_PROPERTY = "http://apache.org/xml/properties/internal/error-handler";


    protected static final boolean DEFAULT_NAMESPACES = true;
    protected static final boolean DEFAULT_VALIDATION = false;
    protected static final boolean DEFAULT_SCHEMA_VALIDATION = false;
    protected static final boolean DEFAULT_SCHEMA_FULL_CHECKING = false;
    protected static final boolean DEFAULT_CANONICAL = false;
    protected static final boolean DEFAULT_INCREMENTAL = false;

    protected static final int BIG_PRIME = 2039;

    // Generic parse failure message
    protected static final String DEFAULT_ERROR_MESSAGE = "Unable to parse document.";
    protected static final String DEFAULT_ENCODING = "ISO-8859-1";

    protected static SymbolTable fSymbolTable;
    protected static XMLGrammarPoolImpl fGrammarPool;
    protected static XMLEntityManager fEntityManager;
    protected static SAXDotmHandler fSAXDotmHandler;

    // The following objects are all kept as shared static
    // objects to be reused across each call
    protected static XMLDagBuilder fXMLDagBuilder;
    protected static MapleSerializerToXML fSerializerToXML;
    protected static SAXSource fDotmSource;
    protected static XMLParserConfiguration fDOMBuilderConfiguration;
    protected static DOMParserImpl fDOMBuilder;

    // Shared output and error buffers, reallocated for each call
    public static StringWriter fOutputWriter;
    protected static StringWriter fErrorWriter;

    // Since we keep these objects shared, we need to keep track
    // of their initialized state
    protected static boolean fIsBuilderInitialized = false;
    protected static boolean fIsSerializerInitialized = false;
    protected static boolean fIsDotmSourceInitialized = false;
    protected static boolean fIsSAXDotmHandlerInitialized = false;
    protected static boolean fPreloadedGrammars = false;
    protected static boolean fIsDOMBuilderInitialized = false;

    /**
     *
     * Parse a string of xml, minimal checking.
     *
     */
    public static String parseStringImpl(String xmlString, boolean validation,
            boolean namespaces, boolean includeIgnorableWhitespace) {
        try {
            String input = parseStringInternal(xmlString, validation,
                    namespaces, includeIgnorableWhitespace);
            return Util.buildOutputString(input, Util.STATUS_NORMAL);
        } catch (Exception e) {
            // one that the error handler did not record
            if ("".equals(getErrors())) {
                writeError(e.getMessage());
            }
        } catch (Error e) {
        } catch (Throwable e) {
        }
        return Util.buildOutputString(getErrors(), Util.STATUS_ERROR);
    }

    /**
     *
     * Parse a file of xml, minimal checking.
     *
     */
    public static String parseFileImpl(String path, String baseDir,
            boolean validation, boolean namespaces,
            boolean includeIgnorableWhiteSpace) {
        try {
            return Util.buildOutputString(parseFileInternal(getAbsolutePath(
                    path, baseDir), validation, namespaces,
                    includeIgnorableWhiteSpace), Util.STATUS_NORMAL);
        } catch (IOException e) {
            writeError(e.getMessage());
        } catch (Exception e) {
        } catch (Error e) {
        } catch (Throwable e) {
        }
        return Util.buildOutputString(getErrors(), Util.STATUS_ERROR);
    }

    /**
     *
     * Convert a Dotm String to an XML String.
     *
     */
    public static String toStringImpl(String input, boolean includeXMLDecl,
            boolean fixEncodings) {
        try {
            return Util.buildOutputString(toStringInternal(input,
                    includeXMLDecl, fixEncodings), Util.STATUS_NORMAL);
        } catch (Exception e) {
        } catch (Error e) {
        } catch (Throwable e) {
        }
        return Util.buildOutputString(getErrors(), Util.STATUS_ERROR);
    }

    /**
     *
     * Normalize an input string
     *
     */
    public static String normalizeImpl(String xmlString) {
        try {
            String input = parseStringInternal(toStringInternal(xmlString,
                    true, false), false, true, true);
            return Util.buildOutputString(input, Util.STATUS_NORMAL);
        } catch (Exception e) {
        } catch (Error e) {
        } catch (Throwable e) {
        }
        return Util.buildOutputString(getErrors(), Util.STATUS_ERROR);
    }

    public static String transformImpl(String xslInput, boolean xslIsString,
            String xmlInput, boolean xmlIsString, String xmlBase) {
        try {
            // this call's errors only, from the stylesheet on
            initializeWriters();
            initializeSAXDotmHandler();
            fSAXDotmHandler.setErrorCharacterStream(fErrorWriter);
            Transformer transform = createTransformer(createSAXSource(xslInput,
                    xslIsString, true, xmlBase));
            return Util.buildOutputString(transformInternal(transform,
                    createSAXSource(xmlInput, xmlIsString, true, xmlBase)),
                    Util.STATUS_NORMAL);
        } catch (Exception e) {
            // one that the error handler did not record
            if ("".equals(getErrors())) {
                writeError(e.getMessage());
            }
        } catch (Error e) {
        } catch (Throwable e) {
        }

        return Util.buildOutputString(getErrors(), Util.STATUS_ERROR);
    }

    /**
     *
     * SAXDotmHandler singleton initializer
     * The handler is shared by the builders and transformers
     *
     */
    public static void initializeSAXDotmHandler() throws Exception {
        if (!fIsSAXDotmHandlerInitialized) {
            fSAXDotmHandler = new SAXDotmHandler();
            fIsSAXDotmHandlerInitialized = true;
        }
    }

    /**
     *
     * Dotm Source singleton initializer
     *
     */
    private static void initializeDotmSource() throws Exception {
        if (!fIsDotmSourceInitialized) {
            SAXParser xmlReader = new SAXParser(
                    new DotmParserConfiguration());

            // Disable namespace processing
            xmlReader.setFeature(NAMESPACES_FEATURE_ID, false);

            // Don't report character references
            xmlReader.setFeature(NOTIFY_CHAR_REFS_FEATURE_ID, false);

            if (fPreloadedGrammars) {
                xmlReader.setProperty(ENTITY_MANAGER_PROPERTY, fEntityManager);
            }

            initializeSAXDotmHandler();
            xmlReader.setErrorHandler(fSAXDotmHandler);
            fDotmSource = new SAXSource(xmlReader, null);
            fIsDotmSourceInitialized = true;
        }
    }

    /**
     *
     * DOMBuilder singleton initializer
     *
     */
    private static void initializeDOMBuilder() throws Exception {
        if (!fIsDOMBuilderInitialized) {
            fDOMBuilderConfiguration = new StandardParserConfiguration();
            fDOMBuilder = new DOMParserImpl(fDOMBuilderConfiguration);

            // Disable namespace processing
            fDOMBuilderConfiguration.setFeature(NAMESPACES_FEATURE_ID, false);

            // Don't report character references
            fDOMBuilderConfiguration.setFeature(NOTIFY_CHAR_REFS_FEATURE_ID,
                    false);

            if (fPreloadedGrammars) {
                fDOMBuilderConfiguration.setProperty(ENTITY_MANAGER_PROPERTY,
                        fEntityManager);
            }

            initializeSAXDotmHandler();

            // Route parse errors to the shared handler
            try {
                fDOMBuilderConfiguration.setProperty(ERROR_HANDLER_PROPERTY,
                        new ErrorHandlerWrapper(fSAXDotmHandler));
            } catch (Exception ex) {
                // Ignored if the property can't be set.
            } catch (Error er) {
                // Ignored if the property can't be set.
            }


            fIsDOMBuilderInitialized = true;
        }
    }

    /**
     *
     * XMLDagBuilder singleton initializer
     *
     */
    public static void initializeDotmBuilder() throws Exception {
        if (!fIsBuilderInitialized) {
            fXMLDagBuilder = new XMLDagBuilder(new MapleParserConfiguration());
            // Set the necessary configuration flags
            fXMLDagBuilder.setFeature(NAMESPACE_PREFIXES_FEATURE_ID, true);
            fXMLDagBuilder.setFeature(NAMESPACES_FEATURE_ID,
                    DEFAULT_NAMESPACES);
            fXMLDagBuilder.setFeature(VALIDATION_FEATURE_ID,
                    DEFAULT_VALIDATION);

            fXMLDagBuilder.setFeature(SCHEMA_VALIDATION_FEATURE_ID,
                    DEFAULT_SCHEMA_VALIDATION);

            fXMLDagBuilder.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID,
                    DEFAULT_SCHEMA_FULL_CHECKING);

            // Used to link unrecognized character sets with internal java ones
            fXMLDagBuilder.setFeature(ALLOW_JAVA_ENCODINGS_FEATURE_ID, true);

            if (fPreloadedGrammars) {
                fXMLDagBuilder.setProperty(ENTITY_MANAGER_PROPERTY,
                        fEntityManager);
            }

            initializeSAXDotmHandler();
            fXMLDagBuilder.setSAXDotmHandler(fSAXDotmHandler);
            fIsBuilderInitialized = true;
        }
    }

    /*
     * The Dotm serializer implementation
     */
    private static void initializeSerializer() throws Exception {
        if (!fIsSerializerInitialized) {
            fSerializerToXML = new MapleSerializerToXML();
            fIsSerializerInitialized = true;
        }
    }

    /*
     * Common buffer allocation
     */
    private static void initializeWriters() {
        fOutputWriter = new StringWriter();
        fErrorWriter = new StringWriter();
    }

    /**
     *
     * Helper method which always returns an absolute path
     *
     */
    public static String getAbsolutePath(String inputPath, String baseDir) {
        File path = new File(inputPath);
        if (!path.isAbsolute()) {
            path = new File(baseDir, inputPath);
        }
        return path.getAbsolutePath();
    }

    /**
     *
     * Get the output from the last XML parser component
     *
     */
    public static String getResult() {
        if (fOutputWriter != null) {
            return fOutputWriter.toString();
        }
        return null;
    }

    /**
     *
     * Get the errors/warnings (if any) from the last XML parser component
     *
     */
    public static String getErrors() {
        if (fErrorWriter != null) {
            return fErrorWriter.toString();
        }
        return null;
    }

    /**
     * Helper method which appends known errors to
     * the shared error buffer
     */
    public static void writeError(String errorMessage) {
        if (fErrorWriter == null) {
            initializeWriters();
        }
        fErrorWriter.write(errorMessage);
        fErrorWriter.flush();
    }

    /**
     * Calls the Xerces <code>parse()</code> method and collects any error and
     * output messages.
     * 
     * @param source
     *               The source to be parsed.
     * @param validation 
     *               Turns on validation. 
     * @param namespaces
     *               Determines if namespace features are reported.
     * @param preserveWhitespace
     *               Preserves ignorable whitespace
     */
    private static void parseInternal(InputSource source, boolean validation,
            boolean namespaces, boolean preserveWhitespace) throws Exception {
        initializeDotmBuilder();
        processParseOptions(validation, namespaces, preserveWhitespace);

        initializeWriters();
        fSAXDotmHandler.setExpandedAttrValues(false);
        fXMLDagBuilder.setOutputCharacterStream(fOutputWriter);
        fXMLDagBuilder.setErrorCharacterStream(fErrorWriter);
        fXMLDagBuilder.parse(source);
    }

    /**
     * Processes the optional set features
     * 
     * @param validation
     *               Sets validation features
     * @param namespaces
     *               Sets namespace features
     * @param preserveWhitespace
     *               Sets whitespace features
     */
    public static void processParseOptions(boolean validation,
            boolean namespaces, boolean preserveWhitespace) throws Exception {

        fXMLDagBuilder.setFeature(NAMESPACES_FEATURE_ID, namespaces);
        fXMLDagBuilder.setFeature(VALIDATION_FEATURE_ID, validation);
        fXMLDagBuilder.setFeature(SCHEMA_VALIDATION_FEATURE_ID, validation);
        fXMLDagBuilder.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, validation);
        fXMLDagBuilder.setFeature(WHITESPACE_FEATURE_ID, preserveWhitespace);
    }

    /**
     * Calls the Xerces <code>parse()</code> method and collects any error and
     * output messages.
     * 
     * @param xmlString
     *               The XML string to be parsed.
     * @param validation
     *               set the validation flag
     * @param namespaces
     *               set the namespace processing
     * @param preserveWhitespace
     *               set whitespace preservation
     * @return The parser's output.
     */
    public static String parseStringInternal(String xmlString,
            boolean validation, boolean namespaces, boolean preserveWhitespace)
            throws Exception {
        InputSource source = new InputSource(new ByteArrayInputStream(xmlString.getBytes(DEFAULT_ENCODING)));
        source.setEncoding(DEFAULT_ENCODING);
        parseInternal(source, validation, namespaces, preserveWhitespace);
        return getResult();
    }

    /**
     * Calls the Xerces <code>parse()</code> method and collects any error and
     * output messages.
     * 
     * @param path
     *               set the filename to parse
     * @param validation
     *               set the validation flag
     * @param namespaces
     *               set the namespace processing
     * @param preserveWhitespace
     *               set whitespace preservation
     * @return The parser's output.
     */
    public static String parseFileInternal(String path, boolean validation,
            boolean namespaces, boolean preserveWhitespace) throws Exception {
        InputSource source = new InputSource(path);
        source.setEncoding(DEFAULT_ENCODING);
        parseInternal(source, validation, namespaces, preserveWhitespace);
        return getResult();
    }

    /**
     * Processes the optional print features
     * 
     * @param printXMLDecl
     *               print a standard XML decl at the start of the file
     */
    public static void processPrintOptions(boolean printXMLDecl)
            throws Exception {
        fSerializerToXML.noXMLHeader = !printXMLDecl;
    }

    /**
     * Converts a Dotm string to an XML String.
     * 
     * @param xmlString
     *               The Dotm string to be converted.
     * @param includeXMLDecl
     *               print a standard XML decl at the start of the output
     * @param fixEncodings
     *               apply the export encoding
     */
    public static String toStringInternal(String xmlString,
            boolean includeXMLDecl, boolean fixEncodings) throws Exception {
        initializeWriters();
        initializeSerializer();

        // Set the output writer
        fSerializerToXML.setWriter(fOutputWriter);

        initializeSAXDotmHandler();
        fSAXDotmHandler.setErrorCharacterStream(fErrorWriter);
        processPrintOptions(includeXMLDecl);

        Transformer transform = createTransformer(null);
        SAXSource source = createSAXSource(xmlString, true, false, null);

        // Pass the apply-encoding flag on to the Dotm reader
        fDotmSource.getXMLReader().setFeature(APPLY_ENCODING_FEATURE_ID,
                fixEncodings);

        SAXResult result = new SAXResult();

        // Serializer implements both
        result.setHandler(fSerializerToXML);
        result.setLexicalHandler(fSerializerToXML);

        if (fixEncodings) {
            // Use the export encoding
            fSerializerToXML.setEncoding(RuntimeLocale.getExportEncoder()
                    .getName());
        } else {
            // Otherwise use the default encoding
            fSerializerToXML.setEncoding(DEFAULT_ENCODING);
        }

        transform.transform(source, result);
        return getResult();
    }

    /**
     * Creates a Transformer, from the given stylesheet if there is one.
     * 
     * @param stylesheet
     *               The stylesheet source, or <code>null</code> for an
     *               identity transformer
     * @return The <code>Transformer</code> which can be used to transform one
     *         document to <code>Writer</code>.
     */
    public static Transformer createTransformer(SAXSource stylesheet)
            throws Exception {
        if (stylesheet == null) {
            return TransformerFactory.newInstance().newTransformer();
        } else {
            return TransformerFactory.newInstance().newTransformer(stylesheet);
        }

    }

    /**
     * Creates a SAXSource from a dotm string or a file
     * 
     * @param input
     *               set the xml input
     * @param isString
     *               set the xml as an input stream string or pass by reference filename
     * @param namespaces
     *               set namespace features
     * @param baseDir
     *               set the base directory
     *
     */
    public static SAXSource createSAXSource(String input, boolean isString,
            boolean namespaces, String baseDir) throws Exception {
        if (isString) {
            initializeDotmSource();
            fDotmSource.getXMLReader().setFeature(
                    NAMESPACES_FEATURE_ID, namespaces);
            InputSource iSource = new InputSource(new ByteArrayInputStream(input.getBytes(DEFAULT_ENCODING)));
            fDotmSource.setInputSource(iSource);
            return fDotmSource;
        } else {
            String path = getAbsolutePath(input, baseDir);
            return new SAXSource(new InputSource(new FileInputStream(path)));
        }
    }

    /**
     * Apply this transformer on the <code>Source</code> passed in and output to
     * the shared output buffer.
     * 
     * @param transform
     *               set the transform
     * @param source
     *               the input source
     * @return String of the underlying writer buffer
     */
    public static String transformInternal(Transformer transform, SAXSource source)
            throws Exception {
        initializeWriters();
        initializeSAXDotmHandler();
        fSAXDotmHandler.setErrorCharacterStream(fErrorWriter);

        SAXResult result = new SAXResult();
        initializeSAXDotmHandler();
        fSAXDotmHandler.setOutputCharacterStream(fOutputWriter);
        fSAXDotmHandler.setErrorCharacterStream(fErrorWriter);

        result.setHandler(fSAXDotmHandler);
        result.setLexicalHandler(fSAXDotmHandler);
        fSAXDotmHandler.setExpandedAttrValues(false);

        transform.transform(source, result);
        return getResult();
    }

    /**
     * Preloads the DTD at the given location by parsing a small document
     * which refers to it. The resulting XMLEntityManager is kept for later
     * use. Returns <code>true</code> on success, <code>false</code> on failure.
     * 
     * @param file
     *               The system id of the DTD to preload.
     */
    public static boolean preloadGrammarInternal(String file) throws Exception {
        try {
            // Create new parser configuration and parser
            MapleParserConfiguration config = new MapleParserConfiguration();
            SAXParser parser = new SAXParser(config);

            if (fEntityManager != null) {
                parser.setProperty(ENTITY_MANAGER_PROPERTY, fEntityManager);
            }
            // create an input source for the file and parse it
            String xmlString = "<!DOCTYPE doc SYSTEM \"" + file + "\"><doc/>";
            InputSource source = new InputSource(new ByteArrayInputStream(xmlString.getBytes(DEFAULT_ENCODING)));
            parser.parse(source);

            // Keep the entity manager for later
            if (fEntityManager != null) {
                fEntityManager = new XMLEntityManager(fEntityManager);
            } else {
                fEntityManager = new XMLEntityManager(
                        (XMLEntityManager) parser.getProperty(ENTITY_MANAGER_PROPERTY));
            }
            fEntityManager.reset(config);

            // Signal that we've loaded a grammar
            fPreloadedGrammars = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     *
     * Transforms a Dotm string into a DOM.
     *
     */
    public static Document buildDOM(String input) throws Exception {
        String xmlString = toStringInternal(input, true, false);
        initializeDOMBuilder();
        initializeWriters();
        initializeSAXDotmHandler();

        fSAXDotmHandler.setErrorCharacterStream(fErrorWriter);


        InputSource source = new InputSource(new ByteArrayInputStream(xmlString.getBytes(DEFAULT_ENCODING)));

        XMLInputSource xmlSource = new XMLInputSource(source.getPublicId(),
                source.getSystemId(), null);
        xmlSource.setByteStream(source.getByteStream());
        xmlSource.setCharacterStream(source.getCharacterStream());
        xmlSource.setEncoding(source.getEncoding());

        fDOMBuilder.parse(xmlSource);

        return fDOMBuilder.getDocument();
    }


    /**
     *
     * Transforms a DOM into a Dotm String
     *
     */
    public static String toDotmString(Document doc) throws Exception {
        // Nothing to transform without a document
        if (doc == null) {
            return null;
        }

        initializeWriters();
        initializeSAXDotmHandler();
        fSAXDotmHandler.setErrorCharacterStream(fErrorWriter);

        // Initialize the Transformer
        TransformerFactory transfact = TransformerFactory.newInstance();
        Transformer trans = transfact.newTransformer();

        fSAXDotmHandler.setOutputCharacterStream(fOutputWriter);
        fSAXDotmHandler.setErrorCharacterStream(fErrorWriter);
        // a DOM holds its attribute values expanded
        fSAXDotmHandler.setExpandedAttrValues(true);

        SAXResult result = new SAXResult();
        result.setHandler(fSAXDotmHandler);
        result.setLexicalHandler(fSAXDotmHandler);

        trans.transform(new DOMSource(doc), result);

        return getResult();
    }

    /**
     *
     * Transforms a DOM into a XML String
     *
     */
    public static String toXMLString(Document doc) throws Exception {
        SerializerToXML xmlw = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Initialize the Transformer
        TransformerFactory transfact = TransformerFactory.newInstance();
        Transformer trans = transfact.newTransformer();

        xmlw = new SerializerToXML();
        xmlw.setOutputStream(baos);
        SAXResult result = new SAXResult(xmlw);
        xmlw.startPreserving(); // Keep the output as the Transformer delivers it
        trans.transform(new DOMSource(doc), result);
        return baos.toString("UTF-8"); // the serializer's encoding
    }

    private static final boolean DEBUG = false;
    private static Logger logger;
}
