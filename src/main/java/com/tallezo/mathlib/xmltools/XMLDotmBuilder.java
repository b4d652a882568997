/*
 * A Xerces SAX parser that reports parse events to a SAXDotmHandler registered as its content,
 * lexical and error handler. External general entities, external parameter entities and external
 * DTD loading are turned off at construction. Each DTD and document override hands its event
 * unchanged to SAXParser. The only added behaviour is that reset also resets the handler's
 * DotmWriter. So setSAXDotmHandler must run before any parse or reset, and before the stream
 * setters.
 */
package com.tallezo.mathlib.xmltools;

import com.tallezo.mathlib.xmltools.util.DotmWriter;
import com.tallezo.mathlib.xmltools.util.IntStack;

import java.io.Writer;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.xml.sax.SAXException;

public class XMLDotmBuilder extends SAXParser  {

	private static final boolean SUPPORT_INTERNAL_SUBSETS = false;
	
	/**
	 * Taken from the handler in setSAXDotmHandler and null until then. reset dereferences it.
	 */
	private DotmWriter fDotmWriter;
 	private int fEntityDepth; 
  	private IntStack fChildCountStack = new IntStack();
	/**
	 * The handler that gets all SAX callbacks. The stream setters delegate to it, so they need it
	 * set first.
	 */
	private SAXDotmHandler fSAXDotmHandler;
	
    private static final boolean DEBUG = false;
	
	private static Logger logger;

	public XMLDotmBuilder() throws Exception {
		// Both arguments null, passed to the symbol-table and grammar-pool constructor.
		this(null, null);
	}
	
	public XMLDotmBuilder( XMLParserConfiguration config ) {
		// Builds on the caller's configuration, then turns off external loading on it through this
		// parser's setFeature.
		super(config);
		disableExternalEntities();
	}
	
	public XMLDotmBuilder( SymbolTable symbolTable, XMLGrammarPool grammarPool ) throws Exception {
		// Same external-loading shutdown after the superclass sets up its own configuration.
		super( symbolTable, grammarPool );
		disableExternalEntities();
	}

	private void disableExternalEntities() {
		// The three SAX and Xerces feature ids disabled at construction.
		String[] features = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for ( int i = 0; i < features.length; i++ ) {
			try {
				// Unrecognized or unsupported features raise SAXException subclasses. Catching
				// them per feature lets the others still be applied.
				setFeature( features[i], false );
			} catch( SAXException e ) { }
		}
	}

	/*
	 * requires that a SAXDotmHandler is already created
	 */
	public void setSAXDotmHandler( SAXDotmHandler handler ) throws Exception {
		this.fSAXDotmHandler = handler;
		// The parser hands it attribute values expanded.
		fSAXDotmHandler.setExpandedAttrValues( true );
		// The handler receives element, text and processing-instruction callbacks.
		setContentHandler( fSAXDotmHandler );
	    // It also receives comments, CDATA bounds, DTD bounds and entity bounds.
	    setLexicalHandler( fSAXDotmHandler );
	    // Parse warnings and errors go to the same object.
	    super.setErrorHandler(fSAXDotmHandler );
	    
	    // The writer is fetched once here and kept for reset. Replacing the handler later also
	    // replaces the writer reset uses.
	    fDotmWriter = fSAXDotmHandler.getDotmWriter();
	}
	
	public void setOutputCharacterStream( Writer out ) {
		// Delegates to the handler, so setSAXDotmHandler must have run, or this throws on a null
		// handler.
		fSAXDotmHandler.setOutputCharacterStream( out );		
	}

	
	public void setErrorCharacterStream( Writer err ) {
		// Same precondition as setOutputCharacterStream: the handler must already be set.
		fSAXDotmHandler.setErrorCharacterStream( err );		
	}

	/**
     * Reset the parser.
     */
    public void reset() throws XNIException {
        // Xerces calls reset at the start of each parse, so every parse first resets the parser
        // state and then the writer.
        super.reset();
        // Starts the writer fresh for the next document. Without a handler set this is a null
        // dereference, which is why setSAXDotmHandler must come before parse.
        fDotmWriter.reset();
    } // reset()

    	
    public void doctypeDecl( String rootElement, String publicId, String systemId, Augmentations augs) throws XNIException {
    	
    	// Hands the DOCTYPE event to SAXParser unchanged. The handlers see whatever SAXParser
    	// reports for it.
    	super.doctypeDecl( rootElement, publicId, systemId, augs );
    }

