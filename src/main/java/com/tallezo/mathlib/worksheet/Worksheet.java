package com.tallezo.mathlib.worksheet;

import com.tallezo.mathlib.util.Util;
import com.tallezo.mathlib.xmltools.XMLTools;
import com.tallezo.util.RuntimeLocale;
import com.tallezo.util.StringToolsJapanese;
import com.tallezo.worksheet.io.WmiWorksheetInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * An interface to Maple-supported file formats, providing methods to convert
 * the worksheet representation into other output formats.
 *
 */
public class Worksheet {

    /**
     * Used for storing methods returned to Maple.
     */
    protected static String fOutputString;

    protected final static boolean DEBUG = false;

    protected static Logger logger = null;

    /**
     * Returns a Document from the given input stream
     *
     * @param xmlString The input stream
     * @return Document that represents the input
     * @throws IOException if the input can't be parsed
     */
    protected static Document parseXMLStringToDOM(String xmlString) throws IOException {
        Document document = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
            InputStreamReader reader = new InputStreamReader(bais, "UTF-8");

            // Get the default factory, which can be replaced at run-time,
            // and create a DocumentBuilder to parse the file.
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // keep the parser from fetching external entities and DTDs
            try {
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // the factory does not support these features; parse with its defaults
            }
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            InputSource inputSource = new InputSource(reader);
            document = docBuilder.parse(inputSource);
        } catch (Throwable t) {
            // the caller reports why the worksheet could not be read
            throw new IOException(t.getMessage());
        }

