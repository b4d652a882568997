/*
 * Builds a parse chain in which a Xerces parser configuration scans the input, an XMLAdapter
 * filters the XNI events, and a SAXParser turns them into SAX calls on a SAXDotmHandler. The
 * constructor wires configuration to adapter to SAXParser for document, DTD and content-model
 * events, and turns off external entity and external DTD loading. setSAXDotmHandler must run before
 * parse and before the stream setters. parse resets parser and adapter, then scans through the
 * configuration.
 */
package com.tallezo.mathlib.xmltools;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.parsers.StandardParserConfiguration;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.xml.sax.SAXException;

/**
 * <code>XMLDagBuilder</code> parses an XML document source through an
 * <code>XMLAdapter</code> filter into a SAX parser, which reports the
 * events to a <code>SAXDotmHandler</code>.
 */
public class XMLDagBuilder {
	
    /** SAX2: This is the lexical handler property. */
    public static final String LEXICAL_HANDLER_PROPERTY = "http://xml.org/sax/properties/lexical-handler";

	
	// The SAX Parser and its implementation of the document source
	protected SAXParser fSAXParser;
	
	// An implementation of the document filter
	protected XMLAdapter fXMLAdapter;
	
	// The parser configuration
	protected XMLParserConfiguration fConfiguration;
	
	// The handler that the SAX parser reports the events to
	protected SAXDotmHandler fSAXDotmHandler;

	private static final boolean DEBUG = false;
		
	private static Logger logger;


	public XMLDagBuilder() {
		// Uses a fresh standard Xerces configuration.
		this( new StandardParserConfiguration());
	}
	
	
	public XMLDagBuilder( XMLParserConfiguration config) {
		this.fConfiguration = config;
		// Done on the shared configuration before any parse, so neither the adapter nor the
		// SAXParser sees external DTD or entity content.
		disableExternalEntities( fConfiguration );
		
		// Create and add the filter and underlying parser (source) components
		this.fXMLAdapter = new XMLAdapter();
		// The SAXParser is built on the same configuration and registers itself there as the
		// document, DTD and content-model handler. The three configuration setters below must
		// therefore run after this line to put the adapter in front of it.
		this.fSAXParser = new org.apache.xerces.parsers.SAXParser( fConfiguration );
			
		// Add the document filter to the configuration
		fConfiguration.setDocumentHandler( fXMLAdapter );
		// Each event kind is routed to the adapter separately. One left out would bypass the
		// filter for that kind.
		fConfiguration.setDTDHandler( fXMLAdapter );
		fConfiguration.setDTDContentModelHandler( fXMLAdapter );
		
		// Add the underlying parser (document source) to the filter
		fXMLAdapter.setDocumentHandler( fSAXParser );		
		// Completes the chain by making the SAXParser the adapter's downstream handler for all
		// three kinds. The adapter's handlers start null, so without these calls it would drop
		// every event.
		fXMLAdapter.setDTDHandler( fSAXParser );		
		fXMLAdapter.setDTDContentModelHandler( fSAXParser );		
	}
	
	
	private static void disableExternalEntities( XMLParserConfiguration config ) {
		// Turns off external general entities, external parameter entities and loading of the
		// external DTD.
		String[] features = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		for ( int i = 0; i < features.length; i++ ) {
			try {
				// A configuration that rejects a feature keeps its default. The catch lets the
				// remaining features still be tried.
				config.setFeature( features[i], false );
			} catch( XMLConfigurationException e ) { }
		}
	}
	
	
	/* ************************************************************** 
	 *   XMLComponentManager delegated methods 
	 **************************************************************/
				
