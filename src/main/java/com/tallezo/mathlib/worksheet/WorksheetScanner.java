/*
 * Walks an already-parsed worksheet DOM depth-first and reports it to a pluggable WorksheetHandler
 * as nested start and end callbacks, much like a SAX pass over a finished tree. scan begins at the
 * root element, scanNode routes elements to scanElement and text nodes to the handler's text
 * callback, and scanElement picks a callback pair by exact tag name. A recognized element gets its
 * start call, then all of its children in document order, then its end call, so the callbacks nest
 * exactly as the tree does. An unrecognized element produces no callbacks of its own, but its
 * children are still scanned. The handler is the only shared state and must be set before scan or
 * reset is called.
 */
package com.tallezo.mathlib.worksheet;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A set of utilities for scanning a worksheet.  When new Elements are
 * added to a worksheet these are becoming the elements
 * defined within this class.
 *
 */

public class WorksheetScanner {

    /**
     * Every callback goes through this field, and it is read afresh at each call, so replacing it
     * during a scan sends the remaining callbacks to the new handler; while it is null, scan and
     * reset throw NullPointerException.
     */
    protected WorksheetHandler fWorksheetHandler;

    /**
     * These names are compared case-sensitively against the full tag name, so "column" or a
     * prefixed "ws:Column" matches nothing and is only passed through to its children.
     */
    public static final String COLUMN_ELEMENT_NAME = "Column";
    public static final String EQUATION_ELEMENT_NAME = "Equation";
    public static final String FONT_ELEMENT_NAME = "Font";
    public static final String GROUP_ELEMENT_NAME = "Group";
    public static final String HIDE_ELEMENT_NAME = "Hide";
    public static final String HYPERLINK_ELEMENT_NAME = "Hyperlink";
    public static final String IMAGE_ELEMENT_NAME = "Image";
    public static final String INK_ELEMENT_NAME = "Ink";
    public static final String INPUT_ELEMENT_NAME = "Input";
    public static final String LAYOUT_ELEMENT_NAME = "Layout";
    public static final String OUTPUT_ELEMENT_NAME = "Output";
    public static final String PAGE_NUMBERS_ELEMENT_NAME = "Page-Numbers";
    public static final String PAGEBREAK_ELEMENT_NAME = "Pagebreak";
    public static final String PLOT_ELEMENT_NAME = "Plot";
    public static final String ROW_ELEMENT_NAME = "Row";
    public static final String RTABLE_ELEMENT_NAME = "Rtable";
    public static final String SECTION_ELEMENT_NAME = "Section";
    public static final String SPREADSHEET_ELEMENT_NAME = "Spreadsheet";
    public static final String STROKE_ELEMENT_NAME = "Stroke";
    public static final String STROKE_PRESET_ELEMENT_NAME = "StrokePreset";
    public static final String STYLES_ELEMENT_NAME = "Styles";
    /**
     * This is the Text-field element, which is handled by scanTextFieldElement; raw DOM text nodes
     * are reported separately through the handler's text callback.
     */
    public static final String TEXT_ELEMENT_NAME = "Text-field";
    public static final String TITLE_ELEMENT_NAME = "Title";
    public static final String VERSION_ELEMENT_NAME = "Version";
    public static final String VIEW_PROP_ELEMENT_NAME = "View-Properties";
    public static final String WORKSHEET_ELEMENT_NAME = "Worksheet";
    public static final String ZOOM_ELEMENT_NAME = "Zoom";

    protected static final boolean DEBUG = false;
    protected static Logger logger;

    /**
     * The scanner keeps no per-scan state besides the handler, so resetting is entirely the
     * handler's job.
     */
    public void reset() {
        fWorksheetHandler.reset();
    }

    public WorksheetHandler getWorksheetHandler() {
        return fWorksheetHandler;
    }

    /**
     * Replacing the handler does not reset it, so call reset afterwards if the new handler must
     * start empty.
     */
    public void setWorksheetHandler( WorksheetHandler wsHandler ) {
        fWorksheetHandler = wsHandler;
    }

    /**
     * Scan a worksheet.
     * 
     *
     * @param worksheetDoc The DOM for a worksheet document.
     */
    public void scan( Document worksheetDoc ) {
        // Scanning starts at the root element rather than the Document node, so comments or
        // processing instructions outside the root are never visited; a root named Worksheet
        // produces startWorksheetElement first and endWorksheetElement last.
        this.scanNode( worksheetDoc.getDocumentElement(  ) );
    }

    /**
     * Scan a node of the worksheet.
     * 
     *
     * @param node A node to scan.
     */
    private void scanNode( org.w3c.dom.Node node ) {
        // Only element and text nodes are handled; comments, processing instructions, CDATA
        // sections and entity reference nodes fall to the default case and are dropped together
        // with anything inside them.
        switch ( node.getNodeType(  ) ) {

            case Node.ELEMENT_NODE:
                this.scanElement( (Element) node );
                break;

            case Node.TEXT_NODE:
                this.scanText( node );
                break;

            default:
                break;
        }
    }

