package com.tallezo.mathlib.worksheet;

import com.tallezo.mathlib.xmltools.XMLTools;

import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 *  <p>This class is used to process the XML document and add 
 *  warning messages before the specified execution groups.</p>
 *    
 */
public class WorksheetUpdateHandler extends DefaultWorksheetHandler {
    // Tells us whether to add the fBookmarkPrefix
    protected boolean fSetBookmarks = false;
    // The prefix used in creating the bookmark names
    protected String fBookmarkPrefix = "";

    // Tells us whether to add warnings
    protected boolean fAddWarnings = false;
    // A short message that is written in the warning
    protected String fWarningMessage = "";
    // The color of the foreground and the
    // background of the warning message.
    protected String fFgColor = "[0,0,0]";
    protected String fBgColor = "[255,0,0]";
    
    protected Set fExecutionGroupSet;
    protected Element fWarningFont = null; 
    protected Element fWarningElement = null;
   
    protected boolean fAddWarningToCurrentInput = false;
    protected boolean fAddBookmarkToCurrentText = false;
    protected int fBookmarkCount = 0;
    
    protected static final String BOOKMARK_ATTRIBUTE = "bookmark";

    protected static final boolean DEBUG = false;
    protected static Logger logger;
   
    public WorksheetUpdateHandler(boolean setBookmarks, boolean addWarnings, 
            String bookmarkPrefix, String warningMessage, String fgColor, 
            String bgColor, Set executionGroupSet) {

        fSetBookmarks = setBookmarks;
        fBookmarkPrefix = bookmarkPrefix;

        fAddWarnings = addWarnings;
        fWarningMessage = warningMessage;
        fFgColor = fgColor;
        fBgColor = bgColor;
        
        fExecutionGroupSet = executionGroupSet;
    }

    // Escapes markup characters so the message is kept as plain text
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void reset() {

        // Create a DOM tree of the warning's Font style, and
        // its Text-field
    	StringBuilder builder = new StringBuilder();
    	builder.append("<Warning>");
    	builder.append("<Font background=\"");
    	builder.append(fBgColor);
    	builder.append("\"");
    	builder.append(" bold=\"true\" executable=\"true\"");
    	builder.append(" family=\"Monospaced\" foreground=\"");
    	builder.append(fFgColor);
    	builder.append("\"");
    	builder.append(" name=\"Comparator Warning\" opaque=\"true\"");
    	builder.append(" size=\"12\" subscript=\"false\" superscript=\"false\"");
    	builder.append(" underline=\"false\"/>");
    	builder.append("<Text-field layout=\"Normal\"");
    	builder.append(" prompt=\"&gt; \" style=\"Comparator Warning\">");
    	builder.append("# ");
    	builder.append(escapeXml(fWarningMessage));
    	builder.append("</Text-field>");
    	builder.append("</Warning>");
    	
        try {

            Document dom;

            // Create a DOM tree
            Element warningRoot;
            dom = XMLTools.buildDOM(XMLTools.parseStringInternal(builder.toString(), false, true, true));
            warningRoot = dom.getDocumentElement();

            // Pick out references to the Font style, and the
            // Text-field
            fWarningFont = (Element) warningRoot.getFirstChild();
            fWarningElement = (Element) warningRoot.getLastChild();

        } catch (Exception e) {
            // if we cant parse this, then we cant add warnings
        }
    }

    @Override
    public void startInputElement(Element e) {
        // Add the warning
        if (fAddWarningToCurrentInput) {
            Element newWarning = (Element) e.getOwnerDocument().importNode(fWarningElement,true);
            e.insertBefore(newWarning, e.getFirstChild());
            if (fSetBookmarks) {
                fBookmarkCount++;
                newWarning.setAttribute(BOOKMARK_ATTRIBUTE, fBookmarkPrefix + fBookmarkCount);
                fAddBookmarkToCurrentText = false;
            }
            fAddWarningToCurrentInput = false;            
        }
    }

    @Override
    public void startGroupElement(Element e) {

        if (fExecutionGroupSet.contains(e)) {
            if (fAddWarnings) {
                fAddWarningToCurrentInput = true;
            } else {
                fAddWarningToCurrentInput = false;
            }
            if (fSetBookmarks) {
                fAddBookmarkToCurrentText = true;
            } else {
                fAddBookmarkToCurrentText = false;
            }
        } else {
            fAddWarningToCurrentInput = false;
            fAddBookmarkToCurrentText = false;
        }
    }

    @Override
    public void endGroupElement(Element e) {
        fAddWarningToCurrentInput = false;
        fAddBookmarkToCurrentText = false;
    }

    @Override
    public void startStylesElement(Element e) {
       e.appendChild(e.getOwnerDocument().importNode(fWarningFont,true));
    }

    @Override
    public void startTextFieldElement(Element e) {
        if (fAddBookmarkToCurrentText) {
            fBookmarkCount++;
            e.setAttribute(BOOKMARK_ATTRIBUTE, fBookmarkPrefix + fBookmarkCount);
            fAddBookmarkToCurrentText = false;
        }
    }   

}
