package com.tallezo.mathlib.worksheet;

import com.tallezo.externalcall.MapleException;
import com.tallezo.mathlib.xmltools.XMLTools;
import com.tallezo.openmaple.Algebraic;
import com.tallezo.openmaple.Procedure;
import com.tallezo.util.RuntimeLocale;
import com.tallezo.util.StringToolsJapanese;
import com.tallezo.worksheet.io.WmiWorksheetInterface;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class contains methods which allow the comparison of the output of two Maple worksheets.  The worksheets are
 * loaded into Document Object Models and scanned using the
 * <code>com.tallezo.mathlib.worksheet.WorksheetScanner</code> so that the comparison of the output data is
 * possible.  The inputs are evaluated in a Maple kernel instance and the outputs are compared by a Maple procedure
 * which performs a structural comparison of the Maple data.  Intermediate and final results of the comparison are
 * stored within the Maple kernel instance.
 * <p>
 * This class has three principal purposes:
 * <ol>
 *  <li>compare two worksheet Document Object Models (DOMs)
 *  <li>compare the execution groups of two loaded Worksheet Data
 *  <li>update Worksheet DOMs in place using already computed information about their differences.
 * </ol>
 */
public class WorksheetComparator {

	protected static final boolean DEBUG = false;
	protected static Logger logger;

	private WorksheetComparator() {
		// Nothing to do here.  This should never be called.
	}

	/**
	 * Load a string into a DOM.
	 *
	 * @param worksheetXML the XML string to load
	 * @return The DOM for the contents of the string.
	 * @throws Throwable if the string could not be read
	 */
	protected static Document loadFromString(String worksheetXML) throws Throwable {
		Document document;
		String ext = "mw";
		if (worksheetXML.startsWith("{VERSION")) {
			StringBuffer xml = new StringBuffer();
			WmiWorksheetInterface.convert(worksheetXML, ext, xml);
			document = Worksheet.parseXMLStringToDOM(xml.toString());
		} else {
			document = XMLTools.buildDOM(XMLTools.parseStringInternal(worksheetXML, false, true, true));
		}
		return document;
	}

	/**
	 * Load the given file into memory.
	 *
	 * @param filename the file to load.
	 * @return The DOM for the contents of the file.
	 *
	 * @throws Throwable if the file could not be read
	 */
	protected static Document loadFromFile(String filename) throws Throwable {
		String ext = "mw";
		String otherPath = filename;

		// The file name can actually be a string of bytes, Java needs a shift-jis representation 
		// of these bytes to be able to open the file. This mostly applies to Japanese characters.
		String decodedPath = filename;
		boolean japanese = RuntimeLocale.isJapanese();
		if (japanese) {
			otherPath = filename;
			decodedPath = StringToolsJapanese.shiftJISDecode(filename, false);
			try {
				new FileReader(decodedPath).close();
			} catch (IOException e) {
				decodedPath = otherPath;
			}
		}	
		File srcFile = new File(decodedPath);
		StringBuffer xmlSrc = new StringBuffer();
		WmiWorksheetInterface.convert(srcFile, ext, xmlSrc);
		return Worksheet.parseXMLStringToDOM(xmlSrc.toString());
	}