	/**
	 * The start of the DTD.
	 *
	 * @param locator     The document locator, or null if the document
	 *                    location cannot be reported during the parsing of
	 *                    the DTD. However, it is <em>strongly</em>
	 *                    recommended that a locator be supplied that can
	 *					  report the document location.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startDTD(XMLLocator locator, Augmentations augs) throws XNIException {
		// SAXParser reports the start of the DTD to the lexical handler registered in
		// setSAXDotmHandler.
		super.startDTD( locator, augs );
	}

	
	
	/**
	 * A parameter entity reference. A parameter entity reference is the
	 * text of the entity as it would appear if it were parsed as the
	 * replacement text of an internal entity.
	 *
	 * @param name       The name of the parameter entity.
	 * @param identifier The resource identifier.
	 * @param encoding   The auto-detected IANA encoding name of the entity
	 *                   stream. This value will be null in those situations
	 *                   where the entity encoding is not auto-detected (e.g.
	 *                   internal entities or the document entity that was
	 *                   parsed from a <code>java.io.Reader</code>).
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startParameterEntity( String name, XMLResourceIdentifier identifier, String encoding, Augmentations augs) throws XNIException {
		// Passed to SAXParser unchanged, which reports parameter entity bounds through the lexical
		// handler.
		super.startParameterEntity( name, identifier, encoding, augs );
	}
	
	
	/**
	 * Notifies of the presence of a TextDecl line in an entity. If present,
	 * this method will be called immediately following the startEntity call.
	 * <p>
	 * <strong>Note:</strong> This method will never be called for the
	 * document entity; it is only called for external general entities
	 * referenced in document content.
	 * <p>
	 * <strong>Note:</strong> This method is not called for entity references
	 * appearing as part of attribute values.
	 *
	 * @param version  The XML version, or null if not specified.
	 * @param encoding The IANA encoding name of the entity.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void textDecl( String version, String encoding, Augmentations augs) throws XNIException {
		// Passed on unchanged. The text declaration itself carries nothing to the SAX handlers
		// beyond what SAXParser does with it.
		super.textDecl( version, encoding, augs );
	}

	/**
	 * The end of a parameter entity.
	 *
	 * @param name The name of the entity.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endParameterEntity( String name, Augmentations augs) throws XNIException {
		// Closes the parameter entity opened in startParameterEntity, passed straight to
		// SAXParser.
		super.endParameterEntity( name, augs );
	}

	
	/**
	 * The start of the external DTD subset.  The external subset may
	 * consist of a parameter entity reference.
	 *
	 * @param identifier The resource identifier, if applicable, or null if
	 *                   not applicable.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startExternalSubset( XMLResourceIdentifier identifier, Augmentations augs) throws XNIException {
		// Passed to SAXParser unchanged. With external DTD loading turned off, whether this
		// arrives depends on the configuration.
		super.startExternalSubset( identifier, augs );
	}

	/**
	 * The end of the external DTD subset.
	 *
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endExternalSubset( Augmentations augs) throws XNIException {
		// Ends the external subset begun above, passed through to SAXParser.
		super.endExternalSubset( augs );
	}
	
	public void comment(XMLString text, Augmentations augs) throws XNIException {
		// SAXParser reports comments, including those in the DTD, to the lexical handler, which is
		// the SAXDotmHandler.
		super.comment( text, augs );
	}
	
	
	/**
	 * A processing instruction. Processing instructions consist of a
	 * target name and, optionally, text data. The data is only meaningful
	 * to the application.
	 * <p>
	 * Typically, a processing instruction's data will contain a series
	 * of pseudo-attributes. These pseudo-attributes follow the form of
	 * element attributes but are <strong>not</strong> parsed or presented
	 * to the application as an <code>XMLAttributes</code> object. Instead,
	 * the data is passed to the application as text and the application
	 * is responsible for parsing the data.
	 *
	 * @param target The target.
	 * @param data   The data or null if none specified.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void processingInstruction(String target, XMLString data, Augmentations augs)  throws XNIException {
		// SAXParser hands processing instructions to the content handler with target and data.
		super.processingInstruction( target, data, augs );
	}

	/**
	 * An element declaration.
	 *
	 * @param name         The name of the element.
	 * @param contentModel The element content model.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void elementDecl(String name, String contentModel, Augmentations augs) throws XNIException {
		// Element declarations go to SAXParser, which reports them only to a declaration handler.
		// This class registers none itself.
		super.elementDecl( name, contentModel, augs );
	}

    /**
     * The start of an attribute list for an element.
     *
     * @param elementName The name of the element that this attribute
     *                    list is associated with.
     * @param augs        Additional information that may include infoset augmentations
     *
     * @throws XNIException Thrown by handler to signal an error.
     */
    public void startAttlist(String elementName, Augmentations augs) throws XNIException {
    	// Opens an attribute list in SAXParser's declaration reporting. Nothing is changed here.
    	super.startAttlist( elementName, augs );
    }

