/*
 * Configures a Xerces standard parser so that its document scanner and its DTD scanner are one and
 * the same XMLDotmScanner, created on first request by whichever factory method is called first
 * and returned by both afterwards.
 */
package com.tallezo.mathlib.xmltools;

import org.apache.xerces.parsers.StandardParserConfiguration;
import org.apache.xerces.xni.parser.XMLDTDScanner;
import org.apache.xerces.xni.parser.XMLDocumentScanner;

/**
 * DotmParserConfiguration is a parser configuration class for
 * reading XML text.
 */
public class DotmParserConfiguration
    extends StandardParserConfiguration
{

    /**
     * Has no initializer on purpose: a scanner stored here while the superclass constructor runs
     * is kept instead of being reset to null.
     */
    private XMLDotmScanner fXMLDotmScanner;

    /** Default constructor. */
    public DotmParserConfiguration() {
    }
    
    protected XMLDocumentScanner createDocumentScanner() {
        if (fXMLDotmScanner == null) {
            fXMLDotmScanner = new XMLDotmScanner();
        }
        return fXMLDotmScanner;
    }

    protected XMLDTDScanner createDTDScanner() {
        // The null check lets this call reuse the scanner already returned as the document
        // scanner.
        if (fXMLDotmScanner == null) {
            fXMLDotmScanner = new XMLDotmScanner();
        }
        return fXMLDotmScanner;
    }

} // class DotmParserConfiguration