	/**
	 * Load the given worksheets into memory and scan them for their data.  Compare their outputs and
	 * return a string with information about the differences.  Optionally update the worksheets
	 * in place.
	 *
	 * @param inputWorksheet the first worksheet to be compared
	 * @param otherWorksheet the second worksheet to be compared
	 * @param initCommand A Maple command to be processed by the Maple kernel before any compare is performed. 
	 * @param willUpdateWorksheet1 flag indicating whether the first worksheet should be updated in place with the results of this processing.
	 * @param willUpdateWorksheet2 flag indicating whether the second worksheet should be updated in place with the results of this processing.
	 * @param worksheet1OverwriteImg flag indicating whether the first worksheet should have its images overwritten if there has been any changes.
	 * @param worksheet2OverwriteImg flag indicating whether the second worksheet should have its images overwritten if there has been any changes.
	 * @param worksheet1ImgLocation The location of the images of the first worksheet.
	 * @param worksheet2ImgLocation The location of the images of the second worksheet.
	 * @param worksheet1Removedir flag indicating whether to delete worksheet 1's directory following processing.
	 * @param worksheet2Removedir flag indicating whether to delete worksheet 2's directory following processing.
	 * @param worksheet1DPI The DPI used to format the first worksheet
	 * @param worksheet2DPI The DPI used to format the second worksheet
	 * @param worksheet1ImgType the type of images from worksheet1
	 * @param worksheet2ImgType the type of images from worksheet2
	 * @param worksheet1AnchorPath the anchor path used when updating the first worksheet
	 * @param worksheet2AnchorPath the anchor path used when updating the second worksheet
	 * @return the string describing the differences and any updated documents
	 * @throws MapleException
	 */
	public static String compareFiles(String inputWorksheet, String otherWorksheet,
			String initCommand,
			boolean willUpdateWorksheet1, boolean willUpdateWorksheet2,
			boolean worksheet1OverwriteImg, boolean worksheet2OverwriteImg,
			String worksheet1ImgLocation, String worksheet2ImgLocation,
			boolean worksheet1Removedir, boolean worksheet2Removedir,
			String worksheet1DPI, String worksheet2DPI,
			String worksheet1ImgType, String worksheet2ImgType,
			String worksheet1AnchorPath, String worksheet2AnchorPath) throws MapleException {

		try {
			Document inputDoc = loadFromFile(inputWorksheet);
			Document outputDoc = loadFromFile(otherWorksheet);
			return compareDocuments(inputDoc, outputDoc, initCommand,
					willUpdateWorksheet1, willUpdateWorksheet2,
					worksheet1OverwriteImg, worksheet2OverwriteImg,
					worksheet1ImgLocation, worksheet2ImgLocation,
					worksheet1Removedir, worksheet2Removedir,
					worksheet1DPI, worksheet2DPI,
					worksheet1ImgType, worksheet2ImgType,
					worksheet1AnchorPath, worksheet2AnchorPath);
		} catch (Exception e) {
			e.printStackTrace();
			throw new MapleException(e.toString());
		} catch (Error e) {
			throw new MapleException(e.toString());
		} catch (Throwable e) {
			throw new MapleException(e.toString());
		}
	}

	/**
	 * Load the given worksheets into memory and scan them for their data.  Compare their outputs and
	 * return a string with information about the differences.  Optionally update the worksheets
	 * in place.
	 *
	 * @param inputWorksheetXML the XML representation of first worksheet to be compared
	 * @param otherWorksheetXML the XML representation of second worksheet to be compared
	 * @param initCommand A Maple command to be processed by the Maple kernel before any compare is performed. 
	 * @param willUpdateWorksheet1 flag indicating whether the first worksheet should be updated in place with the results of this processing.
	 * @param willUpdateWorksheet2 flag indicating whether the second worksheet should be updated in place with the results of this processing.
	 * @param worksheet1OverwriteImg flag indicating whether the first worksheet should have its images overwritten if there has been any changes.
	 * @param worksheet2OverwriteImg flag indicating whether the second worksheet should have its images overwritten if there has been any changes.
	 * @param worksheet1ImgLocation The location of the images of the first worksheet.
	 * @param worksheet2ImgLocation The location of the images of the second worksheet.
	 * @param worksheet1Removedir flag indicating whether to delete worksheet 1's directory following processing.
	 * @param worksheet2Removedir flag indicating whether to delete worksheet 2's directory following processing.
	 * @param worksheet1DPI The DPI used to format the first worksheet
	 * @param worksheet2DPI The DPI used to format the second worksheet
	 * @param worksheet1ImgType the type of images from worksheet1
	 * @param worksheet2ImgType the type of images from worksheet2
	 * @param worksheet1AnchorPath the anchor path used when updating the first worksheet
	 * @param worksheet2AnchorPath the anchor path used when updating the second worksheet
	 * @return the string describing the differences and any updated documents
	 * @throws MapleException
	 */
	public static String compareStrings(String inputWorksheetXML, String otherWorksheetXML,
			String initCommand,
			boolean willUpdateWorksheet1, boolean willUpdateWorksheet2,
			boolean worksheet1OverwriteImg, boolean worksheet2OverwriteImg,
			String worksheet1ImgLocation, String worksheet2ImgLocation,
			boolean worksheet1Removedir, boolean worksheet2Removedir,
			String worksheet1DPI, String worksheet2DPI,
			String worksheet1ImgType, String worksheet2ImgType,
			String worksheet1AnchorPath, String worksheet2AnchorPath) throws MapleException{

		try {
			Document inputDoc = loadFromString(inputWorksheetXML);
			Document outputDoc = loadFromString(otherWorksheetXML);
			return compareDocuments(inputDoc, outputDoc, initCommand,
					willUpdateWorksheet1, willUpdateWorksheet2,
					worksheet1OverwriteImg, worksheet2OverwriteImg,
					worksheet1ImgLocation, worksheet2ImgLocation,
					worksheet1Removedir, worksheet2Removedir,
					worksheet1DPI, worksheet2DPI,
					worksheet1ImgType, worksheet2ImgType,
					worksheet1AnchorPath, worksheet2AnchorPath);
		} catch(Exception e){
			throw new MapleException(e.toString());
		} catch (Error e) {
			throw new MapleException(e.toString());
		} catch (Throwable e) {
			throw new MapleException(e.toString());
		}

	}

