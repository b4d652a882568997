package com.tallezo.mathlib.worksheet;

import java.util.HashSet;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * A concrete WorksheetHandler implemented to scan a Worksheet for
 * ExecutionGroups and the associated input and output data.
 */
public class WorksheetDataScanner extends DefaultWorksheetHandler {

    /**
     * The intermediate storage for text that gets passed in
     * piecemeal via the text() method.
     */
    protected StringBuffer fCurrentText;

    /**
     * The object where the WorksheetData gets accumulated as the Worksheet
     * passes through the scanner.
     */
    protected WorksheetData fWorksheetData;

    /**
     * Keeps track of the fonts that are executable fonts. Whenever
     * a style element's font has the executable attribute, the name
     * of the style is added to this collection.
     */
    protected HashSet fExecutableFonts;

    /**
     * A stack where program information is pushed for later
     * restoration. For example, when we encounter a maplet element
     * inside an input element a flag is pushed onto this Stack
     * so that if the maplet element contains any child elements
     * that have the EXECUTABLE_ATTRIBUTE set to 0, the
     * fIsExecutableFont flag gets correctly unset on the end font
     * element tag and then is respet to the correct value when
     * we erturn to the maplet element.
     */
    protected Stack fExecutableFontStack;

    /**
     * true when the scanner is scanning for an input
     */
    protected boolean fIsInput = false;

    /**
     * true when the scanner is processing an input tuple
     */
    protected Boolean fIsExecutableFont;

    /**
     * Shared true value - prevent unnecessary allocs/dellacs
     */
    protected Boolean fIsExecutableFontTrue;

    /**
     * Shared false value - prevent unnecessary allocs/dellacs
     */
    protected Boolean fIsExecutableFontFalse;

    /**
     * flag used to indicate whether we are parsing the output of
     * a command
     */
    protected boolean fIsOutput = false;

    /**
     * flag used to indicate whether we are parsing a mathematical
     * expression
     */
    protected boolean fIsMathOutput = false;

    /**
     * flag used to indicated whether we are processing
     * plot output
     */
    protected boolean fIsPlotOutput = false;

    /**
     * true when the scanner is parsing the portion of the Worksheet
     * where the styles elements are specified.
     */
    protected boolean fIsStyles = false;

    /////////////
    /// CONSTANTS
    /////////////

    /**
     * Static reference to the value "executable" attribute
     */
    protected final static String EXECUTABLE_ATTRIBUTE = "executable";


    protected final static boolean DEBUG = false;

    /**
     * Static instance of the Logger used by all instances of this class
     */   
    protected static Logger logger = null;

    /**
     * Constructs a <code>WorksheetDataScanner</code> object.
     */
    public WorksheetDataScanner() {
        fIsExecutableFontTrue = new Boolean(true);
        fIsExecutableFontFalse = new Boolean(false);
        fExecutableFonts = new HashSet();

        // add the default Maple fonts that are executable
        // when run with no args to the default set.
        fExecutableFonts.add("Maple Input");
        fExecutableFonts.add("2D Input");
        fExecutableFontStack = new Stack();
        fIsExecutableFont = fIsExecutableFontFalse;
        fCurrentText = new StringBuffer();

    }

    /**
     * Return an instance of the WorksheetData that represents this
     * object's cache of data harvested from the handlers.
     *
     * @return The <code>WorksheetData</code> object containing cached data.
     */
    public WorksheetData getWorksheetData() {
        return fWorksheetData;
    }

    ///////////////////////////////
    //
    // Element Handlers
    //
    ///////////////////////////////


    public void reset() {
        fWorksheetData = new WorksheetData();
    }

    /**
     * Coalesces the data from the piecemeal building of
     * one text block and returns that data to the caller.
     *
     * @return the text accumulated since the last call to this
     *         method
     */
    protected String consumeCurrentText() {
        String ret = fCurrentText.toString();
        fCurrentText.setLength(0);
        return ret;
    }


    /**
     * {@inheritDoc}
     */
    public void text(String data) {
        fCurrentText.append(data);
    }


    /**
     * {@inheritDoc}
     */
    public void startInputElement(Element el) {
        fIsInput = true;
    }

    /**
     * {@inheritDoc}
     */
    public void endInputElement(Element el) {
        fIsExecutableFont = fIsExecutableFontFalse;
        fIsInput = false;
    }