    /**
     * Scan all of a nodes children.
     * 
     *
     * @param node A node to scan.
     */
    private void scanChildNodes( Node node ) {
        // The list comes straight from the DOM and its length is re-read on each pass, so a
        // handler that adds or removes children during a callback changes which nodes the loop
        // still visits.
        NodeList children = node.getChildNodes(  );

        // For an element with no children the loop does nothing, so its start and end callbacks
        // fire back to back.
        for ( int i = 0; i < children.getLength(  ); i++ ) {
            this.scanNode( children.item( i ) );
        }

    }

    /**
     * Scan a text node. Since Text node have no children there is no need for recursion.
     * 
     * @param node The node to process.
     */
    private void scanText( Node node ) {
        // Whitespace-only text between elements is reported too, and text that the parser split
        // into adjacent nodes arrives as several separate calls.
        fWorksheetHandler.text( node.getNodeValue(  ) );
    }

    /**
     * Scan an Element.
     * 
     *
     * @param element The element to process.
     */
    private void scanElement( Element element ) {
        // getTagName returns the qualified name, prefix included, and that exact string is what
        // must match a constant.
        String tagName = element.getTagName(  );

        // Tags are tested one after another; the first exact match wins, and because no two
        // constants are equal, at most one branch can apply.
        if ( COLUMN_ELEMENT_NAME.equals( tagName ) ) {
            this.scanColumnElement( element );
        } else if ( EQUATION_ELEMENT_NAME.equals( tagName ) ) {
            this.scanEquationElement( element );
        } else if ( FONT_ELEMENT_NAME.equals( tagName ) ) {
            this.scanFontElement( element );
        } else if ( GROUP_ELEMENT_NAME.equals( tagName ) ) {
            this.scanGroupElement( element );
        } else if ( HIDE_ELEMENT_NAME.equals( tagName ) ) {
            this.scanHideElement( element );
        } else if ( HYPERLINK_ELEMENT_NAME.equals( tagName ) ) {
            this.scanHyperlinkElement( element );
        } else if ( IMAGE_ELEMENT_NAME.equals( tagName ) ) {
            this.scanImageElement( element );
        } else if ( INK_ELEMENT_NAME.equals( tagName ) ) {
            this.scanInkElement( element );
        } else if ( INPUT_ELEMENT_NAME.equals( tagName ) ) {
            this.scanInputElement( element );
        } else if ( LAYOUT_ELEMENT_NAME.equals( tagName ) ) {
            this.scanLayoutElement( element );
        } else if ( OUTPUT_ELEMENT_NAME.equals( tagName ) ) {
            this.scanOutputElement( element );
        } else if ( PAGE_NUMBERS_ELEMENT_NAME.equals( tagName ) ) {
            this.scanPageNumbersElement( element );
        } else if ( PAGEBREAK_ELEMENT_NAME.equals( tagName ) ) {
            this.scanPagebreakElement( element );
        } else if ( PLOT_ELEMENT_NAME.equals( tagName ) ) {
            this.scanPlotElement( element );
        } else if ( ROW_ELEMENT_NAME.equals( tagName ) ) {
            this.scanRowElement( element );
        } else if ( RTABLE_ELEMENT_NAME.equals( tagName ) ) {
            this.scanRtableElement( element );
        } else if ( SECTION_ELEMENT_NAME.equals( tagName ) ) {
            this.scanSectionElement( element );
        } else if ( SPREADSHEET_ELEMENT_NAME.equals( tagName ) ) {
            this.scanSpreadsheetElement( element );
        } else if ( STROKE_ELEMENT_NAME.equals( tagName ) ) {
            this.scanStrokeElement( element );
        } else if ( STROKE_PRESET_ELEMENT_NAME.equals( tagName ) ) {
            this.scanStrokePresetElement( element );
        } else if ( STYLES_ELEMENT_NAME.equals( tagName ) ) {
            this.scanStylesElement( element );
        } else if ( TEXT_ELEMENT_NAME.equals( tagName ) ) {
            this.scanTextFieldElement( element );
        } else if ( TITLE_ELEMENT_NAME.equals( tagName ) ) {
            this.scanTitleElement( element );
        } else if ( VERSION_ELEMENT_NAME.equals( tagName ) ) {
            this.scanVersionElement( element );
        } else if ( VIEW_PROP_ELEMENT_NAME.equals( tagName ) ) {
            this.scanViewPropElement( element );
        } else if ( WORKSHEET_ELEMENT_NAME.equals( tagName ) ) {
            this.scanWorksheetElement( element );
        } else if ( ZOOM_ELEMENT_NAME.equals( tagName ) ) {
            this.scanZoomElement( element );
        } else {
            // Unknown tags are transparent: for example, a Foo element wrapping a Text-field
            // element produces only startTextFieldElement and endTextFieldElement, with nothing
            // reported for Foo itself.
            this.scanChildNodes( element );
        }

    }