	/**
	 * Evaluates the worksheet provided by inputWorksheet and compares its stored output with the
	 * newly computed output, optionally updating the worksheet.
	 *
	 * @param inputWorksheet The worksheet file which is to be updated.
	 * @param initCommand The init command used to initialize the worksheet (may have no effect on multipage worksheets).
	 * @param willUpdateWorksheet flag indicating whether the worksheet should be updated in place with the results of this processing.
	 * @param worksheetOverwriteImg flag indicating whether the worksheet should have its images overwritten if there has been any changes.
	 * @param worksheetImgLocation  The location of the images of the worksheet.
	 * @param worksheetRemovedir  flag indicating if the directory of the worksheet images should be removed.
	 * @param worksheetDPI The DPI used to format the worksheet
	 * @param worksheetImgType the type of images from worksheet
	 * @param worksheetAnchorPath the anchor path used when updating the worksheet
	 * @return the string describing the differences and the updated document.
	 * @throws MapleException 
	 */
	public static String processFile(String inputWorksheet,
			String initCommand,
			boolean willUpdateWorksheet, 
			boolean worksheetOverwriteImg,
			String worksheetImgLocation,
			boolean worksheetRemovedir,
			String worksheetDPI, 
			String worksheetImgType, 
			String worksheetAnchorPath) throws MapleException {

		final boolean worksheet2OverwriteImg = false;
		final boolean worksheet2RemoveDir = false;
		final String worksheet2ImgLocation = null;
		final String worksheet2DPI = null;
		final String worksheet2ImgType = null;
		final String worksheet2AnchorPath = null;

		try {
			Document inputDoc = loadFromFile(inputWorksheet);
			return compareDocuments(inputDoc, null, initCommand, 
					willUpdateWorksheet, false, 
					worksheetOverwriteImg, worksheet2OverwriteImg, 
					worksheetImgLocation, worksheet2ImgLocation, 
					worksheetRemovedir, worksheet2RemoveDir, 
					worksheetDPI, worksheet2DPI,
					worksheetImgType, worksheet2ImgType, 
					worksheetAnchorPath, worksheet2AnchorPath);
		} catch (Exception e) {
			throw new MapleException(e.toString());
		} catch (Error e) {
			throw new MapleException(e.toString());
		} catch (Throwable e) {
			throw new MapleException(e.toString());
		}

	}


	/**
	 * Evaluates the worksheet provided by inputWorksheetXML and compares its stored output with the
	 * newly computed output, optionally updating the worksheet.
	 *
	 * @param inputWorksheetXML The worksheet as XML which is to be updated.
	 * @param initCommand The init command used to initialize the worksheet (may have no effect on multipage worksheets).
	 * @param willUpdateWorksheet flag indicating whether the worksheet should be updated in place with the results of this processing.
	 * @param worksheetOverwriteImg flag indicating whether the worksheet should have its images overwritten if there has been any changes.
	 * @param worksheetImgLocation  The location of the images of the worksheet.
	 * @param worksheetRemovedir  flag indicating if the directory of the worksheet images should be removed.
	 * @param worksheetDPI The DPI used to format the worksheet
	 * @param worksheetImgType the type of images from worksheet
	 * @param worksheetAnchorPath the anchor path used when updating the worksheet
	 * @return the string describing the differences and the updated document.
	 * @throws MapleException 
	 */
	public static String processString(String inputWorksheetXML,
			String initCommand,
			boolean willUpdateWorksheet, 
			boolean worksheetOverwriteImg,
			String worksheetImgLocation,
			boolean worksheetRemovedir,
			String worksheetDPI, 
			String worksheetImgType, 
			String worksheetAnchorPath) throws MapleException{

		final boolean worksheet2OverwriteImg = false;
		final boolean worksheet2RemoveDir = false;
		final String worksheet2ImgLocation = null;
		final String worksheet2DPI = null;
		final String worksheet2ImgType = null;
		final String worksheet2AnchorPath = null;

		try {
			Document inputDoc = loadFromString(inputWorksheetXML);
			return compareDocuments(inputDoc, null, initCommand, 
					willUpdateWorksheet, false, 
					worksheetOverwriteImg, worksheet2OverwriteImg, 
					worksheetImgLocation, worksheet2ImgLocation, 
					worksheetRemovedir, worksheet2RemoveDir, 
					worksheetDPI, worksheet2DPI,
					worksheetImgType, worksheet2ImgType, 
					worksheetAnchorPath, worksheet2AnchorPath);
		} catch(Exception e){
			throw new MapleException(e.toString());
		} catch (Error e) {
			throw new MapleException(e.toString());
		} catch (Throwable e) {
			throw new MapleException(e.toString());
		}

	}



