/*
 * Passes Xerces XNI document, DTD and DTD content-model events from an upstream scanner to the
 * downstream handler of each kind, and drops an event when that handler is null. Two document
 * events are changed on the way through. Start and empty element tags have each attribute value
 * replaced by its non-normalized form. An element opened by startElement that saw no counted child
 * event before endElement gets a one-character text event just before its end. fCurrentChildCount
 * counts events in the open element and fChildCountStack saves each enclosing element's count, so
 * startElement and endElement calls must pair and nest.
 */
package com.tallezo.mathlib.xmltools;

import com.tallezo.mathlib.xmltools.util.IntStack;

import org.apache.log4j.Logger;
import org.apache.xerces.xni.XMLDTDContentModelHandler;
import org.apache.xerces.xni.XMLDTDHandler;
import org.apache.xerces.xni.XMLDocumentHandler;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.parser.XMLComponent;
import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.apache.xerces.xni.parser.XMLDTDContentModelFilter;
import org.apache.xerces.xni.parser.XMLDTDContentModelSource;
import org.apache.xerces.xni.parser.XMLDTDFilter;
import org.apache.xerces.xni.parser.XMLDTDSource;
import org.apache.xerces.xni.parser.XMLDocumentFilter;
import org.apache.xerces.xni.parser.XMLDocumentSource;

/**
 * <code>XMLAdapter</code> implements the XNI-based filtering interfaces
 * for the Xerces Native Interface.  Methods that receive events call the
 * corresponding method on the handler that is chained behind the adapter in
 * the pipeline.  As a consequence, the XMLAdapter can be positioned anywhere
 * in the pipeline, using calls to   setDocumentHandler(XMLDocumentHandler),
 * and setDocumentSource(XMLDocumentSource), etc.
 *
 * Not implemented:
 *		startPrefixMapping( ... ) - events are already namespace aware
 *		endPrefixMapping( ... ) - events are already namespace aware
 */