    /**
     * Every scanXxxElement method uses the same three steps: start, children, end. The same
     * element object is passed to both calls so the handler can pair them up. If the start call
     * throws, neither the children nor the end call are processed.
     */
    private void scanColumnElement( Element element ) {
        fWorksheetHandler.startColumnElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endColumnElement( element );
    }

    private void scanEquationElement( Element element ) {
        fWorksheetHandler.startEquationElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endEquationElement( element );
    }

    private void scanFontElement( Element element ) {
        fWorksheetHandler.startFontElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endFontElement( element );
    }

    private void scanGroupElement( Element element ) {
        fWorksheetHandler.startGroupElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endGroupElement( element );
    }

    private void scanHideElement( Element element ) {
        fWorksheetHandler.startHideElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endHideElement( element );
    }

    private void scanHyperlinkElement( Element element ) {
        fWorksheetHandler.startHyperlinkElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endHyperlinkElement( element );
    }

    private void scanImageElement( Element element ) {
        fWorksheetHandler.startImageElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endImageElement( element );
    }

    private void scanInkElement( Element element ) {
        fWorksheetHandler.startInkElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endInkElement( element );
    }

    private void scanInputElement( Element element ) {
        fWorksheetHandler.startInputElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endInputElement( element );
    }

    private void scanLayoutElement( Element element ) {
        fWorksheetHandler.startLayoutElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endLayoutElement( element );
    }

    private void scanOutputElement( Element element ) {
        fWorksheetHandler.startOutputElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endOutputElement( element );
    }

    private void scanPageNumbersElement( Element element ) {
        fWorksheetHandler.startPageNumbersElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endPageNumbersElement( element );
    }

    private void scanPagebreakElement( Element element ) {
        fWorksheetHandler.startPagebreakElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endPagebreakElement( element );
    }

    private void scanPlotElement( Element element ) {
        fWorksheetHandler.startPlotElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endPlotElement( element );
    }

    /**
     * Row callbacks nest inside whatever element encloses the row, so any Column, Text-field or
     * other known child reports its whole start and end pair between startRowElement and
     * endRowElement.
     */
    private void scanRowElement( Element element ) {
        fWorksheetHandler.startRowElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endRowElement( element );
    }

    private void scanRtableElement( Element element ) {
        fWorksheetHandler.startRtableElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endRtableElement( element );
    }

    private void scanSpreadsheetElement( Element element ) {
        fWorksheetHandler.startSpreadsheetElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endSpreadsheetElement( element );
    }

    private void scanSectionElement( Element element ) {
        fWorksheetHandler.startSectionElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endSectionElement( element );
    }

    private void scanStrokeElement( Element element ) {
        fWorksheetHandler.startStrokeElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endStrokeElement( element );
    }

    private void scanStrokePresetElement( Element element ) {
        fWorksheetHandler.startStrokePresetElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endStrokePresetElement( element );
    }

    private void scanStylesElement( Element element ) {
        fWorksheetHandler.startStylesElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endStylesElement( element );
    }

    /**
     * Any text inside the field arrives through the handler's text callback between these two
     * calls, not as an argument to them.
     */
    private void scanTextFieldElement( Element element ) {
        fWorksheetHandler.startTextFieldElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endTextFieldElement( element );
    }

    private void scanTitleElement( Element element ) {
        fWorksheetHandler.startTitleElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endTitleElement( element );
    }

    private void scanVersionElement( Element element ) {
        fWorksheetHandler.startVersionElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endVersionElement( element );
    }

    private void scanViewPropElement( Element element ) {
        fWorksheetHandler.startViewPropElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endViewPropElement( element );
    }

    /**
     * A Worksheet element nested deeper in the tree gets its own pair of callbacks, and the
     * recursion depth equals the depth of the tree, so a very deeply nested document can exhaust
     * the call stack.
     */
    private void scanWorksheetElement( Element element ) {
        fWorksheetHandler.startWorksheetElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endWorksheetElement( element );
    }

    /**
     * Zoom is the last tag tested in scanElement, so it is reached only after every other name has
     * failed to match.
     */
    private void scanZoomElement( Element element ) {
        fWorksheetHandler.startZoomElement( element );
        this.scanChildNodes( element );
        fWorksheetHandler.endZoomElement( element );
    }
}