	/**
	 * Compares the XML documents directly.  The updated documents are included in the returned string
	 * when updating is requested.
	 *
	 * @param inputDoc the first worksheet's DOM.
	 * @param otherDoc the second worksheet's DOM, or null to compare against freshly evaluated output.
	 * @param initCommand The init command used to initialize the worksheets (may have no effect on multipage worksheets).
	 * @param willUpdateWorksheet1 flag indicating whether the first worksheet should be updated in place with the results of this processing.
	 * @param willUpdateWorksheet2 flag indicating whether the second worksheet should be updated in place with the results of this processing.
	 * @param worksheet1OverwriteImg flag indicating whether the first worksheet should have its images overwritten if there has been any changes.
	 * @param worksheet2OverwriteImg flag indicating whether the second worksheet should have its images overwritten if there has been any changes.
	 * @param worksheet1ImgLocation The location of the images of the first worksheet.
	 * @param worksheet2ImgLocation The location of the images of the second worksheet.
	 * @param worksheet1Removedir flag indicating whether to delete worksheet 1's directory following processing.
	 * @param worksheet2Removedir flag indicating whether to delete worksheet 2's directory following processing.
	 * @param worksheet1DPI The DPI used to format the first worksheet
	 * @param worksheet2DPI The DPI used to format the second worksheet
	 * @param worksheet1ImgType the type of images from worksheet1
	 * @param worksheet2ImgType the type of images from worksheet2
	 * @param worksheet1AnchorPath the anchor path used when updating the first worksheet
	 * @param worksheet2AnchorPath the anchor path used when updating the second worksheet
	 * @return a string describing the differences detected.
	 *
	 * @throws Throwable
	 */
	public static String compareDocuments(Document inputDoc, Document otherDoc, String initCommand,
			boolean willUpdateWorksheet1, boolean willUpdateWorksheet2,
			boolean worksheet1OverwriteImg, boolean worksheet2OverwriteImg,
			String worksheet1ImgLocation, String worksheet2ImgLocation,
			boolean worksheet1Removedir, boolean worksheet2Removedir,
			String worksheet1DPI, String worksheet2DPI,
			String worksheet1ImgType, String worksheet2ImgType,
			String worksheet1AnchorPath, String worksheet2AnchorPath) throws Throwable {
		WorksheetData inputData1 = null;
		WorksheetData inputData2 = null;

		// Scan the first worksheet
		WorksheetScanner scanner = new WorksheetScanner();
		WorksheetDataScanner dataScanner = new WorksheetDataScanner();
		scanner.setWorksheetHandler(dataScanner);
		scanner.reset();
		scanner.scan(inputDoc);
		inputData1 = dataScanner.getWorksheetData();

		// Scan the second worksheet.
		if(otherDoc != null){
			scanner.reset();
			scanner.scan(otherDoc);
			inputData2 = dataScanner.getWorksheetData();
		} else {
			// If there is only one document then we must evaluate each of the 
			// input groups of inputDoc and use the results as the second data.
			inputData2 = new WorksheetData();
			evaluateDocument(inputData1, inputData2);
		}

		LinkedHashMap executionGroupMap = new LinkedHashMap();
		inputData1.resetIterator();
		inputData2.resetIterator();
		while(inputData1.hasMoreExecutionGroups() && inputData2.hasMoreExecutionGroups()){
			inputData1.goToNextExecutionGroup();
			inputData2.goToNextExecutionGroup();
			executionGroupMap.put(inputData1.getCurrentExecutionGroup(),inputData2.getCurrentExecutionGroup());
		}

		LinkedHashMap differenceMap = compareWorksheetData(inputData1, inputData2, initCommand);

		// Reset the output with the number of execution groups.
		resetOutput(inputData1.getNumberOfExecutionGroups());

		if (differenceMap.size() != 0) {
			Iterator executionGroups = differenceMap.keySet().iterator();

			while (executionGroups.hasNext()) {
				Element executionGroup = (Element) executionGroups.next();
				OutputData[] inputData1Output = inputData1.getOutput(executionGroup);
				OutputData[] inputData2Output = inputData2.getOutput((Element)executionGroupMap.get(executionGroup));
				processRejectedGroup(inputDoc, executionGroup, inputData1Output, inputData2Output, differenceMap);
			}
		}

		if(willUpdateWorksheet1){
			// Rescan the XML document in order to update it.
			scanner.setWorksheetHandler(new WorksheetUpdateHandler(worksheet1OverwriteImg, worksheet1Removedir, worksheet1ImgLocation, worksheet1DPI, worksheet1ImgType, worksheet1AnchorPath, differenceMap.keySet()));
			scanner.reset();
			scanner.scan(inputDoc);
			// Update the worksheet 1 document.
			addUpdatedDocument1(XMLTools.toDotmString(inputDoc));
		} else {
			addUpdatedDocument1("");
		}

		if(willUpdateWorksheet2){
			// Rescan the XML document in order to update it.
			Set executionGroups = differenceMap.keySet();
			Set newExecutionGroups = new HashSet();
			// Map the rejected groups onto the second worksheet's groups.
			inputData1.resetIterator();
			inputData2.resetIterator();
			while(inputData1.hasMoreExecutionGroups() && inputData2.hasMoreExecutionGroups()){
				inputData1.goToNextExecutionGroup();
				inputData2.goToNextExecutionGroup();
				if(executionGroups.contains(inputData1.getCurrentExecutionGroup())){
					newExecutionGroups.add(inputData2.getCurrentExecutionGroup());
				}
			}
			scanner.setWorksheetHandler(new WorksheetUpdateHandler(worksheet2OverwriteImg, worksheet2Removedir, worksheet2ImgLocation, worksheet2DPI, worksheet2ImgType, worksheet2AnchorPath, newExecutionGroups));
			scanner.reset();
			scanner.scan(otherDoc);
			// Update the worksheet 2 document.
			addUpdatedDocument2(XMLTools.toDotmString(otherDoc));
		} else {
			addUpdatedDocument2("");
		}

		// Invoke Maple to obtain the result string.
		return getOutput();
	}