        return document;
    }

    /**
     * Loads the worksheet from file
     *
     * @param filename          The filename of the worksheet.
     * @param defaultSaveFormat The defaultSaveFormat attribute (used only if the filename has no extension)
     * @return boolean <code>true</code> if the parse succeeded.
     */
    public static boolean loadFromFile(String filename, String defaultSaveFormat) {
        // Use JIS on Japanese system.
        if (RuntimeLocale.isJapanese()) {
            String originalName = filename;
            filename = StringToolsJapanese.shiftJISDecode(filename, false);

            //  check if file exists.
            try {
                new FileReader(filename).close();
            } catch (IOException ex) {
                //  didn't work with shiftJIS encoding.

                //  fall back to the original name.
                filename = originalName;
            }
        }

        try {

            // get the input stream from the file.
            File file = new File(filename);

            // convert the file to an XML string, based on the default
            // mechanism by which files are converted.
            StringBuffer outputBuffer = new StringBuffer();
            String docFormat = getDocumentFormat(defaultSaveFormat);
            WmiWorksheetInterface.convert(file, docFormat, outputBuffer);

            // clean up the string, so that the presentation can
            // be parsed by the DotM engine.
            String xmlString = outputBuffer.toString();

            // convert the XML string to a DOM tree.
            Document document = parseXMLStringToDOM(xmlString);

            // serialize the document back to string output
            setOutputString(XMLTools.toDotmString(document));

            return true;
        } catch (IOException io) {
            setOutputString(io.getMessage());

            // exception parsing the worksheet
            return false;
        } catch (Exception e) {
            // exception parsing the worksheet
        } catch (Error e) {
            // failed to load
        } catch (Throwable t) {
            // failed to load
        }

        // report any errors that occurred during file parsing
        setOutputString(XMLTools.getErrors());

        // return error code
        return false;
    }

    /**
     * Loads a worksheet from a file, including files that TalleZo labels as
     * "worksheets," although they might not typically be associated with the
     * <code>.mw</code> extension.
     *
     * @param filename          The filename to open.
     * @param dir               The name to use as the default path (used if the filename is not absolute).
     * @param defaultSaveFormat The defaultSaveFormat attribute from the worksheet tag (used only if the
     *                          filename has no extension).
     * @return The dotm, xml, or mwps representation of the worksheet.
     */
    public static String readFileImpl(String filename, String dir, String defaultSaveFormat) {
        String absoluteName = getAbsolutePath(filename, dir);
        boolean error = !loadFromFile(absoluteName, defaultSaveFormat);
        return Util.buildOutputString(getOutputString(), error ? Util.STATUS_ERROR : Util.STATUS_NORMAL);
    }

    /**
     * Loads the worksheet from a string.
     *
     * @param worksheetString   The content of the worksheet.
     * @param defaultSaveFormat The <code>defaultSaveFormat</code> attribute (used
     *                          only if the document has no extension). This action uses
     *                          the WorksheetInterface to detect the appropriate parsing
     *                          functions to call.
     * @return boolean <code>true</code> if the parse succeeded.
     */
    public static boolean loadFromString(String worksheetString, String defaultSaveFormat) {
        try {
            // parse the string into an XML document, using the default
            // mechanism for converting doc formats.
            String format = getDocumentFormat(defaultSaveFormat);
            StringBuffer outputBuffer = new StringBuffer();
            WmiWorksheetInterface.convert(worksheetString, format, outputBuffer);

            String xmlString = outputBuffer.toString();

            // convert the XML string to a DOM tree
            Document document = parseXMLStringToDOM(xmlString);

            // serialize the document back to string output
            setOutputString(XMLTools.toDotmString(document));

            return true;
        } catch (IOException io) {
            setOutputString("unable to parse \"" + worksheetString + "\"");
            XMLTools.writeError(io.getMessage());
        } catch (Exception e) {
            // exception parsing the worksheet
        } catch (Error e) {
            // failed to load
        } catch (Throwable t) {
            // failed to load
        }

        // fetch the errors
        setOutputString(XMLTools.getErrors());
        return false;
    }


    /**
     * Parses the given string into a worksheet tree. Although the name indicates that
     * the output is of the "Maple 8 XML format", this mechanism supports any of the
     * formats currently associated with a TalleZo file extension. Use the
     * WorksheetInterface to detect the appropriate parsing functions to call.
     *
     * @param worksheetString   The text from a worksheet.
     * @param defaultSaveFormat The <code>defaultSaveFormat</code> attribute from the worksheet tag (used
     *                          only if filename has no extension).
     * @return The dotm, xml, or mwps representation of the worksheet.
     */
    public static String fromStringImpl(String worksheetString, String defaultSaveFormat) {
        boolean error = !loadFromString(worksheetString, defaultSaveFormat);
        return Util.buildOutputString(getOutputString(), error ? Util.STATUS_ERROR : Util.STATUS_NORMAL);
    }


    /**
     * Writes a worksheet parse tree to a string. This mechanism has intelligence
     * built in to detect from where it is being called, based on whether the <code>maple8</code>
     * keyword was used or not.
     *
     * @param document          The Maple string representation of the worksheet document.
     * @param defaultSaveFormat The value of the defaultSaveFormat attribute.
     * @return <code>true</code> if the conversion succeeded.
     */
    public static boolean writeToString(String document, String defaultSaveFormat) {
        try {
            // determine the type of input.
            String trimmedDocument = XMLTools.toStringImpl( document, true, false );

            // have to trim off the crap in the XML file prior to the
            // opening XML tag before attempting to perform conversion
            // back into the string.
            while (trimmedDocument.length()>0 ? trimmedDocument.charAt(0) != '<' : false) {
            	trimmedDocument = trimmedDocument.substring(1, trimmedDocument.length());
            }
            
            String format = getStringFormat(defaultSaveFormat);
            StringBuffer outputBuffer = new StringBuffer();
            WmiWorksheetInterface.convert(trimmedDocument, format, outputBuffer);

            String documentString = outputBuffer.toString();

            setOutputString(documentString);
            return true;

        } catch (Exception e) {
            setOutputString(e.getMessage());
        } catch (Error e) {
            return false;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Writes a worksheet parse tree to a string.
     *
     * @param document          The Maple string representation of the worksheet document.
     * @param defaultSaveFormat The value of the defaultSaveFormat attribute.
     * @return The converted output string.
     */
    public static String toStringImpl(String document, String defaultSaveFormat) {
        boolean error = !writeToString(document, defaultSaveFormat);
        return Util.buildOutputString(getOutputString(), error ? Util.STATUS_ERROR : Util.STATUS_NORMAL);
    }

    /**
     * Converts a document represented in a given format into the dotm
     * or xml style.
     *
     * @param document          The source XML document.
     * @param defaultSaveFormat The value of the defaultSaveFormat
     *                          attribute.
     * @return <code>true</code> if the conversion succeeded.
     */
    public static boolean convertDocument(String document, String defaultSaveFormat) {
        try {
            // determine the type of input.
            String trimmedDocument = XMLTools.toStringImpl( document, true, false );

            // have to trim off the crap in the XML file prior to the
            // opening XML tag before attempting to perform conversion
            // back into the string.
            while (trimmedDocument.length()>0 ? trimmedDocument.charAt(0) != '<' : false) {
            	trimmedDocument = trimmedDocument.substring(1, trimmedDocument.length());
            }
            
            // Convert to an XML string.
            StringBuffer outputBuffer = new StringBuffer();
            String format = getDocumentFormat(defaultSaveFormat);
            WmiWorksheetInterface.convert(trimmedDocument, format, outputBuffer);

            // clean up the output string, so that it can be parsed into a DOM
            // tree (mostly has to do with template tags and processing instruction).
            String xmlString = outputBuffer.toString();

            // convert the XML string into a DOM tree
            Document doc = parseXMLStringToDOM(xmlString);

            // serialize the document back to a string
            setOutputString(XMLTools.toDotmString(doc));

            return true;
        } catch (Exception e) {
            // exception parsing the worksheet
            setOutputString(e.getMessage());
        } catch (Error t) {
            // failed to load
        } catch (Throwable t) {
            // failed to load
        }

        return false;
    }

    /**
     * Converts a worksheet, represented in a given format into the dot-m
     * or XML style.
     *
     * @param document          The source XML document.
     * @param defaultSaveFormat The value of the defaultSaveFormat
     *                          attribute.
     * @return The output string (DOT-M if succeeded, error message otherwise).
     */
    public static String convertImpl(String document, String defaultSaveFormat) {
        boolean error = !convertDocument(document, defaultSaveFormat);
        return Util.buildOutputString(getOutputString(), error ? Util.STATUS_ERROR : Util.STATUS_NORMAL);
    }

    /**
     * Sets the output string.
     *
     * @param str The string to set.
     */
    protected static void setOutputString(String str) {
        fOutputString = str;
    }

    /**
     * Gets the output string
     *
     * @return The output string
     */
    public static String getOutputString() {
        return fOutputString;
    }

    /**
     * Returns the format constant for converting <b>from</b> the given
     * document format.
     *
     * @param fmt The document format string.
     * @return The format constant, as used by the WorksheetInterface.convert
     *         method.
     */
    protected static String getDocumentFormat(String fmt) {
        if ("xml".equals(fmt) || "maple8_xml".equals(fmt)) {
            return "xml";
        } else {
            return "mw";
        }
    }

    /**
     * Returns the format constant for converting <b>to</b> the given
     * string format.
     *
     * @param fmt The string format.
     * @return The associated document format, as used by the WorksheetInterface.convert
     *         method.
     */
    protected static String getStringFormat(String fmt) {
        if ("xml".equals(fmt) || "maple8_xml".equals(fmt)) {
            return "xml";
        } else if ("mws".equals(fmt)
                || "maple8_mws".equals(fmt)) {
            return "mws";
        } else {
            return "mw";
        }
    }

    /**
     * Returns the absolute path of a file, based on the arguments. This converts
     * any Linux-style file separators to match the correct separator for the platform.
     *
     * @param path The path from the command line.
     * @param dir  Default directory to apply if necessary.
     * @return The correct absolute path.
     */
    public static String getAbsolutePath(String path, String dir) {
        // form the file from path: if path is relative, then
        // append it to dir.
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(dir, path);
        }

        // todo handle unicode strings that have been converted into utf8 (generally a Japanese platform).

        // return the absolute path, guaranteeing that this is absolute and that it uses the
        // correct platform's file separator characters.
        return file.getAbsolutePath();
    }
}