public class XMLAdapter 
				implements
					XMLComponent,
					XMLDocumentFilter,
					XMLDTDFilter,
					XMLDTDContentModelFilter {
	// Recognized features and properties
	private final static String[] RECOGNIZED_FEATURES = {};
	/**
	 * Parallel to RECOGNIZED_FEATURES: the default for the feature at index i sits at index i
	 * here. Both arrays are empty, so no feature has a default.
	 */
	private final static Boolean[] FEATURE_DEFAULTS = {};
	private final static String[] RECOGNIZED_PROPERTIES = {};
	/**
	 * Parallel to RECOGNIZED_PROPERTIES by index in the same way. Both are empty, so
	 * getPropertyDefault can never find a match.
	 */
	private final static Object[] PROPERTY_DEFAULTS = {};
	
	// Parser sink
	protected XMLDTDHandler fDTDHandler;

	// Parser source
	protected XMLDTDSource fDTDSource;

	// Parser sink
	protected XMLDTDContentModelHandler fDTDContentModelHandler;

	// Parser source
	protected XMLDTDContentModelSource fDTDContentModelSource;

	// Parser sink
	protected XMLDocumentHandler fDocumentHandler;

	// Parser source
	protected XMLDocumentSource fDocumentSource;

	// True if the parser is scanning the Document Type Declaration, 
	// false if the parser is scanning the document contents.
	protected boolean fScanningDTD;
	
	// The number of children in the current scope
	protected int fCurrentChildCount;
	
	// A stack storing child counts for parent scopes
	protected IntStack fChildCountStack = new IntStack();
	
	// An empty text string, for substitution in childless elements
	protected XMLString fEmptyXMLString;

	private static final boolean DEBUG = false;
		
	private static Logger logger;

	/**
	 * The default constructor creates an empty filter for the Xerces
	 * XNI implementation.
	 *
	 */
	public XMLAdapter() {
		// The counter starts at zero for the scope outside the root element. Comments, processing
		// instructions or entities before the root bump it, and startElement saves it on the stack
		// before opening the root's scope.
		fCurrentChildCount = 0;
		// The array holds one NUL character, and offset 0 with length 1 makes the filler text
		// event carry exactly that one character, not zero characters. The same instance is passed
		// on every use, so a downstream handler that changed its buffer would change every later
		// filler event.
		fEmptyXMLString = new XMLString( new char[]{'\0'}, 0, 1);
	}

	
	/* ***************** XMLComponent methods *******************  */

    /**
     * Returns the default state for a feature, or null if this
     * component does not want to report a default value for this
     * feature.
     *
     * @param featureId The feature identifier.
     */
    public Boolean getFeatureDefault(String featureId){
		// Linear scan matching the id against each recognized feature. RECOGNIZED_FEATURES is
		// empty, so the loop body never runs.
		for ( int i=0; i<RECOGNIZED_FEATURES.length; i++ ) {
			// equals is called on the recognized string, not on featureId, so a null featureId
			// simply fails to match instead of throwing.
			if ( RECOGNIZED_FEATURES[i].equals( featureId ) ) {
				return( FEATURE_DEFAULTS[i] );
			}
		}
		// Reached for every id here, since no features are recognized. A null return tells the
		// component manager there is no default to apply.
		return( null ); // not found
	}

    /**
     * Returns the default state for a property, or null if this
     * component does not want to report a default value for this
     * property.
     *
     * @param propertyId The property identifier.
     */
    public Object getPropertyDefault(String propertyId){
		// Same lookup as getFeatureDefault over the property arrays. With both empty this always
		// falls through to null.
		for ( int i=0; i<RECOGNIZED_PROPERTIES.length; i++ ) {
			if ( RECOGNIZED_PROPERTIES[i].equals( propertyId ) ) {
				return( PROPERTY_DEFAULTS[i] );
			}
		}
		return( null ); // nothing
	}
    
	/**
	 * Resets all the components.
	 */
	public void reset( org.apache.xerces.xni.parser.XMLComponentManager manager)  
		throws XMLConfigurationException
	{
		// Clearing the flag makes comment, processingInstruction and textDecl route to the
		// document handler until something sets it again. The child counter and stack are left as
		// they are.
		fScanningDTD = false;
	}
	
	
    /**
     * Sets the value of a property. This method is called by the component
     * manager any time after reset when a property changes value.
     *
     * @param propertyId The property identifier.
     * @param value      The value of the property.
     *
	 * @see #getRecognizedProperties
     *
     * @throws XMLConfigurationException Thrown for configuration error.
     *                                   In general, components should
     *                                   only throw this exception if
     *                                   it is <strong>really</strong>
     *                                   a critical error.
     */
    public void setProperty( java.lang.String propertyId, java.lang.Object value)  
    	throws XMLConfigurationException
    {
		// do nothing
	}
	
	
    /**
     * Returns a list of property identifiers that are recognized by
     * this component. This method may return null if no properties
     * are recognized by this component.
     * 
     * @see #setProperty
     */
    public String[] getRecognizedProperties(){
    	// Returns the shared empty static array, so a component manager finds no property ids to
    	// route to setProperty.
    	return( RECOGNIZED_PROPERTIES );
	}
	
	
    /**
     * Sets the state of a feature. This method is called by the component
     * manager any time after reset when a feature changes state.
     * <p>
     * <strong>Note:</strong> Components should silently ignore features
     * that do not affect the operation of the component.
     *
     * @param featureId The feature identifier.
     * @param state     The state of the feature.
     *
	 * @see #getRecognizedFeatures
     *
     * @throws XMLConfigurationException Thrown for configuration error.
     *                                   In general, components should
     *                                   only throw this exception if
     *                                   it is <strong>really</strong>
     *                                   a critical error.
     */
    public void setFeature( java.lang.String featureId, boolean state)  
    	throws XMLConfigurationException
    {

	}
	
	
    /**
     * Returns a list of feature identifiers that are recognized by
     * this component. This method may return null if no features
     * are recognized by this component.
     * 
     * @see #setFeature
     */
    public String[] getRecognizedFeatures() {	
    	// Returns the shared empty static array, so a component manager finds no feature ids to
    	// route to setFeature.
    	return( RECOGNIZED_FEATURES );
	}

	
	/* ***************** XMLDocumentFilter methods *******************  */

	/**
	 * The start of the document.
	 *
	 * @param locator     The system identifier provider.
	 * @param encoding    The auto-detected IANA encoding name of the entity
	 *                    stream. This value will be null in those situations
	 *                    where the entity encoding is not auto-detected (e.g.
	 *                    internal entities or a document entity that is
	 *                    parsed from a java.io.Reader).
	 * @param context     The namespace context in effect at the
	 *                    start of this document. 
	 *                    This object represents the current context.
	 *                    Implementors of this class are responsible
	 *                    for copying the namespace bindings from the
	 *                    the current context (and its parent contexts)
	 *                    if that information is important.
	 * @param augs        Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startDocument( org.apache.xerces.xni.XMLLocator locator, java.lang.String encoding, org.apache.xerces.xni.NamespaceContext context, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Forwarded unchanged when a document handler is set, otherwise dropped. Document start
		// does not touch the child counter.
		if ( fDocumentHandler != null) {
			fDocumentHandler.startDocument( locator, encoding, context, augs );
		}
	}

	
	/**
	 * Notifies of the presence of the XMLDecl line in
	 * the document. If present, this method will be called immediately
	 * following the startDocument call.
	 *
	 * @param version    The XML version.
	 * @param encoding   The IANA encoding name of the document, or null if
	 *                   not specified.
	 * @param standalone The standalone value, or null if not specified.
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void xmlDecl( java.lang.String version, java.lang.String encoding, java.lang.String standalone, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// The XML declaration is passed through as is. It is not counted as a child, so it has no
		// effect on filler text.
		if ( fDocumentHandler != null) {
			fDocumentHandler.xmlDecl( version, encoding, standalone, augs );
		}
	}

	/**
	 * Notifies of the presence of the DOCTYPE line in the document.
	 *
	 * @param rootElement The name of the root element.
	 * @param publicId    The public identifier if an external DTD or null
	 *                    if the external DTD is specified using SYSTEM.
	 * @param systemId    The system identifier if an external DTD, null
	 *                    otherwise.
	 * @param augs        Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void doctypeDecl( java.lang.String rootElement, java.lang.String publicId, java.lang.String systemId, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// The DOCTYPE line goes to the document handler, not the DTD handler, because it is a
		// document event. It is not counted.
		if ( fDocumentHandler != null) {		
			fDocumentHandler.doctypeDecl( rootElement, publicId, systemId, augs );
		}
	}
	
	
	/**
	 * A comment.
	 *
	 * @param text The text in the comment or reference to it.
	 * @param augs Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by application to signal an error.
	 */
	public void comment( org.apache.xerces.xni.XMLString text, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// A comment counts as a child of the open element, so an element holding only a comment
		// gets no filler text. The counter goes up even while fScanningDTD is true or before the
		// root, and there it only changes the outer scope's count.
		fCurrentChildCount++;
		// Selects the DTD handler or the document handler by the scanning flag. Whichever is
		// chosen, a null handler means the event is dropped after it has been counted.
		if ( fScanningDTD ) {
			if ( fDTDHandler != null ) {
				fDTDHandler.comment( text, augs );
			}
		} else {
			if ( fDocumentHandler != null) {
				fDocumentHandler.comment( text, augs );
			}
		}
	}
	
	
	/**
	 * A processing instruction. Processing instructions consist of a
	 * target name and, optionally, text data. The data is only meaningful
	 * to the application.
	 * <p>
	 * Typically, a processing instruction's data will contain a series
	 * of pseudo-attributes. These pseudo-attributes follow the form of
	 * element attributes but are <strong>not</strong> parsed or presented
	 * to the application as an {@link org.apache.xerces.xni.XMLAttributes}. Instead,
	 * the data is passed to the application as text and the application
	 * is responsible for parsing the data.
	 *
	 * @param target The target.
	 * @param data   The data or null if none specified.
	 * @param augs   Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void processingInstruction( java.lang.String target, org.apache.xerces.xni.XMLString data, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Counts a processing instruction as a child, the same as comment. So <a><?p?></a> gets no
		// filler text inside a.
		fCurrentChildCount++;
		// Routing follows the same fScanningDTD rule as comment, with a null target handler
		// dropping the event.
		if ( fScanningDTD ) {
			if ( fDTDHandler != null ) {
				fDTDHandler.processingInstruction( target, data, augs );
			}
		} else {
			if ( fDocumentHandler != null) {
				fDocumentHandler.processingInstruction( target, data, augs );
			}
		}
	}

	
	/**
	 * Begin the scope of a prefix-URI Namespace mapping.
	 * <p>
	 * <strong>Note:</strong> This method is only called when Namespace
	 * processing is enabled on the parser.
	 *
	 * @param prefix The prefix used for the Namespace URI.  
	 * @param uri The Namespace URI the prefix is mapped to
	 * 
	 * @throws XNIException Thrown by the filter to signal an error
	 */
	public void startPrefixMapping( java.lang.String prefix, java.lang.String uri, org.apache.xerces.xni.Augmentations augs)
		throws org.apache.xerces.xni.XNIException
	{
		if ( fDocumentHandler != null) {
		}
	}
	
	
	/** 
	 * Begin the scope of the start element declaration.
	 *
	 * @param element    The qualified element type.
	 * @param attributes The element attributes.
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startElement( org.apache.xerces.xni.QName element, org.apache.xerces.xni.XMLAttributes attributes, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Pushes the parent's count plus one, so this element is already counted as the parent's
		// child when its scope closes. Example: in <r><a></a></r>, starting r pushes 0+1=1.
		// Starting a pushes 0+1=1 for r's scope. Ending a pops 1 back into r's counter, so r gets
		// no filler.
		fChildCountStack.push( fCurrentChildCount+1);
		// The new element's scope starts empty. Only events between here and the matching
		// endElement can raise it.
		fCurrentChildCount = 0;

		// The stack push and reset above happen whether or not a handler is set, which keeps
		// pushes and endElement's pops balanced even when events are being dropped.
		if ( fDocumentHandler != null) {
			// Replace each normalized attribute value with its non-normalized form
			for ( int i=0; i<attributes.getLength(); i++ ) {
				// Overwrites the value in place in the attributes object the scanner passed in.
				// Downstream handlers then get each value as written, before XML attribute-value
				// normalization changed its whitespace.
				attributes.setValue( i, attributes.getNonNormalizedValue( i ));
			}
			// Forwarded only after every attribute has been rewritten, so the handler never sees a
			// mix of normalized and raw values.
			fDocumentHandler.startElement( element, attributes, augs );
		}
	}
	
	
	/**
	 * An empty element.
	 *
	 * @param element    The qualified element type.
	 * @param attributes The element attributes.
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void emptyElement( org.apache.xerces.xni.QName element, org.apache.xerces.xni.XMLAttributes attributes, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// An empty-element tag is one event with no matching endElement. It adds one to the
		// enclosing scope and opens no scope of its own. As a result <x/> never gets filler text,
		// while <x></x> does.
		fCurrentChildCount++;
		if ( fDocumentHandler != null) {
			// Replace each normalized attribute value with its non-normalized form
			for ( int i=0; i<attributes.getLength(); i++ ) {
				// Same in-place swap to non-normalized attribute values as in startElement, done
				// before forwarding.
				attributes.setValue( i, attributes.getNonNormalizedValue( i ));
			}
			// Passed on as one empty-element event, still without any filler text inside it.
			fDocumentHandler.emptyElement( element, attributes, augs );
		}
	}
	
	
	/**
	 * The start of an entity.
	 * <p>
	 * <strong>NOTE:</strong> This method is not called for entity references
	 *                        appearing as part of attribute values.
	 *
	 * @param name       The name of the entity.
	 * @param identifier The resource identifier.
	 * @param encoding   The auto-detected IANA encoding name of the entity
	 *                   stream. This value will be null in those situations
	 *                   where the entity encoding is not auto-detected (e.g.
	 *                   internal entities or a document entity that is
	 *                   parsed from a {@link java.io.Reader}).
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startGeneralEntity( java.lang.String name, org.apache.xerces.xni.XMLResourceIdentifier identifier, java.lang.String encoding, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// An entity reference in content counts as a child when it starts. Its text will also be
		// counted through characters.
		fCurrentChildCount++;
		if ( fDocumentHandler != null) {
			fDocumentHandler.startGeneralEntity( name, identifier, encoding, augs );
		}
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
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void textDecl( java.lang.String version, java.lang.String encoding,org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// The text declaration of an external entity is routed by fScanningDTD like comments are.
		// It is not counted as a child.
		if ( fScanningDTD ) {
			if ( fDTDHandler != null ) {
				fDTDHandler.textDecl( version, encoding, augs );
			}
		} else {
			if ( fDocumentHandler != null) {
				fDocumentHandler.textDecl( version, encoding, augs );
			}
		}
	}
	
	
	/**
	 * The end of an entity.
	 *
	 * @param name The name of the entity.
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endGeneralEntity( java.lang.String name, org.apache.xerces.xni.Augmentations augs)
		throws org.apache.xerces.xni.XNIException
	{
		// The end of an entity is not counted. With startGeneralEntity counting once, each entity
		// reference adds exactly one to the enclosing count.
		if ( fDocumentHandler != null) {
			fDocumentHandler.endGeneralEntity( name, augs );
		}
	}
	
	
	/**
	 * Character content.
	 *
	 * @param text The content.
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void characters( org.apache.xerces.xni.XMLString text, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Each characters call counts once, so text split into several calls counts several times.
		// endElement only tests for zero, so the exact total does not matter.
		fCurrentChildCount++;
		if ( fDocumentHandler != null) {
			fDocumentHandler.characters( text, augs );
		}
	}
	
	
	/**
	 * Ignorable whitespace. For this method to be called, the document
	 * source must have some way of determining that the text containing
	 * only whitespace characters should be considered ignorable. For
	 * example, the validator can determine if a length of whitespace
	 * characters in the document are ignorable based on the element
	 * content model.
	 *
	 * @param text The ignorable whitespace.
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void ignorableWhitespace( org.apache.xerces.xni.XMLString text, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Ignorable whitespace is forwarded but never counted. An element whose content is only
		// ignorable whitespace therefore still receives the filler text in endElement.
		if ( fDocumentHandler != null) {
			fDocumentHandler.ignorableWhitespace( text, augs );
		}
	}
	
	
	/** 
	 * The end of the element scope.
	 *
	 * @param element The element name.
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endElement( org.apache.xerces.xni.QName element, org.apache.xerces.xni.Augmentations augs)
		throws org.apache.xerces.xni.XNIException
	{
		// If this element has no children, create an empty text node as a child
		if (fCurrentChildCount == 0 && fDocumentHandler != null) {
			// A zero count means nothing counted arrived since this element's startElement. The
			// filler is sent before endElement so it lands inside the element. Example: <a></a>
			// gives startElement a, characters with one NUL, then endElement a. The filler itself
			// is not counted, since this scope's counter is replaced right after.
			fDocumentHandler.characters(fEmptyXMLString, augs);
		}
		
		// After forwarding, the counter is restored from the stack. The popped value already
		// includes this element through the +1 pushed in startElement, so the parent's count is at
		// least one when its scope resumes.
		if ( fDocumentHandler != null) {
			fDocumentHandler.endElement( element, augs );
		}
		
		// Restore the current element count for the parent element scope
		fCurrentChildCount = fChildCountStack.pop();
	}


	/**
	 * End the scope of a prefix-URI Namespace mapping.
	 * <p>
	 * <strong>Note:</strong> This method is only called when Namespace
	 * processing is enabled on the parser.
	 *
	 * @param prefix The prefix used by the Namespace URI that was mapped.
	 * 
	 * @throws XNIException Thrown by the filter to signal an error
	 */
	public void endPrefixMapping( java.lang.String prefix, org.apache.xerces.xni.Augmentations augs)
		throws org.apache.xerces.xni.XNIException
	{
		if ( fDocumentHandler != null) {

		}
	}


	/**
	 * The start of a CDATA section.
	 *
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startCDATA( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Opening a CDATA section counts as a child. The characters inside it are counted again,
		// and endCDATA adds nothing.
		fCurrentChildCount++;
		if ( fDocumentHandler != null) {
			fDocumentHandler.startCDATA( augs );
		}
	}
	
	
	/**
	 * The end of a CDATA section.
	 *
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endCDATA( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// The end of a CDATA section is forwarded but not counted, so a CDATA section adds at
		// least one to its element's count even when it is empty.
		if ( fDocumentHandler != null) {
			fDocumentHandler.endCDATA( augs );
		}
	}
	
	
	/**
	 * The end of the document.
	 *
	 * @param augs       Additional information that may include infoset augmentations
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endDocument( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Forwarded unchanged. The counter and stack are not checked or cleared at the end of the
		// document.
		if ( fDocumentHandler != null) {
			fDocumentHandler.endDocument( augs );
		}
	}


    /**
     * Sets the document handler on the document source.
     *
     * @param documentHandler The new document handler.
     */
    public void setDocumentHandler( org.apache.xerces.xni.XMLDocumentHandler documentHandler) {
    	// Sets the next stage for all document events. A null handler makes every document event
    	// be dropped after its counting.
    	this.fDocumentHandler = documentHandler;
	} 
	   
	   
    /** Returns the document handler */
    public org.apache.xerces.xni.XMLDocumentHandler getDocumentHandler() {
    	// Returns whatever was last set, possibly null.
    	return( this.fDocumentHandler );
	}
    
    
    /** 
     * Sets the document source for the document handler.  It is set as the source
     * of the input currently being scanned by the underlying parser(, unless it has been 
     * re-set, which should be done with care).  To remove the binding re-set to null
     */
    public void setDocumentSource( org.apache.xerces.xni.parser.XMLDocumentSource source ) {
    	// Stored only for getDocumentSource. Event forwarding in this class never reads it.
    	this.fDocumentSource = source;	
	}
    
    
    /** Returns the document source */
    public org.apache.xerces.xni.parser.XMLDocumentSource getDocumentSource() {
    	// Returns the stored source, or null if none was set.
    	return( this.fDocumentSource );
	}
    
    
	/* ***************** XMLDTDFilter methods *******************  */

    /** 
     * Sets the DTD handler.
     *
     * @param dtdHandler The new DTD handler.
     */
    public void setDTDHandler( org.apache.xerces.xni.XMLDTDHandler dtdHandler ) { 
    	// The DTD handler receives all DTD events, and also comments, processing instructions and
    	// text declarations while fScanningDTD is true.
    	this.fDTDHandler = dtdHandler;
	}
    
    
    /** Returns the DTD handler. */
    public org.apache.xerces.xni.XMLDTDHandler getDTDHandler() {
    	// Returns the last DTD handler set, or null.
    	return( this.fDTDHandler );
	}
    
    
   /**
     * Sets the DTD source.  The source will be used to request the underlying
     * parser to parse the input being handled.
     *
     * @param source The new DTD source.
     */
    public void setDTDSource( org.apache.xerces.xni.parser.XMLDTDSource source ) {
    	// Kept only for getDTDSource. No event method here reads it.
    	this.fDTDSource = source;
	}
    
    
    /** Returns the DTD source. */
    public org.apache.xerces.xni.parser.XMLDTDSource getDTDSource() {
    	// Returns the stored DTD source, or null.
    	return( this.fDTDSource );
	}


    /**
     * The start of the DTD.  
     * Start of the DTD only occurs when there is a DOCTYPE declaration in the
     * document.  Only internal or external subsets or parameter entity references
     * trigger calls to other DTD methods, such as startContentModel.
     *
     * @param locator     The document locator, or null if the document
     *                    location cannot be reported during the parsing of
     *                    the DTD. However, it is <em>strongly</em>
     *                    recommended that a locator be supplied that can
     *					  report the document location.
     * @param augmentations used to provide additional information (infoset augmentation)
	 * 
     * @throws XNIException Thrown by handler to signal an error.
     */
    public void startDTD( org.apache.xerces.xni.XMLLocator locator, org.apache.xerces.xni.Augmentations augmentations) throws org.apache.xerces.xni.XNIException {
    	// Start of the DTD, passed on only when a DTD handler is set. DTD events never change the
    	// child counters. Until endDTD, comments and processing instructions go to the DTD handler.
    	fScanningDTD = true;
    	if ( fDTDHandler != null ) {
    		fDTDHandler.startDTD( locator, augmentations );
		}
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
	 *                   parsed from a java.io.Reader).
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startParameterEntity( java.lang.String name, org.apache.xerces.xni.XMLResourceIdentifier identifier, java.lang.String encoding, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Parameter entity starts go only to the DTD handler. Unlike general entities they are not
		// counted as children.
		if ( fDTDHandler != null ) {
    		fDTDHandler.startParameterEntity( name, identifier, encoding, augs );
		}
	}

	/**
	 * The end of a parameter entity.
	 *
	 * @param name The name of the entity.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endParameterEntity( java.lang.String name, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Forwarded unchanged and not counted, to match startParameterEntity.
		if ( fDTDHandler != null ) {
    		fDTDHandler.endParameterEntity( name, augs );
		}
	}


	/**
	 * The start of the external DTD subset.  The external subset may
	 * consist of a parameter entity reference.
	 *
	 * @param identifier The resource identifier, if applicable, or null if
	 *                   not applicable.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startExternalSubset( org.apache.xerces.xni.XMLResourceIdentifier identifier, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// The start of the external subset goes to the DTD handler as is. Whether it arrives at
		// all depends on the scanner's configuration.
		if ( fDTDHandler != null ) {
    		fDTDHandler.startExternalSubset( identifier, augs );
		}
	}
	

	/**
	 * The end of the external DTD subset.  
	 * The end of the external subset ends the content model for the text
	 * of the external entity (preceded with a call to startExternalSubset).
	 *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endExternalSubset( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// The end of the external subset is forwarded unchanged to the DTD handler.
		if ( fDTDHandler != null ) {
    		fDTDHandler.endExternalSubset( augs );
		}
	}
	
	
	/**
	 * An element declaration.
	 *
	 * @param name         The name of the element.
	 * @param contentModel The element content model.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void elementDecl( java.lang.String name, java.lang.String contentModel, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Element declarations go to the DTD handler. Their content model also arrives separately
		// through the content-model methods below.
		if ( fDTDHandler != null ) {
    		fDTDHandler.elementDecl( name, contentModel, augs );
		}
	}
	
	
    /**
     * The start of an attribute list for an element.
     *
     * @param elementName The name of the element that this attribute
     *                    list is associated with.
     * @param augs used to provide additional information (infoset augmentation)
     * 
     * @throws XNIException Thrown by handler to signal an error.
     */
    public void startAttlist( java.lang.String elementName, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Opens an attribute list declaration on the DTD handler. The attributeDecl calls for it
		// follow until endAttlist.
		if ( fDTDHandler != null ) {
    		fDTDHandler.startAttlist( elementName, augs );
		}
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
	 * 									default value nor default type is specified.
	 * @param nonNormalizedDefaultValue The attribute default value with no normalization
	 * 									performed, or null if no default value nor 
	 * 									default type is specified.
	 * @param augs used to provide additional information (infoset augmentation)
	 *
	 * @throws XNIException Thrown by handler to signal an error.
     */
    public void attributeDecl( java.lang.String elementName, java.lang.String attributeName, java.lang.String type, java.lang.String[] enumeration, java.lang.String defaultType, org.apache.xerces.xni.XMLString defaultValue, org.apache.xerces.xni.XMLString nonNormalizedDefaultValue, org.apache.xerces.xni.Augmentations augs)
    throws org.apache.xerces.xni.XNIException
    {
		// All eight arguments are passed through. Unlike startElement, the default value here is
		// not swapped for its non-normalized form.
		if ( fDTDHandler != null ) {
    		fDTDHandler.attributeDecl( elementName, attributeName, type, enumeration, defaultType, defaultValue, nonNormalizedDefaultValue, augs );
		}
	}

	
    /**
     * The end of an attribute list.
     *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
     * @throws XNIException Thrown by handler to signal an error.
     */
    public void endAttlist( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Closes the attribute list that startAttlist opened on the DTD handler.
		if ( fDTDHandler != null ) {
			fDTDHandler.endAttlist( augs );
		}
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
	 * @param augs used to provide additional information (infoset augmentation)
	 *
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void internalEntityDecl( java.lang.String name, org.apache.xerces.xni.XMLString text, org.apache.xerces.xni.XMLString nonNormalizedText, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Internal entity declarations are forwarded with both their normalized and non-normalized
		// text untouched.
		if ( fDTDHandler != null ) {
    		fDTDHandler.internalEntityDecl( name, text, nonNormalizedText, augs );
		}
		
	}
	

	/**
	 * An external entity declaration.
	 *
	 * @param name       The name of the entity. Parameter entity names start
	 *                   with '%', whereas the name of a general entity is just
	 *                   the entity name.
	 * @param identifier The resource identifier.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void externalEntityDecl( java.lang.String name, org.apache.xerces.xni.XMLResourceIdentifier identifier, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// External entity declarations are forwarded as is. The identifier is not resolved here.
		if ( fDTDHandler != null ) {
    		fDTDHandler.externalEntityDecl( name, identifier, augs );
		}
	}
	

	/**
	 * An unparsed entity declaration.
	 *
	 * @param name         The name of the entity.
	 * @param identifier   The resource identifier.
	 * @param notation     The name of the notation.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void unparsedEntityDecl( java.lang.String name, org.apache.xerces.xni.XMLResourceIdentifier identifier, java.lang.String notation, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Unparsed entity declarations go to the DTD handler with the notation name unchanged.
		if ( fDTDHandler != null ) {
    		fDTDHandler.unparsedEntityDecl( name, identifier, notation, augs );
		}
	}
	

	/**
	 * A notation declaration
	 *
	 * @param name       The name of the notation.
	 * @param identifier The resource identifier.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void notationDecl( java.lang.String name, org.apache.xerces.xni.XMLResourceIdentifier identifier, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Notation declarations are forwarded unchanged to the DTD handler.
		if ( fDTDHandler != null ) {
    		fDTDHandler.notationDecl( name, identifier, augs );
		}

	}
	
    /**
     * The start of a conditional section.
     *
     * @param type          Type of conditional section. INCLUDE or IGNORE.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
     * @throws XNIException Thrown by handler to signal an error.
     *
     */
    public void startConditional( short type, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Conditional section starts go to the DTD handler with the type code unchanged.
		if ( fDTDHandler != null ) {
    		fDTDHandler.startConditional( type, augs );
		}	    		
	}

	/**
	 * Characters within an IGNORE conditional section.
	 *
	 * @param text The ignored text.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void ignoredCharacters( org.apache.xerces.xni.XMLString text, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Text inside an IGNORE section goes to the DTD handler, not through characters, so it
		// never counts as a child.
		if ( fDTDHandler != null ) {
    		fDTDHandler.ignoredCharacters( text, augs );
		}
	}

    /**
     * The end of a conditional section.
     *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
     * @throws XNIException Thrown by handler to signal an error.
     *
     */
    public void endConditional( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Closes the conditional section opened by startConditional on the DTD handler.
		if ( fDTDHandler != null ) {
    		fDTDHandler.endConditional( augs );
		}	  
	}

	
	/**
	 * The end of the DTD.
	 *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endDTD( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// End of the DTD. It clears fScanningDTD and leaves the child counters as they were.
		fScanningDTD = false;
		if ( fDTDHandler != null ) {
    		fDTDHandler.endDTD( augs );
		}
	}	


	/* ***************** XMLDTDContentModelFilter methods *******************  */

    /** 
     * Sets the DTD content model handler.
     *
     * @param dtdContentModelHandler The new DTD content model handler.
     */
    public void setDTDContentModelHandler( org.apache.xerces.xni.XMLDTDContentModelHandler dtdContentModelHandler ) {
    	// Content-model events go only to this handler. A null value drops them all.
    	this.fDTDContentModelHandler = dtdContentModelHandler;
	}
    
    
    /** Returns the DTD content model handler. */
    public org.apache.xerces.xni.XMLDTDContentModelHandler getDTDContentModelHandler() {
    	// Returns the last content-model handler set, or null.
    	return( this.fDTDContentModelHandler );
	}
    
    
   /**
     * Sets the DTD content model source.  The source will be used to request the underlying
     * parser to parse the input being handled.
     *
     * @param source The new DTD content model source.
     */
    public void setDTDContentModelSource( org.apache.xerces.xni.parser.XMLDTDContentModelSource source ) {
    	// Stored only for getDTDContentModelSource. No event method reads it.
    	this.fDTDContentModelSource = source;
	}
    
    
    /** Returns the DTD content model source. */
    public org.apache.xerces.xni.parser.XMLDTDContentModelSource getDTDContentModelSource() {
    	// Returns the stored content-model source, or null.
    	return( this.fDTDContentModelSource );
	}


    /**
	 * The start of a content model. If this content model is for an element
	 * type declaration, the element name will be non-null. It is possible
	 * for this method to be called with a null value to indicate an unnamed
	 * content model in a choice.
     *
     * @param elementName The name of the element, or null.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
     * @throws XNIException Thrown by handler to signal an error.
     */
    public void startContentModel( java.lang.String elementName, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// A null elementName marks an unnamed content model and is forwarded as is.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.startContentModel( elementName, augs );
		}
	}


	/**
	 * A content model of "ANY".
	 *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void any( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// An ANY content model, forwarded when a content-model handler is set.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.any( augs );
		}
	}


	/**
	 * A content model of "EMPTY".
	 *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void empty( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// An EMPTY content model, forwarded unchanged. It is unrelated to the runtime filler text
		// for childless elements.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.empty( augs );
		}
	}


	/**
	 * The start of a group.
	 *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void startGroup( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Opens a group. It must be matched by the endGroup forwarded below.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.startGroup( augs );
		}
	}


	/**
	 * A #PCDATA element in a mixed content model. This method will be 
	 * called immediately after the startGroup() method call.
	 *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void pcdata( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// The #PCDATA marker of a mixed model, forwarded right after its startGroup.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.pcdata( augs );
		}
	}


	/**
	 * An element name in a mixed or children content model. This method
	 * will never be called for the mixed content model case where the 
	 * children of an element are unbounded.
	 *
	 * @param elementName The name of the element.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void element( java.lang.String elementName, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// An element name inside a content model, passed through unchanged.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.element( elementName, augs );
		}
	}



	/**
	 * The separator between choices or sequence of a mixed or children 
	 * content model. This method will never be called for the mixed 
	 * content model case where the children of an element are unbounded.
	 *
	 * @param separator The type of children separator.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void separator( short separator, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// The separator code, choice or sequence, is forwarded as the same short value.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.separator( separator, augs );
		}
	}


	/**
	 * The occurrence count for a particular element or group in a mixed
	 * or children content model. This method will never be called for
	 * the mixed content model case where the children of an element are 
	 * unbounded.
	 *
	 * @param occurrence The occurrence count for the last element 
	 *                   or group.
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void occurrence( short occurrence, org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// The occurrence code for the preceding element or group is forwarded unchanged.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.occurrence( occurrence, augs );
		}
	}


	/**
	 * The end of a group.
	 *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
	 * @throws XNIException Thrown by handler to signal an error.
	 */
	public void endGroup( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Closes the group opened by startGroup on the content-model handler.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.endGroup( augs );
		}
	}


    /**
     * The end of a content model.
     *
     * @param augs used to provide additional information (infoset augmentation)
	 * 
     * @throws XNIException Thrown by handler to signal an error.
     */
    public void endContentModel( org.apache.xerces.xni.Augmentations augs) throws org.apache.xerces.xni.XNIException {
		// Ends the content model begun by startContentModel.
		if ( fDTDContentModelHandler != null ) {
			fDTDContentModelHandler.endContentModel( augs );
		}
	}




}