	/**
	 * Compares the data collected about the worksheets and returns any differences found.
	 *
	 * @param inputData1 the first worksheet's (loaded) data.
	 * @param inputData2 the second worksheet's (loaded) data.
	 * @param initCommand The init command used to initialize the worksheets (may have no effect on multipage worksheets).
	 * @return A LinkedHashMap of rejected Execution Groups and their indices.
	 *
	 * @throws Throwable
	 */
	public static LinkedHashMap compareWorksheetData(WorksheetData inputData1, WorksheetData inputData2, String initCommand) throws Throwable {
		LinkedHashMap differenceMap = new LinkedHashMap();
		int executionGroupCount = 0;

		MathEngine.setEngineEventHandler(new DefaultEngineEventHandler());
		MathEngine.setInitCommand(initCommand);
		MathEngine.restart();

		inputData1.resetIterator();
		inputData2.resetIterator();
		while(inputData1.hasMoreExecutionGroups()){
			inputData1.goToNextExecutionGroup();
			inputData2.goToNextExecutionGroup();

			executionGroupCount++;
			while(inputData1.hasMoreInput() && inputData2.hasMoreInput()){

				// Ensure that the inputs of both worksheets are the same.
				String oldInput = inputData1.nextInputItem();
				if(!oldInput.equals(inputData2.nextInputItem())){
					throw new MapleException("both worksheets are expectedto have the same maple input");
				}
				MathEngine.evaluate(oldInput);
			}
			if(inputData1.hasMoreInput() || inputData2.hasMoreInput()){
				throw new MapleException("both worksheets are expectedto have the same maple input");
			}
			if(!compareOutputData(inputData1.getCurrentOutput(), inputData2.getCurrentOutput())){
				differenceMap.put(inputData1.getCurrentExecutionGroup(), new Integer(executionGroupCount));
			}
		}
		return differenceMap;
	}

