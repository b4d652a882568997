package com.tallezo.mathlib.worksheet;

import com.tallezo.mathlib.xmltools.XMLTools;

import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A WorksheetHandler that will add Text-fields with the proper bookmarks and warnings.
 *
 */

public class WorksheetUpdateHandler extends DefaultWorksheetHandler {

    protected boolean fSetBookmarks = false;
    protected String fBookmarkPrefix = "";
    protected boolean fAddWarnings = false;
    protected String fWarningMessage = "";
    protected String fFgColor = "[0,0,0]";
    protected String fBgColor = "[255,0,0]";

    protected Set fExecutionGroupSet;

    protected Element fWarningFont = null;
    protected Element fWarningElement = null;

    protected boolean fAddWarningToCurrentInput = false;
    protected boolean fAddBookmarkToCurrentText = false;
    protected int fBookmarkCount = 0;

    protected final static String BOOKMARK_ATTRIBUTE = "bookmark";

    protected static final boolean DEBUG = false;
    protected static Logger logger;

    /**
     * The warning text has to have the colors embedded otherwise they do not print.
     * 
     *
     * @param setBookmarks 
     * @param addWarnings 
     * @param bookmarkPrefix
     * @param warningMessage
     * @param fgColor
     * @param bgColor
     * @param executionGroupSet 
     */
    public WorksheetUpdateHandler( boolean setBookmarks, 
                                   boolean addWarnings, 
                                   String bookmarkPrefix, 
                                   String warningMessage, 
                                   String fgColor, 
                                   String bgColor,
                                   Set executionGroupSet ) {

        fSetBookmarks = setBookmarks;
        fBookmarkPrefix = bookmarkPrefix;
        fAddWarnings = addWarnings; 
        fWarningMessage = warningMessage;
        fFgColor = fgColor;
        fBgColor = bgColor;

        fExecutionGroupSet = executionGroupSet;

    }

    /**
     * Builds the warning Font and Text-field elements.
     */
    public void reset(  ) {

        Element element = null;
        StringBuffer warningBuf;
        String warning;

        // A DOM document cannot have more than 1 element at the top level so the Font element and the
        // Text-field element are wrapped in a Warning element.

        warningBuf = new StringBuffer(  );

        warningBuf.append( "<Warning><Font background=\"" ).append( fBgColor ).append( "\"" );
        warningBuf.append( " bold=\"true\" executable=\"true\"" );
        warningBuf.append( " family=\"Monospaced\" foreground=\"" ).append( fFgColor ).append( "\"" );
        warningBuf.append( " name=\"Comparator Warning\" opaque=\"true\"" );
        warningBuf.append( " size=\"12\" subscript=\"false\" superscript=\"false\"");
        warningBuf.append(" underline=\"false\"/>" );
        warningBuf.append( "<Text-field layout=\"Normal\"" );
        warningBuf.append(" prompt=\"&gt; \" style=\"Comparator Warning\">" );
        warningBuf.append("# ").append( fWarningMessage ).append( "</Text-field></Warning>" );

        warning = warningBuf.toString();

        try {

            element = XMLTools.buildDOM( XMLTools.parseStringInternal( warning, false, true, true ) ).getDocumentElement();

            fWarningFont = (Element) element.getFirstChild();
            fWarningElement = (Element) element.getLastChild();
            
        } catch ( Exception ex ) {
            // Should not get here!
        }
    }

    public void startInputElement( Element element ) {
        Element warningElement;
         
        if ( fAddWarningToCurrentInput ) {

            // The node needs to be imported into the target document.

            Document doc = element.getOwnerDocument(  );
            warningElement = (Element) doc.importNode( fWarningElement, true );

            // The warning needs to be the first item in the input group. It has
            // to be prior to the normal input as otherwise it appears as part
            // of the output and not the input.

            element.insertBefore( warningElement, element.getFirstChild(  ) );

            if ( fSetBookmarks ) {
                fBookmarkCount++;
                warningElement.setAttribute( BOOKMARK_ATTRIBUTE, 
                                             new StringBuffer(  ).append( fBookmarkPrefix ).append( fBookmarkCount ).toString(  ) );

                // Since the bookmark have been set we do not need to add a bookmark via a text-field.

                fAddBookmarkToCurrentText = false;
            }

            fAddWarningToCurrentInput = false;
        }

    }

    /**
     * For a group element check to see if the group (which contains an input element )
     * is in the set fExecutionGroupSet.
     * 
     *
     * @param element The element containing the group.
     */
    public void startGroupElement( Element element ) {
        
        if ( fExecutionGroupSet.contains( element ) ) {
            if ( fAddWarnings ) {
                fAddWarningToCurrentInput = true;
            } else {
                fAddWarningToCurrentInput = false;
            }

            if ( fSetBookmarks ) {
                fAddBookmarkToCurrentText = true;
            } else {
                fAddBookmarkToCurrentText = false;
            }
        } else {
            fAddWarningToCurrentInput = false;
            fAddBookmarkToCurrentText = false;
        }
    }

    /**
     * Once the end of a group is reached we are obviously no longer in any input element or text.
     * 
     *
     * @param element
     */
    public void endGroupElement( Element element ) {
        fAddWarningToCurrentInput = false;
        fAddBookmarkToCurrentText = false;
    }

    /**
     * All warnings should be in the same style.
     * 
     *
     * @param element The Style element.
     */
    public void startStylesElement( Element element ) {

        // The node needs to be imported into the target document.

        Document doc = element.getOwnerDocument(  );

        element.appendChild( (Element) doc.importNode( fWarningFont, true ) );

    }

    public void startTextFieldElement( Element element ) {
        if ( fAddBookmarkToCurrentText ) {
            fBookmarkCount++;
            element.setAttribute( BOOKMARK_ATTRIBUTE, 
            new StringBuffer(  ).append( fBookmarkPrefix ).append( fBookmarkCount ).toString(  ) );
            fAddBookmarkToCurrentText = false;
        }
    }
}