	/**
	 * An attribute declaration.
	 *
	 * @param elementName               The name of the element that this attribute
	 *                                  is associated with.
	 * @param attributeName             The name of the attribute.
	 * @param type                      The attribute type. This value will be one of
	 *                                  the following: "<code>CDATA</code>",
	 *                                  "<code>ENTITY</code>", "<code>ENTITIES</code>",
	 *                                  "<code>ENUMERATION</code>", "<code>ID</code>",
	 *                                  "<code>IDREF</code>", "<code>IDREFS</code>",
	 *                                  "<code>NMTOKEN</code>", "<code>NMTOKENS</code>",
	 *                                  or "<code>NOTATION</code>".
	 * @param enumeration               If the type has the value "<code>ENUMERATION</code>",
	 *                                  or "<code>NOTATION</code>", this array holds the
	 *                                  allowed attribute values; otherwise, this array is null.
	 * @param defaultType               The attribute default type. This value will be
	 *                                  one of the following: "<code>#FIXED</code>",
	 *                                  "<code>#IMPLIED</code>", "<code>#REQUIRED</code>",
	 *                                  or null.
	 * @param defaultValue              The attribute default value, or null if no
	 *                                  default value is specified.
	 * @param nonNormalizedDefaultValue The attribute default value with no normalization
	 *                                  performed, or null if no default value is specified.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
     */
    public void attributeDecl(String elementName,
                              String attributeName,
                              String type,
                              String[] enumeration,
                              String defaultType,
                              XMLString defaultValue,
                              XMLString nonNormalizedDefaultValue,
                              Augmentations augs) throws XNIException {
        // All eight arguments go to SAXParser as received, including both forms of the default
        // value.
        super.attributeDecl(elementName, attributeName, type, enumeration, defaultType, defaultValue, nonNormalizedDefaultValue, augs);
    }

    /**
     * The end of an attribute list.
     *
     * @param augs        Additional information that may include infoset augmentations
     *
     * @throws XNIException Thrown by handler to signal an error.
     */
    public void endAttlist(Augmentations augs) throws XNIException {
    	// Closes the attribute list, passed to SAXParser unchanged.
    	super.endAttlist( augs );
    }

	/**
	 * An internal entity declaration.
	 *
	 * @param name The name of the entity. Parameter entity names start with
	 *             '%', whereas the name of a general entity is just the
	 *             entity name.
	 * @param text The value of the entity.
	 * @param nonNormalizedText The non-normalized value of the entity. This
	 *                          value contains the same sequence of characters that was in
	 *                          the internal entity declaration, without any entity
	 *                          references expanded.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void internalEntityDecl(String name, XMLString text, XMLString nonNormalizedText, Augmentations augs) throws XNIException {
		// Internal entity declarations go to SAXParser as received, with normalized and raw text.
		super.internalEntityDecl( name, text, nonNormalizedText, augs );
	}

	/**
	 * An external entity declaration.
	 *
	 * @param name       The name of the entity. Parameter entity names start
	 *                   with '%', whereas the name of a general entity is just
	 *                   the entity name.
	 * @param identifier The resource identifier.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void externalEntityDecl(String name, XMLResourceIdentifier identifier, Augmentations augs) throws XNIException {
		// External entity declarations are passed on without resolving the identifier.
		super.externalEntityDecl( name, identifier, augs );
	}

	/**
	 * An unparsed entity declaration.
	 *
	 * @param name         The name of the entity.
	 * @param identifier   The resource identifier.
	 * @param notation     The name of the notation.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void unparsedEntityDecl(String name, XMLResourceIdentifier identifier, String notation, Augmentations augs) throws XNIException {
		// Unparsed entity declarations go to SAXParser unchanged, notation name included.
		super.unparsedEntityDecl( name, identifier, notation, augs );
	}

	/**
	 * A notation declaration
	 *
	 * @param name       The name of the notation.
	 * @param identifier The resource identifier.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void notationDecl(String name, XMLResourceIdentifier identifier, Augmentations augs) throws XNIException {
		// Notation declarations go to SAXParser unchanged.
		super.notationDecl( name, identifier, augs );
	}

	/**
	 * The start of a conditional section.
	 *
	 * @param type          Type of conditional section. INCLUDE or IGNORE.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 *
	 */
	public void startConditional(short type, Augmentations augs) throws XNIException {
		// Conditional section starts are handed to SAXParser with the type code unchanged.
		super.startConditional( type, augs );
	}

	/**
	 * Characters within an IGNORE conditional section.
	 *
	 * @param text The ignored text.
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void ignoredCharacters(XMLString text, Augmentations augs) throws XNIException {
		// Text from IGNORE sections is handed to SAXParser, not reported as characters by this
		// class.
		super.ignoredCharacters( text, augs );
	}

	/**
	 * The end of a conditional section.
	 *
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 *
	 */
	public void endConditional(Augmentations augs) throws XNIException {
		// Ends the conditional section, passed straight to SAXParser.
		super.endConditional( augs );
	}
	
	/**
	 * The end of the DTD.
	 *
	 * @param augs        Additional information that may include infoset augmentations
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endDTD(Augmentations augs) throws XNIException {
		// SAXParser reports the end of the DTD to the lexical handler, closing what startDTD
		// opened.
		super.endDTD( augs );
	}

	
	private void resourceIdentifier( XMLResourceIdentifier identifier ) {
	}
}