	/**
	 * Record the differences of a rejected execution group in the output.
	 *
	 * @param inputDoc The XML document for the DOM.
	 * @param executionGroup The current execution group.
	 * @param inputData1 The first worksheet's output data.
	 * @param inputData2 The second worksheet's output data.
	 * @param differenceMap The map of differences.
	 * @throws Throwable
	 */
	protected static void processRejectedGroup(Document inputDoc, Element executionGroup, OutputData[] inputData1, OutputData[] inputData2, LinkedHashMap differenceMap) throws Throwable {
		int rejected = 0;
		// Update output queues (locally).
		startExecutionGroup(((Integer)differenceMap.get(executionGroup)).intValue());

		addOutputCount(inputData1.length, inputData2.length);

		for (int i = 0; i < inputData1.length && i < inputData2.length; i++) {
			if (inputData1[i].accepted == false) {
				rejected++;
				// if they're not equal, grab their strings
				addOutputItem(inputData1[i].data, inputData2[i].data);

			}
		}

		// if the lengths are different, pad the missing side with a blank
		if (inputData1.length > inputData2.length) {
			for (int i = inputData2.length; i < inputData1.length; i++) {
				rejected++;
				addOutputItem(inputData1[i].data, " ");
			}
		} else if (inputData2.length > inputData1.length) {
			for (int i = inputData1.length; i < inputData2.length; i++) {
				rejected++;
				addOutputItem(" ", inputData2[i].data);
			}
		}
		// Update overall difference number.
		endExecutionGroup(1);
	}

	/**
	 * Evaluate the input loaded from a document and collect the output data.  This method uses
	 * an EvaluateInputEventHandler to obtain the output data during evaluation.  The
	 * resulting worksheet data should be similar to having scanned the worksheet directly, allowing
	 * it to be used in the same way.
	 *
	 * @param inputData the loaded inputs from a Worksheet
	 * @param evalData the worksheet data which receives the same inputs and the evaluated outputs.
	 *
	 * @throws Throwable
	 */
	public static void evaluateDocument(WorksheetData inputData, WorksheetData evalData) throws Throwable {
		// Register an EngineEventHandler which will collect the output when the inputs provided 
		// are evaluated in the Maple instance.
		EvaluateInputEventHandler eventHandler = new EvaluateInputEventHandler();
		evalData.clear();
		MathEngine.setInitCommand(null);
		MathEngine.setEngineEventHandler(eventHandler);
		MathEngine.restart();
		inputData.resetIterator();
		while (inputData.hasMoreExecutionGroups()) {
			inputData.goToNextExecutionGroup();
			evalData.startNewExecutionGroup(inputData.getCurrentExecutionGroup());
			eventHandler.clearCurrentOutput();
			while(inputData.hasMoreInput()){
				// Evaluate the input in the Maple instance.
				MathEngine.evaluate(inputData.nextInputItem());
			}
			// Set the new input and output of this execution group.
			evalData.flush(inputData.getCurrentInput(), eventHandler.getCurrentOutput());
		}
	}

	/**
	 * Compare the output data.  Text output is compared directly, other output is compared in Maple
	 * using the comparison procedure.  Rejected items of the first output data are marked as not accepted.
	 *
	 * @param outputData1 the first worksheet's output data for an execution group.
	 * @param otherOutputData the second worksheet's output data for its corresponding execution group.
	 * @return true if the output data of the worksheets match.
	 *
	 * @throws Throwable
	 */
	protected static boolean compareOutputData(OutputData[] outputData1, OutputData[] otherOutputData) throws Throwable {
		Algebraic currentResult;
		Algebraic anotherResult;
		boolean result = true;

		OutputData currentOutput;
		OutputData otherOutput;

		Procedure comparator = (Procedure) MathEngine.getInitObject();
		for (int i = 0; i < outputData1.length && i < otherOutputData.length; i++) {
			currentOutput = outputData1[i];
			otherOutput = otherOutputData[i];
			// if the type's don't match, they're automatically rejected
			if (currentOutput.type != otherOutput.type) {
				currentOutput.accepted = false;
				result = false;

				// for text parts, we must check their actual text
			} else if (currentOutput.type == 1) {
				// if one's different, we change to automatically reject
				if (!currentOutput.data.trim().equals(otherOutput.data.trim())) {

					currentOutput.accepted = false;
					result = false;
				}

				// for the rest, we let maple decide
			} else {
				// neither of the strings are reject-able, so we must check them in maple.
				currentResult = MathEngine.toList(MathEngine.evaluate(currentOutput.data));
				anotherResult = MathEngine.toList(MathEngine.evaluate(otherOutput.data));
				Algebraic resultBoolean = comparator.execute(new Algebraic[] {currentResult, anotherResult});

				// if there was an error, it is rejected
				if (resultBoolean == null) {

					currentOutput.accepted = false;
					result = false;
					// if the result isn't true, then it is rejected 
				} else {
					if (!MathEngine.evalb(resultBoolean)) {
						currentOutput.accepted = false;
						result = false;

					}
				}
			}         
		}

		// everything after here has no match, meaning we don't attempt to replace.
		if (outputData1.length > otherOutputData.length) {
			for (int i = otherOutputData.length; i < outputData1.length; i++)
				if (!("").equals(outputData1[i].data.trim())) {
					result = false;

					outputData1[i].accepted = false;
				}
		}

		return result;
	}


