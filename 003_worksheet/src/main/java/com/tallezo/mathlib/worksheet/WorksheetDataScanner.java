package com.tallezo.mathlib.worksheet;

import java.util.HashSet;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class WorksheetDataScanner extends DefaultWorksheetHandler {

    protected StringBuffer fCurrentText;

    protected WorksheetData fWorksheetData;

    protected HashSet fExecutableFonts;
    protected Stack fExecutableFontStack;   // Boolean

    protected boolean fIsInput = false;
    protected Boolean fIsExecutableFont;
    protected Boolean fIsExecutableFontTrue = new Boolean(true);
    protected Boolean fIsExecutableFontFalse = new Boolean(false);
    
    protected boolean fIsOutput = false;
    protected boolean fIsMathOutput = false;
    protected boolean fIsPlotOutput = false;
    protected boolean fIsStyles = false;
    
    protected static final String EXECUTABLE_ATTRIBUTE = "executable";
    protected static final boolean DEBUG = false;
    protected static Logger logger;
    
    
    public WorksheetDataScanner(){
        fExecutableFonts  = new HashSet();
        fExecutableFonts.add("Maple Iput");
        fExecutableFonts.add("2D Input");
        fExecutableFontStack = new Stack();
        fIsExecutableFont = fIsExecutableFontFalse;
        fCurrentText = new StringBuffer();
    }
    
    public WorksheetData getWorksheetData(){
        return fWorksheetData;
    }

    public void reset() {
        fWorksheetData = new WorksheetData();
    }

    protected String consumeCurrentText(){
        String t = fCurrentText.toString();
        fCurrentText.setLength(0);
        return t;
    }

    public void text(String text) {
        fCurrentText.append(text);
    }
    

    public void startInputElement(Element element) {
        fIsInput = true;
    }
    public void endInputElement(Element element) {
        fIsExecutableFont = fIsExecutableFontFalse;
        fIsInput = false;
    }

    public void startOutputElement(Element element){
        fIsOutput = true;
    }
    public void endOutputElement(Element element){
        fIsOutput = false;
    }

    public void startGroupElement(Element element) {
        fWorksheetData.startNewExecutionGroup(element);
    }
    public void endGroupElement(Element element) {
        fWorksheetData.flush();
    }

    public void startEquationElement(Element element){
        if(fIsOutput){
            fIsMathOutput = true;
        }
    }
    public void endEquationElement(Element element){
        if(fIsOutput){
            String encoded = consumeCurrentText();
            fWorksheetData.addMathOutput(encoded);
        }
        else{
            consumeCurrentText();
        }
    }

    public void startPlotElement(Element element){
        fIsPlotOutput = true;
    }
    public void endPlotElement(Element element){
        String plotData = consumeCurrentText();
        fWorksheetData.addMathOutput(plotData);
    }

    public void startFontElement(Element element){
        if(fIsStyles){
            // This is (hopefully) a new font style being defined in the headers.
            // The executable attribute is set to true for styles that
            // need to be executed, and the names of the styles are stored
            // in a list for searching against later.
            if(element.hasAttribute("executable") && element.hasAttribute("name")){
                if("true".equals(element.getAttribute("executable"))) {
                    fExecutableFonts.add(element.getAttribute("name"));
                    return;
                }
            }
            return;
        }
        
        if(!fIsInput){
            return;
        }
        fExecutableFontStack.push(fIsExecutableFont);
        if(element.hasAttribute(EXECUTABLE_ATTRIBUTE)){
            if("true".equalsIgnoreCase(element.getAttribute(EXECUTABLE_ATTRIBUTE))){
                fIsExecutableFont = fIsExecutableFontTrue;
            }
            else{
                fIsExecutableFont = fIsExecutableFontFalse;
            }
        }
        else if(element.hasAttribute("style")){
            String font = element.getAttribute("style");
            if(fExecutableFonts.contains(font)){
                fIsExecutableFont = fIsExecutableFontTrue;
            }
        }
    }
    public void endFontElement(Element element){
        String text = consumeCurrentText();

        if(fIsInput){
            if(fIsExecutableFont){
                // true since the value has been determined above.
                fWorksheetData.addInput(text);
            }
            fIsExecutableFont = (Boolean)fExecutableFontStack.pop();
        }
        else if(fIsOutput){
            if(fIsMathOutput){
                fIsMathOutput = false;
            }
            if(fIsPlotOutput){
                fIsPlotOutput = false;
            }
            else{
                fWorksheetData.addTextOutput(text);
            }
        }
    }
    
    public void startStylesElement(Element styles) {
        // The styles are held in the front matter, so no need to include
        // these elements in the input
        fIsStyles = true;
    }

    public void endStylesElement(Element styles) {
        fIsStyles = false;
    }
 

    public void startTextFieldElement(Element element){
        // Just need to know if we are executable since we don't care
        // about the base font for input text fields
        if(!fIsInput){
            return;
        }
        fExecutableFontStack.push(fIsExecutableFont);
        if(element.hasAttribute("style")){
            String font = element.getAttribute("style");
            if(fExecutableFonts.contains(font)){
                fIsExecutableFont = fIsExecutableFontTrue;
            }
        }
    }
    public void endTextFieldElement(Element element){
        String text = consumeCurrentText();

        if(fIsInput){
            if(fIsExecutableFont){
                // true since the value has been determined above.
                fWorksheetData.addInput(text);
            }
            fIsExecutableFont = (Boolean)fExecutableFontStack.pop();
        }
        else if(fIsOutput){
            if(fIsMathOutput){
                fIsMathOutput = false;
            }
            if(fIsPlotOutput){
                fIsPlotOutput = false;
            }
            else{
                fWorksheetData.addTextOutput(text);
            }
        }
    }
}