	/**
	 * resets the parser
	 * 
	 * @param manager
	 * @throws XMLConfigurationException
	 */
	public void reset( org.apache.xerces.xni.parser.XMLComponentManager manager)
		throws XMLConfigurationException
	{
		// The manager argument is not used. The SAXParser is reset first, then the adapter against
		// this builder's own configuration.
		fSAXParser.reset();
		fXMLAdapter.reset( fConfiguration );
	}

	
    /**
     * Sets a property on the underlying SAX parser and on the filter.
     * SAX errors raised by the parser are ignored.
     *
     * @param propertyId The property id.
     * @param propertyValue The value for the property id.
     */
    public void setProperty( String propertyId, Object propertyValue ) throws XMLConfigurationException {
    	try {
	    	// A SAXException from the parser is swallowed, so a property it rejects is silently
	    	// skipped. The adapter's setProperty stores nothing.
	    	fSAXParser.setProperty( propertyId, propertyValue );
		} catch( SAXException se ) { }
		
		fXMLAdapter.setProperty( propertyId, propertyValue );
	}

    
    /**
     * Sets a feature on the underlying SAX parser and on the filter.
     * SAX errors raised by the parser are ignored.
     *
     * @param featureId The feature id.
     * @param state The state of the feature.
     */
    public void setFeature( String featureId, boolean state ) throws XMLConfigurationException {
    	try {
	    	// As in setProperty, a rejected feature is ignored and the adapter's setFeature is a
	    	// no-op.
	    	fSAXParser.setFeature( featureId, state );
		} catch( SAXException se ) { }
		fXMLAdapter.setFeature( featureId, state );	
	}
    
    
    /* ************************************************************** 
     *   Local methods 
     **************************************************************/
	
	/**
	 * Sets the SAXDotmHandler
	 *  
	 * @param handler The SAXDotmHandler to be used
	 * @throws Exception
	 */
	public void setSAXDotmHandler( SAXDotmHandler handler ) throws Exception {
		this.fSAXDotmHandler = handler;
		// The one handler object receives content events, errors through the next line, and
		// lexical events through the SAX2 lexical-handler property.
		this.fSAXParser.setContentHandler( fSAXDotmHandler );
	    this.fSAXParser.setErrorHandler(fSAXDotmHandler );
		// setProperty can throw a SAXException if the parser rejects the handler, and it
		// propagates through the throws clause.
		this.fSAXParser.setProperty( LEXICAL_HANDLER_PROPERTY, fSAXDotmHandler );
	}
	
	
	/**
	 * Sets the output character stream for the SAXDotmHandler.
	 * 
	 * @param out
	 */
	public void setOutputCharacterStream( java.io.Writer out ) {
		// Requires setSAXDotmHandler to have run first; until then fSAXDotmHandler is null.
		fSAXDotmHandler.setOutputCharacterStream( out );		
	}

	
	/**
	 * Sets the error character stream for the SAXDotmHandler.
	 * 
	 * @param err
	 */
	public void setErrorCharacterStream( java.io.Writer err ) {
		fSAXDotmHandler.setErrorCharacterStream( err );		
	}
	

	/**
	 * Parses the input source.
	 *
	 * @param source The input source.
	 *
	 * @exception XNIException Throws exception on parse error.
	 * @exception java.io.IOException Throws exception on i/o error.
	 */
	public void parse( org.xml.sax.InputSource source) throws XNIException, IOException {
		// Resets both stages before every parse, so one builder can parse several documents in
		// turn.
		reset( fConfiguration );        
		// The base system id is null. Public and system ids, both streams and the encoding are
		// copied, so whatever the caller set on the SAX source reaches the scanner.
		XMLInputSource xmlSource = new XMLInputSource( source.getPublicId(), source.getSystemId(), null);
		xmlSource.setByteStream( source.getByteStream() );
		xmlSource.setCharacterStream( source.getCharacterStream() );
		xmlSource.setEncoding( source.getEncoding() );
		// Parsing runs through the configuration, not SAXParser.parse. Events flow from scanner to
		// adapter to SAXParser, and the reset above is the only reset per parse.
		fConfiguration.parse( xmlSource );
	}
}