	/**
	 * Reset the output object which will be returned by this comparison.
	 *
	 * @param length The number of execution groups that will be compared.
	 */
	protected static void resetOutput(int length) {
		MathEngine.setInitCommand(null);
		MathEngine.restart();
		MathEngine.assign("Res",MathEngine.toNumeric(length));
		MathEngine.evaluate("Differences := 0:");
		MathEngine.evaluate("MainBuffer  := SimpleQueue():");
		MathEngine.evaluate("LocalBuffer := SimpleQueue():");
	}

	/**
	 * Construct the result string describing the differences.
	 *
	 * @return The string describing the differences between the worksheets.
	 */
	protected static String getOutput() {
		return MathEngine.evaluate("[[Res, Differences], MainBuffer:-toList(), [[Document1], [Document2]]];").toString();
	}

	/**
	 * Start a group in the output.
	 *
	 * @param index The index of the execution group.
	 */
	protected static void startExecutionGroup(int index) {
		// Creating an empty queue.
		MathEngine.evaluate("LocalBuffer:-clear():");

		// Add the index of the group.
		MathEngine.assign("num",MathEngine.toNumeric(index));
		MathEngine.evaluate("LocalBuffer:-enqueue(num):");

	}

	/**
	 * End a group in the output.
	 *
	 * @param difference the number of differences to add
	 */
	protected static void endExecutionGroup(int difference){

		// Update number of differences in this execution group.
		MathEngine.assign("dif",MathEngine.toNumeric(difference));
		MathEngine.evaluate("Differences := Differences+dif:");

		// Enqueue the local stack into the master stack.
		MathEngine.evaluate("MainBuffer:-enqueue(LocalBuffer:-toList()):");
	}

	/**
	 * Add differing output item values to the local buffer.
	 *
	 * @param output1
	 * @param output2
	 */
	protected static void addOutputItem(String output1, String output2) {
		// Creating a list from the two arguments.
		MathEngine.assign("item",MathEngine.toList(MathEngine.stringToString(output1), MathEngine.stringToString(output2)));

		MathEngine.evaluate("LocalBuffer:-enqueue(item):");
	}

	/**
	 * Add the output item counts to the local buffer.
	 *
	 * @param output1
	 * @param output2
	 */
	protected static void addOutputCount(int output1, int output2) {

		// Creating a list from the two arguments.
		MathEngine.assign("item",MathEngine.toList(MathEngine.toNumeric(output1), MathEngine.toNumeric(output2)));

		MathEngine.evaluate("LocalBuffer:-enqueue(item):");
	}

	/**
	 * add the first updated document
	 * @param document
	 */
	protected static void addUpdatedDocument1(String document) {
		MathEngine.assign("Document1",MathEngine.stringToString(document));
	}

	/**
	 * add the second updated document
	 * @param document
	 */
	protected static void addUpdatedDocument2(String document) {
		MathEngine.assign("Document2",MathEngine.stringToString(document));
	}