    /**
     * {@inheritDoc}
     */
    public void startOutputElement(Element el) {
        fIsOutput = true;
    }

    /**
     * {@inheritDoc}
     */
    public void endOutputElement(Element el) {
        fIsOutput = false;
    }


    /**
     * {@inheritDoc}
     */
    public void startGroupElement(Element el) {
        fWorksheetData.startNewExecutionGroup(el);
    }

    /**
     * {@inheritDoc}
     */
    public void endGroupElement(Element el) {
        fWorksheetData.flush();
    }

    /**
     * {@inheritDoc}
     */
    public void startEquationElement(Element el) {
        if (fIsOutput) {
            fIsMathOutput = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void endEquationElement(Element el) {
        if (fIsOutput) {
            // accumulates output r.h.s. equations.
            fWorksheetData.addMathOutput(consumeCurrentText());
        } else {
            consumeCurrentText(); // need to consume text even if we aren't using it. 
        }
    }

    /**
     * {@inheritDoc}
     */

    public void startPlotElement(Element el) {
        fIsPlotOutput = true;
    }

    /**
     * {@inheritDoc}
     */
    public void endPlotElement(Element el) {
        fWorksheetData.addMathOutput(consumeCurrentText());
    }

    /**
     * {@inheritDoc}
     */
    public void startFontElement(Element el) {
        if (fIsStyles) {
            if (el.hasAttribute(EXECUTABLE_ATTRIBUTE) && el.hasAttribute("name")) {
                // only save executable styles -- smaller data structures all around
                if ("true".equals(el.getAttribute(EXECUTABLE_ATTRIBUTE))) {
                    fExecutableFonts.add(el.getAttribute("name"));
                }
            }
        } else if (fIsInput) {
            // save the current state of the executable property for re-setting lated
            fExecutableFontStack.push(fIsExecutableFont);
            // test for the EXECUTABLE_ATTRIBUTE first
            if (el.hasAttribute(EXECUTABLE_ATTRIBUTE)) {
                if ("true".equalsIgnoreCase(el.getAttribute(EXECUTABLE_ATTRIBUTE))) {
                    // accumulate text from here on: we only want text if the fIsExecutableFont value
                    // is true, and this is the only start element that sets it to true.
                    fIsExecutableFont = fIsExecutableFontTrue;
                } else {
                    fIsExecutableFont = fIsExecutableFontFalse;
                }
            } else {
                // else test for the font style attribute, we only saved fonts as executables if
                // the property was true.
                if (el.hasAttribute("style") && fExecutableFonts.contains(el.getAttribute("style"))) {
                    fIsExecutableFont = fIsExecutableFontTrue;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void endFontElement(Element el) {
        String data = consumeCurrentText();
        if (fIsInput) {
            if (fIsExecutableFont) {
                fWorksheetData.addInput(data);
            }
            fIsExecutableFont = (Boolean) fExecutableFontStack.pop();
        } else if (fIsOutput) {
            if (fIsMathOutput) {
                fIsMathOutput = false;
            }

            if (fIsPlotOutput) {
                fIsPlotOutput = false;
            } else {
                fWorksheetData.addTextOutput(data);
            }
        }

    }


    /**
     * {@inheritDoc}
     */
    public void startStylesElement(Element el) {
        fIsStyles = true;
    }

    /**
     * {@inheritDoc}
     */
    public void endStylesElement(Element el) {
        fIsStyles = false;
    }

    /**
     * {@inheritDoc}
     */
    public void startTextFieldElement(Element el) {
        if (fIsInput) {
            // save the current state of the executable property for re-setting later
            fExecutableFontStack.push(fIsExecutableFont);
            // else test for the font style attribute, we only saved fonts as executables if
            // the property was true.
            if (el.hasAttribute("style") && fExecutableFonts.contains(el.getAttribute("style"))) {
                fIsExecutableFont = fIsExecutableFontTrue;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void endTextFieldElement(Element el) {
        String data = consumeCurrentText();
        if (fIsInput) {
            if (fIsExecutableFont) {
                fWorksheetData.addInput(data);
            }
            fIsExecutableFont = (Boolean) fExecutableFontStack.pop();
        } else if (fIsOutput) {
            if (fIsMathOutput) {
                fIsMathOutput = false;
            }

            if (fIsPlotOutput) {
                fIsPlotOutput = false;
            } else {
                fWorksheetData.addTextOutput(data);
            }
        }
    }

}
