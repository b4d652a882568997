/*
 * Implements each WorksheetHandler callback as an empty method, so a subclass such as
 * WorksheetDataScanner overrides only the events it reacts to and ignores the rest. Events come as
 * a start and end pair per element, plus text and reset. Nothing here keeps state, so overriding
 * one half of a pair needs no matching override of the other.
 */
package com.tallezo.mathlib.worksheet;

import org.w3c.dom.Element;

/**
 * A WorksheetHandler whose every method does nothing, so that a handler
 * implements only the events it cares about.
 */
public class DefaultWorksheetHandler implements WorksheetHandler {

    /**
     * Does nothing here. WorksheetDataScanner overrides it to make a new WorksheetData, which its
     * group, equation and font handlers need to be non-null.
     */
    public void reset() {
    }

    /**
     * Text can come in more than one call. WorksheetDataScanner appends each piece and takes the
     * whole text at the end of a font, text-field, equation or plot element.
     */
    public void text(String text) {
    }

    public void startColumnElement(Element element) {
    }

    public void endColumnElement(Element element) {
    }

    public void startEquationElement(Element element) {
    }

    public void endEquationElement(Element element) {
    }

    public void startFontElement(Element element) {
    }

    public void endFontElement(Element element) {
    }

    /**
     * WorksheetDataScanner overrides this pair to open an execution group and, at its end, flush
     * the collected input and output into it.
     */
    public void startGroupElement(Element element) {
    }

    public void endGroupElement(Element element) {
    }

    public void startHideElement(Element element) {
    }

    public void endHideElement(Element element) {
    }

    public void startHyperlinkElement(Element element) {
    }

    public void endHyperlinkElement(Element element) {
    }

    public void startImageElement(Element element) {
    }

    public void endImageElement(Element element) {
    }

    public void startInkElement(Element element) {
    }

    public void endInkElement(Element element) {
    }

    /**
     * WorksheetDataScanner overrides the input pair to mark the span whose executable-font text it
     * keeps as input, and its end resets the executable flag to false.
     */
    public void startInputElement(Element element) {
    }

    public void endInputElement(Element element) {
    }

    public void startLayoutElement(Element element) {
    }

    public void endLayoutElement(Element element) {
    }

    public void startOutputElement(Element element) {
    }

    public void endOutputElement(Element element) {
    }

    public void startPageNumbersElement(Element element) {
    }

    public void endPageNumbersElement(Element element) {
    }

    public void startPagebreakElement(Element element) {
    }

    public void endPagebreakElement(Element element) {
    }

    public void startPlotElement(Element element) {
    }

    public void endPlotElement(Element element) {
    }

    public void startRowElement(Element element) {
    }

    public void endRowElement(Element element) {
    }

    public void startRtableElement(Element element) {
    }

    public void endRtableElement(Element element) {
    }

    public void startSectionElement(Element element) {
    }

    public void endSectionElement(Element element) {
    }

    public void startSpreadsheetElement(Element element) {
    }

    public void endSpreadsheetElement(Element element) {
    }

    public void startStrokeElement(Element element) {
    }

    public void endStrokeElement(Element element) {
    }

    public void startStrokePresetElement(Element element) {
    }

    public void endStrokePresetElement(Element element) {
    }

    /**
     * Empty here. WorksheetDataScanner uses this pair to mark where font elements name executable
     * styles rather than hold input.
     */
    public void startStylesElement(Element element) {
    }

    public void endStylesElement(Element element) {
    }

    public void startTextFieldElement(Element element) {
    }

    public void endTextFieldElement(Element element) {
    }

    public void startTitleElement(Element element) {
    }

    public void endTitleElement(Element element) {
    }

    public void startVersionElement(Element element) {
    }

    public void endVersionElement(Element element) {
    }

    public void startViewPropElement(Element element) {
    }

    public void endViewPropElement(Element element) {
    }

    public void startWorksheetElement(Element element) {
    }

    public void endWorksheetElement(Element element) {
    }

    public void startZoomElement(Element element) {
    }

    public void endZoomElement(Element element) {
    }
}