	/**
	 * Holds the Maple code of the structured data comparator; produces no output.
	 * @param args
	 */
	public static void main(String[] args) {
		String mapleStructuredDataComparator = "DEBUG_COMPARATOR:=true:module () local compare; export main; compare := table([(rtable)=proc (u, v) local i; if nops(u) <> nops(v) then if DEBUG_COMPARATOR then print([u, v],false) end if; return false else for i to nops(u) do if not compare['anything']([op(i,u)],[op(i,v)]) then return false end if end do; return true end if end proc,(float)=proc (u, v) verify(u,v,('truefalse')(('float')(opts[':-tolerance']))) end proc,(algebraic)=proc (u, v) evalb(opts[':-test'](u-v) = 0) end proc,(anything)=proc (u, v) local i, res; if u = v then res := true elif type(u,'float') and type(v,'float') then res := compare['float'](u,v) elif type(u,'constant') and type(v,'constant') then res := compare['algebraic'](u,v) elif type(u,'list') and type(v,'list') then res := compare['list'](u,v) elif type(u,'set') and type(v,'set') then res := compare['set'](u,v) elif type(u,'`module`') and type(v,'`module`') then res := compare['`module`'](u,v) elif type(u,'rtable') and type(v,'rtable') then res := compare['rtable'](u,v) elif type(u,'specfunc(anything,PLOT)') and type(v,'specfunc(anything,PLOT)') then res := compare['specfunc(anything,PLOT)'](u,v) elif type(u,'specfunc(anything,PLOT3D)') and type(v,'specfunc(anything,PLOT3D)') then res := compare['specfunc(anything,PLOT3D)'](u,v) elif type(u,'function') and type(v,'function') then res := compare['function'](u,v) elif type(u,'algebraic') and type(v,'algebraic') then res := compare['algebraic'](u,v) else if op(0,u) <> op(0,v) then if DEBUG_COMPARATOR then print([u, v],false) end if; res := false elif nops(u) <> nops(v) then if DEBUG_COMPARATOR then print([u, v],false) end if; res := false else res := true; for i to nops(u) do if not procname(op(i,u),op(i,v)) then res := false; break end if end do end if end if; res end proc,(`module`)=proc (u, v) local oom, eu, ev, res, t; oom := kernelopts(opaquemodules = true); eu := [op(1,eval(u)), op(3,eval(u))]; ev := [op(1,eval(v)), op(3,eval(v))]; res := true; if eu <> ev then if DEBUG_COMPARATOR then print([u, v],false) end if; res := false else for t in eu while true do if not compare['anything'](u[t],v[t]) then res := false; break end if end do end if; kernelopts(opaquemodules = oom); return res end proc,(set)=proc (u, v) local t, tt, res; for t in u while true do res := false; for tt in v while true do if compare['anything'](t,tt) then res := true; break end if end do; if not res then if DEBUG_COMPARATOR then print([u, v],false) end if; return false end if end do; return true end proc,(function)=proc (u, v) local i; if type([op(0,u), op(0,v)],'list(mathfunc)') then return compare['algebraic'](u,v) else if op(0,u) <> op(0,v) then if DEBUG_COMPARATOR then print([u, v],false) end if; return false elif nops(u) <> nops(v) then if DEBUG_COMPARATOR then print([u, v],false) end if; return false else for i to nops(u) do if not compare['anything'](op(i,u),op(i,v)) then return false end if end do; return true end if end if end proc,(specfunc(anything,PLOT))=proc (u, v) local sbs; sbs := `union`(map(proc (t) options operator, arrow; t = NULL end proc,indets([u, v],'{name, And(function,Not(specfunc(anything,{TEXT, POLYGONS, PLOT, CURVES, POINTS})))}')),{('CURVES([[0., 0.], [0., 0.]])') = NULL}); return verify(subs(sbs,u),subs(sbs,v),('plot')('features = false',('display_floats') = verify_float)) end proc,(list)=proc (u, v) local i; if nops(u) <> nops(v) then if DEBUG_COMPARATOR then print([u, v],false) end if; return false else for i to nops(u) do if not compare['anything'](u[i],v[i]) then return false end if end do; return true end if end proc,(specfunc(anything,PLOT3D))=proc (u, v) local sbs; sbs := map(proc (t) options operator, arrow; t = NULL end proc,indets([u, v],'{name, And(function,Not(specfunc(anything,{ISOSURFACE, PLOT3D, GRID, MESH})))}')); return verify(subs(sbs,u),subs(sbs,v),('plot3d')('features = false',('display_floats') = verify_float)) end proc]); main := proc (u, v) return compare['anything'](u,v) end proc; end module: eval(%:-main):";
		if (args.length > 0) {
		}
	}
}
